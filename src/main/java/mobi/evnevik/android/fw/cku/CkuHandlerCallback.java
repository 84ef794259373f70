package mobi.evnevik.android.fw.cku;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the main looper. Message 1001 says a task has finished, with CkuTaskManager.LOCK as its
 * obj: the activity that started the task is then no longer held.
 */
public class CkuHandlerCallback implements Handler.Callback {
	private CkuTaskManager manager;

	public CkuHandlerCallback(CkuTaskManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != 1001)
			return false;
		synchronized (msg.obj) {
			manager.activity = null;
		}
		return true;
	}
}
