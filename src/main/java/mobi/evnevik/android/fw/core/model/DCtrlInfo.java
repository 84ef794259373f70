package mobi.evnevik.android.fw.core.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "d_ctrl" section: one control for each of the gift, open and exit categories. A category
 * missing from the section has no control.
 */
public class DCtrlInfo {
	private Ctrl giftCtrl;
	private Ctrl openCtrl;
	private Ctrl exitCtrl;

	/**
	 * A state ("1" serves the category) and the ids of the gifts to serve, in order.
	 */
	public static class Ctrl {
		private String state;
		private String[] ids;

		static Ctrl parse(JSONObject json) throws JSONException {
			if (json == null)
				return null;
			Ctrl ctrl = new Ctrl();
			ctrl.state = json.getString("state");
			JSONArray ids = json.optJSONArray("ids");
			ctrl.ids = new String[ids == null ? 0 : ids.length()];
			for (int i = 0; i < ctrl.ids.length; i++)
				ctrl.ids[i] = ids.getString(i);
			return ctrl;
		}

		public String getState() {
			return state;
		}

		public String[] getIds() {
			return ids;
		}

		@Override
		public String toString() {
			return state + " " + java.util.Arrays.toString(ids);
		}
	}

	public static DCtrlInfo parse(JSONObject json) throws JSONException {
		DCtrlInfo info = new DCtrlInfo();
		info.giftCtrl = Ctrl.parse(json.optJSONObject("gift"));
		info.openCtrl = Ctrl.parse(json.optJSONObject("open"));
		info.exitCtrl = Ctrl.parse(json.optJSONObject("exit"));
		return info;
	}

	public void copyFrom(DCtrlInfo other) {
		giftCtrl = other.giftCtrl;
		openCtrl = other.openCtrl;
		exitCtrl = other.exitCtrl;
	}

	public Ctrl getGiftCtrl() {
		return giftCtrl;
	}

	public Ctrl getOpenCtrl() {
		return openCtrl;
	}

	public Ctrl getExitCtrl() {
		return exitCtrl;
	}

	@Override
	public String toString() {
		return "gift=" + giftCtrl + ", open=" + openCtrl + ", exit=" + exitCtrl;
	}
}
