package mobi.evnevik.android.fw;

import android.app.Activity;
import android.content.Context;

import mobi.evnevik.android.fw.cku.CkuTaskManager;

/**
 * The app's entry to the promotion SDK; it hands each call on to CkuTaskManager.
 */
public class TCUManager {
	private static TCUManager instance;

	/**
	 * Told when a finished task found gift or open offers.
	 */
	public interface GIFTStateCallBack {
		void onGIFTStateChange(boolean giftAvil);

		void onOPENStateChange(boolean openAvil);
	}

	public enum TC_GIFT_CATEGORY {
		GIFT, OPEN, EXIT
	}

	private TCUManager() {
	}

	public static TCUManager getInstance() {
		if (instance == null)
			instance = new TCUManager();
		return instance;
	}

	public void setContext(Context ctx) {
		CkuTaskManager.getInstance().setContext(ctx);
	}

	public void issueTCCKU(Activity act) {
		CkuTaskManager.getInstance().requestGift(act);
	}

	/**
	 * For a start from a promotion notification: asks for the open offers of that rid.
	 */
	public void issueTCCKUFromNOTDE(Activity act, String rid) {
		CkuTaskManager.getInstance().requestOpen(act, rid);
	}

	public void setGIFTStateCallback(GIFTStateCallBack callback) {
		CkuTaskManager.getInstance().setCallback(callback);
	}
}
