package mobi.evnevik.android.fw.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppUtils {

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The file name that a resource's address is kept under: its last path segment.
	 */
	public static String getResourceName(String resource) {
		if (TextUtils.isEmpty(resource))
			return null;
		return resource.substring(resource.lastIndexOf('/') + 1);
	}
}
