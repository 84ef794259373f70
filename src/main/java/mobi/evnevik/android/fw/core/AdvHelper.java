package mobi.evnevik.android.fw.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the offers' resource files (images), which the ad service delivers, in files/fw/adv.
 */
public class AdvHelper {

	public static void init(Context context) {
		getAdvDir(context).mkdirs();
	}

	public static File getAdvDir(Context context) {
		return new File(CoreUtils.getFwDir(context), "adv");
	}

	/**
	 * Tells the server the language and the resources held, so it offers only what can be shown.
	 */
	public static String getClientAdv(Context context, Language language) {
		JSONArray res = new JSONArray();
		String[] names = getAdvDir(context).list();
		if (names != null) {
			for (String name : names)
				res.put(name);
		}
		JSONObject adv = new JSONObject();
		try {
			adv.put("lang", language.getCode());
			adv.put("res", res);
		} catch (Exception e) {
			FwLog.error(e.getMessage());
		}
		return adv.toString();
	}

	public static boolean hasResource(Context context, String name) {
		return !TextUtils.isEmpty(name) && new File(getAdvDir(context), name).isFile();
	}
}
