/*
 * Runs one request cycle for promoted items. After setContext sets up the requester, the
 * main-thread handler and an empty control record, each request call sends a parameter map tagged
 * with a fresh random task id. The requester answers through onHttpResult, which sends the raw
 * content back for parsing, and then through onParseResult. onParseResult copies the received
 * controls, rebuilds the gift, open and exit lists from the cached gift data, marks the manager
 * ready, and notifies both the callback and the handler. Replies whose hit type or task id do not
 * match the latest task are dropped.
 */
package mobi.evnevik.android.fw.cku;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import mobi.evnevik.android.fw.TCUManager;
import mobi.evnevik.android.fw.app.AppUtils;
import mobi.evnevik.android.fw.core.AdvHelper;
import mobi.evnevik.android.fw.core.CoreUtils;
import mobi.evnevik.android.fw.core.FwLog;
import mobi.evnevik.android.fw.core.HttpResult;
import mobi.evnevik.android.fw.core.Language;
import mobi.evnevik.android.fw.core.ParseResult;
import mobi.evnevik.android.fw.core.Requester;
import mobi.evnevik.android.fw.core.TaskListener;
import mobi.evnevik.android.fw.core.model.BaseInfo;
import mobi.evnevik.android.fw.core.model.DCtrlInfo;
import mobi.evnevik.android.fw.core.model.GiftItem;
import mobi.evnevik.android.fw.not.GiftCache;

public class CkuTaskManager implements TaskListener {
	/**
	 * Guards the copy into dCtrl and the clearing of exitList. It is also sent as the object of
	 * the handler message.
	 */
	static final Object LOCK = new Object();
	/**
	 * Id of the latest task, -1 before any request. Replies that carry any other id are ignored.
	 */
	private long taskId = -1;
	/**
	 * Id of the cached gift info, refreshed by each queryItems call that reaches a loaded cache.
	 */
	private String serverId = "-1";
	CkuInfo response;
	private DCtrlInfo dCtrl;
	private BaseInfo baseInfo;
	private BaseInfo serverBaseInfo;
	private List<GiftItem> giftList;
	private List<GiftItem> openList;
	private List<GiftItem> exitList;
	private Context context;
	private Requester requester;
	private TCUManager.GIFTStateCallBack callback;
	Activity activity;
	Handler handler;
	/**
	 * Set true only after onParseResult has built the lists, and reset by startTask. setCallback
	 * uses it to report gifts that were already found.
	 */
	private boolean ready;
	private static CkuTaskManager instance;
	private Language language;

	private CkuTaskManager() {
	}

	// A category is only served when its control state is "1"
	private List<GiftItem> selectItems(DCtrlInfo dCtrl, TCUManager.TC_GIFT_CATEGORY tc_gift_category) {
		List<GiftItem> list = null;
		if (dCtrl == null)
			return null;
		switch (tc_gift_category) {
		case GIFT:
			if (dCtrl.getGiftCtrl() == null || !"1".equals(dCtrl.getGiftCtrl().getState()))
				break;
			list = queryItems(dCtrl.getGiftCtrl().getIds(), true);
			break;

		case OPEN:
			if (dCtrl.getOpenCtrl() == null || !"1".equals(dCtrl.getOpenCtrl().getState()))
				break;
			list = queryItems(dCtrl.getOpenCtrl().getIds(), true);
			break;

		case EXIT:
			if (dCtrl.getExitCtrl() == null || !"1".equals(dCtrl.getExitCtrl().getState()))
				break;
			list = queryItems(dCtrl.getExitCtrl().getIds(), false);
			break;

		default:
			break;
		}
		return list;
	}

