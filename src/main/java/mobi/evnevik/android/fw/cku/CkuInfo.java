/*
 * Parses a JSON response into three parts, base, cku and d_ctrl, and hands each part to its own
 * model parser. The results are kept for later reads, along with a free-form tag. If any part is
 * missing or fails to parse, the whole parse throws an Exception whose message names that part and
 * wraps the inner message.
 */
package mobi.evnevik.android.fw.cku;

import mobi.evnevik.android.fw.core.ParseResult;
import mobi.evnevik.android.fw.core.model.BaseInfo;
import mobi.evnevik.android.fw.core.model.CkuConfig;
import mobi.evnevik.android.fw.core.model.DCtrlInfo;

import org.json.JSONObject;

public class CkuInfo implements ParseResult {
	private BaseInfo baseInfo;
	private CkuConfig cku;
	private DCtrlInfo dCtrl;
	private String tag;

	/**
	 * All three objects are fetched before any of them is parsed, so a missing key is reported
	 * before a content error. Example: a body with base and cku but no d_ctrl fails with "Attr
	 * d_ctrl not exist!" even if base is malformed.
	 */
	public static CkuInfo parse(String response) throws Exception {
		CkuInfo ckuInfo = new CkuInfo();
		JSONObject root = null;
		try {
			root = new JSONObject(response);
		} catch (Exception e) {
			throw new Exception("Whole structure format error!");
		}

		JSONObject baseJson = null;
		try {
			baseJson = root.getJSONObject("base");
		} catch (Exception e) {
			throw new Exception("Attr base not exist!");
		}

		JSONObject ckuJson = null;
		try {
			ckuJson = root.getJSONObject("cku");
		} catch (Exception e) {
			throw new Exception("Attr cku not exist!");
		}

		JSONObject d_ctrlJson = null;
		try {
			d_ctrlJson = root.getJSONObject("d_ctrl");
		} catch (Exception e) {
			throw new Exception("Attr d_ctrl not exist!");
		}

		try {
			ckuInfo.baseInfo = BaseInfo.parse(baseJson, false);
		} catch (Exception e) {
			throw new Exception("Attr base error(" + e.getMessage() + ")");
		}

		try {
			ckuInfo.cku = CkuConfig.parse(ckuJson);
		} catch (Exception e) {
			throw new Exception("Attr cku error(" + e.getMessage() + ")");
		}

		try {
			ckuInfo.dCtrl = DCtrlInfo.parse(d_ctrlJson);
		} catch (Exception e) {
			throw new Exception("Attr d_ctrl error(" + e.getMessage() + ")");
		}

		return ckuInfo;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public BaseInfo getBaseInfo() {
		return baseInfo;
	}

	public CkuConfig getCku() {
		return cku;
	}

	public DCtrlInfo getDCtrl() {
		return dCtrl;
	}

	@Override
	public String toString() {
		// Reads all three parts without null checks, so it relies on parse having set each of
		// them.
		StringBuffer sb = new StringBuffer();
		sb.append("CKU\n").append('\t').append("base=")
				.append(baseInfo.toString()).append('\n').append('\t')
				.append("d_ctrl=").append(dCtrl.toString());
		sb.append('\n').append('\t').append("cku=").append(cku.toString());
		return sb.toString();
	}
}
