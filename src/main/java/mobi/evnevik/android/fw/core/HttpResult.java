package mobi.evnevik.android.fw.core;

/**
 * One HTTP exchange: whether it succeeded, the response body and how long it took in ms.
 */
public class HttpResult {
	private boolean success;
	private String content;
	private long interTime;

	public HttpResult(boolean success, String content, long interTime) {
		this.success = success;
		this.content = content;
		this.interTime = interTime;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getContent() {
		return content;
	}

	public long getInterTime() {
		return interTime;
	}
}