	/**
	 * Keeps the order of ids and keeps a gift only if it has a package name, that package is not
	 * installed, and its resource (the main one when flag is true, the exit one otherwise) is
	 * present. Returns null when there are no ids, and an empty list when the cache has no gift
	 * info. Example: for ids ["a","b"], where a's app is installed and b's resource exists, the
	 * result is [b].
	 */
	private List<GiftItem> queryItems(String ids[], boolean flag) {
		List<GiftItem> list = new ArrayList<GiftItem>();
		if (ids == null || ids.length == 0)
			return null;
		GiftCache cache = CoreUtils.loadGiftCache(context, true, language);
		if (cache == null || cache.getGiftInfo() == null)
			return list;
		// This side effect means that after onParseResult, serverBaseInfo and serverId come from
		// whichever category was queried last against a loaded cache.
		serverBaseInfo = new BaseInfo(cache.getBaseInfo());
		serverId = cache.getGiftInfo().getId();
		List<GiftItem> gifts = cache.getGiftInfo().getGifts();
		if (gifts != null)
			FwLog.debug("List size: " + gifts.size());
		// ids is never empty here, since the empty case returned above; a cache without a gift
		// list gives an empty list.
		if (ids.length > 0 && gifts != null) {
			// If the cache holds two items with the same id, the later one replaces the earlier
			// one in the map.
			Map<String, GiftItem> idMap = new HashMap<String, GiftItem>();
			for (GiftItem item : gifts) {
				if (!TextUtils.isEmpty(item.getId()))
					idMap.put(item.getId(), item);
			}

			for (int i = 0; i < ids.length; i++) {
				if (TextUtils.isEmpty(ids[i]))
					continue;
				GiftItem gift = idMap.get(ids[i]);
				// Skip unknown gifts and those whose app is already installed
				if (gift == null
						|| TextUtils.isEmpty(gift.getPackageName())
						|| AppUtils.isInstalled(context, gift.getPackageName()))
					continue;
				boolean available;
				if (flag) {
					available = AdvHelper.hasResource(context,
							AppUtils.getResourceName(gift.getResource()));
				} else {
					available = AdvHelper.hasResource(context,
							AppUtils.getResourceName(gift.getExitResource()));
				}
				if (available)
					list.add(gift);
			}

			idMap.clear();
		}
		return list;
	}

	/**
	 * Creates the single shared instance lazily, on the first call.
	 */
	public static CkuTaskManager getInstance() {
		if (instance == null)
			instance = new CkuTaskManager();
		return instance;
	}

	/**
	 * Requires setContext first; otherwise it logs an error and sends nothing. It resets ready and
	 * clears the exit list before drawing a new id, so a late reply to an older task fails the id
	 * check. Caller parameters are added first, so the fixed keys below overwrite any caller
	 * entries with the same name.
	 */
	private synchronized void startTask(Activity act, String action, String rid,
			Map<String, String> otherParams) {
		if (context == null) {
			FwLog.error("You should call setContext(Context) after getInstance()");
			return;
		}
		ready = false;
		clearLists();
		activity = act;
		taskId = new Random().nextLong();
		language = CoreUtils.getLanguage(context);
		Map<String, String> params = new HashMap<String, String>();
		if (otherParams != null && !otherParams.isEmpty())
			params.putAll(otherParams);
		params.put("hitType", "cku");
		params.put("req_type", action);
		params.put(
				"clientadv",
				AdvHelper.getClientAdv(context, language));
		params.put("action", String.valueOf(CoreUtils.getAction(context,
				false)));
		params.put("daction", String.valueOf(CoreUtils.getDAction(context,
				false)));
		params.put("task_id", String.valueOf(taskId));
		params.put("iv", "2.2");
		// rid is sent only when non-empty; requestGift always passes null.
		if (!TextUtils.isEmpty(rid))
			params.put("rid_n2", rid);
		FwLog.debug("task(" + CoreUtils.mapToString(params) + ") start, id: " + taskId);
		requester.sendRequest(params);
	}

	/**
	 * A null control block keeps the previous controls. Otherwise the received values are copied
	 * into the same dCtrl object while holding LOCK.
	 */
	private void persistDCtrl(DCtrlInfo received) {
		if (received == null)
			return;
		synchronized (LOCK) {
			dCtrl.copyFrom(received);
		}
	}

	/**
	 * This manager registers itself as listener only when the requester is a CkuRequester. dCtrl
	 * starts empty so that persistDCtrl and selectItems have an object before the first reply.
	 */
	private void initServices() {
		requester = CkuRequester.getInstance(context);
		if (requester instanceof CkuRequester)
			((CkuRequester) requester).setTaskListener(this);
		AdvHelper.init(context);
		dCtrl = new DCtrlInfo();
	}

	/**
	 * Binding to the main looper makes handler messages run on the main thread, whichever thread
	 * sends them.
	 */
	private void initHandler() {
		handler = new Handler(context.getMainLooper(),
				new CkuHandlerCallback(this));
	}

