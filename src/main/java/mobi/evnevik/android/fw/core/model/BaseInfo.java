package mobi.evnevik.android.fw.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "base" section: which server answered and its version.
 */
public class BaseInfo {
	private String id;
	private String ver;

	private BaseInfo() {
	}

	public BaseInfo(BaseInfo other) {
		if (other != null) {
			id = other.id;
			ver = other.ver;
		}
	}

	/**
	 * id is always required; ver only when not lenient.
	 */
	public static BaseInfo parse(JSONObject json, boolean lenient) throws JSONException {
		BaseInfo info = new BaseInfo();
		info.id = json.getString("id");
		info.ver = lenient ? json.optString("ver") : json.getString("ver");
		return info;
	}

	@Override
	public String toString() {
		return "id=" + id + ", ver=" + ver;
	}
}
