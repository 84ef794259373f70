/*
 * Writes the SDK's messages to the Android log under the tag fw, at debug or error level.
 */
package mobi.evnevik.android.fw.core;

import android.util.Log;

public class FwLog {
	private static final String TAG = "fw";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
