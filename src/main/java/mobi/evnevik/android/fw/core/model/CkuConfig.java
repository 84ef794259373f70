package mobi.evnevik.android.fw.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "cku" section: the minutes the server asks the client to wait before its next request.
 */
public class CkuConfig {
	private int interval;

	public static CkuConfig parse(JSONObject json) throws JSONException {
		CkuConfig config = new CkuConfig();
		config.interval = json.getInt("interval");
		return config;
	}

	@Override
	public String toString() {
		return "interval=" + interval;
	}
}
