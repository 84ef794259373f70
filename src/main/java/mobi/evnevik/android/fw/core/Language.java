/*
 * The two languages the SDK serves; each code names a gift cache file and is sent to the server.
 */
package mobi.evnevik.android.fw.core;

public enum Language {
	CHINESE("zh"), ENGLISH("en");

	private String code;

	Language(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
