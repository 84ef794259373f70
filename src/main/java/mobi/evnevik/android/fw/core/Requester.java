package mobi.evnevik.android.fw.core;

import java.util.Map;

/**
 * Each map carries "hitType" and "task_id", which come back with the result.
 */
public interface Requester {
	void sendRequest(Map<String, String> params);

	void requestParse(Map<String, String> params);
}