	private void clearLists() {
		synchronized (LOCK) {
			if (exitList != null)
				exitList.clear();
		}
	}

	public synchronized void requestGift(Activity act) {
		startTask(act, "1", null, null);
	}

	public synchronized void requestOpen(Activity act, String rid) {
		startTask(act, "-2", rid, null);
	}

	public synchronized void requestOpen(Activity act, String rid, Map<String, String> otherParams) {
		startTask(act, "-2", rid, otherParams);
	}

	public synchronized void requestGift(Activity act, Map<String, String> otherParams) {
		startTask(act, "1", null, otherParams);
	}

	/**
	 * Only the first non-null context is kept, stored as its application context, so services and
	 * the handler are built once and later calls do nothing.
	 */
	public synchronized void setContext(Context ctx) {
		if (ctx == null) {
			FwLog.error("Context cannot be null");
			return;
		}
		if (context == null) {
			context = ctx.getApplicationContext();
			initServices();
			initHandler();
		}
	}

	/**
	 * Second step of a task: the raw HTTP content goes back to the requester for parsing under the
	 * given hit type, with the same task id.
	 */
	synchronized void sendReport(String hitType, long taskId, String respContent,
			long interTime) {
		if (context == null) {
			FwLog.error("You should call setContext(Context) after getInstance()");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("hitType", hitType);
		params.put("task_id", String.valueOf(taskId));
		params.put("resp_content", respContent);
		params.put("inter_time", String.valueOf(interTime));
		FwLog.debug("task(" + CoreUtils.mapToString(params) + ") start, id: " + this.taskId);
		requester.requestParse(params);
	}

	/**
	 * Setting the callback after a task has finished reports existing gifts right away; open items
	 * are not reported here.
	 */
	public void setCallback(TCUManager.GIFTStateCallBack callback) {
		this.callback = callback;
		if (this.callback != null && ready && hasGifts())
			this.callback.onGIFTStateChange(true);
	}

	@Override
	public void onHttpResult(HttpResult result, String hitType, long taskId) {
		// Only a successful cku reply to the latest task goes on to parsing.
		if (result == null || !result.isSuccess() || !"cku".equals(hitType)
				|| taskId != this.taskId)
			return;
		sendReport("cku_parse", taskId,
				result.getContent(), result.getInterTime());
	}

	@Override
	public void onParseResult(ParseResult result, String hitType, long taskId) {
		if (!"cku_parse".equals(hitType) || taskId != this.taskId
				|| result == null)
			return;
		FwLog.debug(result.toString());
		// The cast assumes the requester returns a CkuInfo for cku_parse results.
		response = (CkuInfo) result;
		persistDCtrl(response.getDCtrl());
		baseInfo = new BaseInfo(response.getBaseInfo());
		// The lists are built from the merged dCtrl, so a reply without controls reuses the
		// earlier ones.
		giftList = selectItems(dCtrl, TCUManager.TC_GIFT_CATEGORY.GIFT);
		openList = selectItems(dCtrl, TCUManager.TC_GIFT_CATEGORY.OPEN);
		exitList = selectItems(dCtrl, TCUManager.TC_GIFT_CATEGORY.EXIT);
		ready = true;
		if (hasGifts() && callback != null)
			callback.onGIFTStateChange(true);
		if (hasOpens() && callback != null)
			callback.onOPENStateChange(true);
		Message message = Message.obtain();
		message.obj = LOCK;
		message.what = 1001;
		handler.sendMessage(message);
	}

	/**
	 * Uses the language read at the last startTask, so it is false before any request.
	 */
	public boolean isChinese() {
		return language == Language.CHINESE;
	}

	public BaseInfo getBaseInfo() {
		return baseInfo;
	}

	public BaseInfo getServerBaseInfo() {
		return serverBaseInfo;
	}

	public boolean hasGifts() {
		return giftList != null && giftList.size() != 0;
	}

	public boolean hasOpens() {
		return openList != null && openList.size() != 0;
	}

	public boolean hasExits() {
		return exitList != null && exitList.size() != 0;
	}

	public String getServerId() {
		return serverId;
	}

	public List<GiftItem> getGiftList() {
		return giftList;
	}

	public List<GiftItem> getOpenList() {
		return openList;
	}

	public List<GiftItem> getExitList() {
		return exitList;
	}

}
