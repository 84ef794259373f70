/*
 * Holds one offer read from the cache's gifts array: its id, its display name, the package used
 * for its market page, and the addresses of its grid image and exit-dialog image.
 */
package mobi.evnevik.android.fw.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One offer of the gift cache: an app, its name and the addresses of its two images.
 */
public class GiftItem {
	private String id;
	private String name;
	private String packageName;
	private String resource;
	private String exitResource;

	public static GiftItem parse(JSONObject json) throws JSONException {
		GiftItem item = new GiftItem();
		// optString turns a missing key into an empty string, so parse does not throw for absent
		// fields.
		item.id = json.optString("id");
		item.name = json.optString("name");
		item.packageName = json.optString("package_name");
		item.resource = json.optString("resource");
		item.exitResource = json.optString("exit_resource");
		return item;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getResource() {
		return resource;
	}

	public String getExitResource() {
		return exitResource;
	}
}
