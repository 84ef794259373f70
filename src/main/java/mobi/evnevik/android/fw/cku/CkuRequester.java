/*
 * Sends the SDK's requests to the ad server and turns responses into CkuInfo objects, reporting
 * both outcomes to a single TaskListener. sendRequest serialises the parameter map as JSON on the
 * caller's thread, then posts it on one worker thread. Requests therefore go out one at a time, in
 * the order sent, and each HttpResult is reported from that worker. requestParse runs entirely on
 * the caller's thread. Both methods hand back the request's hitType and task_id.
 */
package mobi.evnevik.android.fw.cku;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.evnevik.android.fw.core.CoreUtils;
import mobi.evnevik.android.fw.core.FwLog;
import mobi.evnevik.android.fw.core.HttpResult;
import mobi.evnevik.android.fw.core.Requester;
import mobi.evnevik.android.fw.core.TaskListener;

/**
 * Singleton. sendRequest posts the parameters as JSON to the ad server named by the manifest's
 * EVNEVIK_AD_SERVER meta-data, on a worker thread, and reports the HttpResult there.
 * requestParse parses "resp_content" with CkuInfo.parse, reporting null when it fails.
 */
public class CkuRequester implements Requester {
	private static CkuRequester instance;
	private Context context;
	private TaskListener listener;
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	private CkuRequester(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's application context is kept, so the singleton holds no activity; context
	 * arguments on later calls are ignored.
	 */
	public static synchronized CkuRequester getInstance(Context context) {
		if (instance == null)
			instance = new CkuRequester(context.getApplicationContext());
		return instance;
	}

	public void setTaskListener(TaskListener listener) {
		this.listener = listener;
	}

	@Override
	public void sendRequest(final Map<String, String> params) {
		final String hitType = params.get("hitType");
		// task_id must be a decimal long; it is parsed before queuing, so a bad value throws on
		// the caller's thread and nothing is sent.
		final long taskId = Long.parseLong(params.get("task_id"));
		final String body = CoreUtils.mapToString(params);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpResult result = post(body);
				if (listener != null)
					listener.onHttpResult(result, hitType, taskId);
			}
		});
	}

	private HttpResult post(String body) {
		long start = System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("EVNEVIK_AD_SERVER");
			conn = (HttpURLConnection) new URL(server).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Only HTTP 200 counts as success and has its body read; any other code yields a
			// failed result with null content.
			boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			String content = ok ? CoreUtils.readStream(conn.getInputStream()) : null;
			return new HttpResult(ok, content, System.currentTimeMillis() - start);
		} catch (Exception e) {
			FwLog.error("Request failed: " + e);
			return new HttpResult(false, null, System.currentTimeMillis() - start);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	public void requestParse(Map<String, String> params) {
		CkuInfo info = null;
		try {
			info = CkuInfo.parse(params.get("resp_content"));
		} catch (Exception e) {
			FwLog.error("Response not parsed: " + e.getMessage());
		}
		if (listener != null)
			listener.onParseResult(info, params.get("hitType"),
					Long.parseLong(params.get("task_id")));
	}
}
