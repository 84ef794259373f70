package mobi.evnevik.android.fw.core;

/**
 * Hears the results of a Requester. hitType and taskId are those of the request.
 */
public interface TaskListener {
	void onHttpResult(HttpResult result, String hitType, long taskId);

	void onParseResult(ParseResult result, String hitType, long taskId);
}
