package mobi.evnevik.android.fw.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import mobi.evnevik.android.fw.not.GiftCache;

import org.json.JSONObject;

/**
 * The SDK's files live under files/fw of the app: the gift cache per language, as
 * gift_<code>.json, and the offers' resource files in AdvHelper's folder.
 */
public class CoreUtils {
	private static final String PREFS = "fw_prefs";

	public static File getFwDir(Context context) {
		return new File(context.getFilesDir(), "fw");
	}

	/**
	 * Returns null when the language has no cache or it cannot be read. withBase also reads the
	 * cache's base section.
	 */
	public static GiftCache loadGiftCache(Context context, boolean withBase, Language language) {
		File file = new File(getFwDir(context), "gift_" + language.getCode() + ".json");
		if (!file.isFile())
			return null;
		try {
			return GiftCache.parse(readStream(new FileInputStream(file)), withBase);
		} catch (Exception e) {
			FwLog.error("Gift cache " + file + " unreadable: " + e.getMessage());
			return null;
		}
	}

	public static Language getLanguage(Context context) {
		if ("zh".equals(context.getResources().getConfiguration().locale.getLanguage()))
			return Language.CHINESE;
		return Language.ENGLISH;
	}

	/**
	 * How many requests the app has made. Unless peek, this call counts as one.
	 */
	public static int getAction(Context context, boolean peek) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		int action = prefs.getInt("action", 0);
		if (!peek)
			prefs.edit().putInt("action", ++action).commit();
		return action;
	}

	/**
	 * As getAction, counting today's requests only.
	 */
	public static int getDAction(Context context, boolean peek) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		int daction = today.equals(prefs.getString("daction_day", null)) ? prefs.getInt("daction", 0) : 0;
		if (!peek)
			prefs.edit().putString("daction_day", today).putInt("daction", ++daction).commit();
		return daction;
	}

	public static String mapToString(Map<String, String> map) {
		return new JSONObject(map).toString();
	}

	public static String readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
