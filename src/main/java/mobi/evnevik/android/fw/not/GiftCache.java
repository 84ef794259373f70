/*
 * Parses the stored gift catalogue into its offers and, when asked, its base section. The base
 * section is read leniently, so a missing ver is accepted. A missing gift section, id or gifts
 * array throws.
 */
package mobi.evnevik.android.fw.not;

import java.util.ArrayList;
import java.util.List;

import mobi.evnevik.android.fw.core.model.BaseInfo;
import mobi.evnevik.android.fw.core.model.GiftItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The gift catalogue that the ad service keeps in the app's storage: {"base": {...}, "gift": {"id":
 * ..., "gifts": [...]}}.
 */
public class GiftCache {
	private GiftInfo giftInfo;
	/**
	 * Stays null when the cache was parsed without withBase.
	 */
	private BaseInfo baseInfo;

	public static class GiftInfo {
		private String id;
		private List<GiftItem> gifts = new ArrayList<GiftItem>();

		public String getId() {
			return id;
		}

		public List<GiftItem> getGifts() {
			return gifts;
		}
	}

	public static GiftCache parse(String content, boolean withBase) throws Exception {
		JSONObject root = new JSONObject(content);
		GiftCache cache = new GiftCache();
		if (withBase)
			cache.baseInfo = BaseInfo.parse(root.getJSONObject("base"), true);
		JSONObject gift = root.getJSONObject("gift");
		cache.giftInfo = new GiftInfo();
		cache.giftInfo.id = gift.getString("id");
		JSONArray gifts = gift.getJSONArray("gifts");
		// An empty gifts array yields a cache with no offers rather than an error.
		for (int i = 0; i < gifts.length(); i++)
			cache.giftInfo.gifts.add(GiftItem.parse(gifts.getJSONObject(i)));
		return cache;
	}

	public GiftInfo getGiftInfo() {
		return giftInfo;
	}

	public BaseInfo getBaseInfo() {
		return baseInfo;
	}
}
