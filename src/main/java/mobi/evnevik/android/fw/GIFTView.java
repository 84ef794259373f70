/*
 * Lays a translucent frame of offers over an activity and opens an offer's market page when it is
 * tapped. initGIFTFrame fills a three-column grid from CkuTaskManager's open or gift list, and
 * setHost names the activity. showGIFT adds the frame to that activity's content on the first show
 * and afterwards only toggles its visibility, so setHost must come before the first
 * showGIFT(true). destory detaches the frame and drops the host. The static offerAdapter and
 * openMarket helpers are also used by DialogEx.
 */
package mobi.evnevik.android.fw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.evnevik.android.fw.app.AppUtils;
import mobi.evnevik.android.fw.cku.CkuTaskManager;
import mobi.evnevik.android.fw.core.AdvHelper;
import mobi.evnevik.android.fw.core.model.GiftItem;
import mobi.evnevik.android.moodnotes.R;

/**
 * A frame laid over the host activity with the gift or open offers of the last task, each with
 * its name and image; a tap opens that app's market page. BACK closes it.
 */
public class GIFTView extends FrameLayout implements AdapterView.OnItemClickListener {
	private Activity host;
	private List<GiftItem> items;

	public GIFTView(Context context) {
		super(context);
		// An ARGB colour: white at alpha 0xE0, so the activity beneath stays faintly visible.
		setBackgroundColor(0xE0FFFFFF);
		// A clickable frame takes touches itself, so taps do not reach the activity's views
		// beneath it.
		setClickable(true);
	}

	public void setHost(Activity host) {
		this.host = host;
	}

	public void initGIFTFrame(TCUManager.TC_GIFT_CATEGORY category) {
		CkuTaskManager manager = CkuTaskManager.getInstance();
		// OPEN selects the open list; every other category, EXIT included, selects the gift list.
		items = new ArrayList<GiftItem>(category == TCUManager.TC_GIFT_CATEGORY.OPEN ? manager.getOpenList()
				: manager.getGiftList());
		GridView grid = new GridView(getContext());
		grid.setNumColumns(3);
		grid.setAdapter(offerAdapter(getContext(), items, false));
		grid.setOnItemClickListener(this);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	public void showGIFT(boolean show) {
		// Adding only while unattached keeps repeated shows from adding the frame a second time.
		if (show && getParent() == null)
			host.addContentView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public boolean shows() {
		return getParent() != null && getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is consumed only while the frame is attached and visible; otherwise the key goes on
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && shows()) {
			showGIFT(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void destory() {
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
		removeAllViews();
		host = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openMarket(getContext(), items.get(position));
	}

	/**
	 * Rows of dialog_ex_grid_item: each offer's image file (its exit image when exit) and name.
	 */
	static SimpleAdapter offerAdapter(Context context, List<GiftItem> items, boolean exit) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (GiftItem item : items) {
			Map<String, String> row = new HashMap<String, String>();
			String name = AppUtils.getResourceName(exit ? item.getExitResource() : item.getResource());
			// For a resource such as res/img/b.png, the row's image is the file b.png in
			// AdvHelper's folder; SimpleAdapter loads a non-numeric image string as a URI, here a
			// file path.
			row.put("image", new File(AdvHelper.getAdvDir(context), name).getPath());
			row.put("name", item.getName());
			rows.add(row);
		}
		return new SimpleAdapter(context, rows, R.layout.dialog_ex_grid_item, new String[] { "image",
				"name" }, new int[] { R.id.dialog_ex_grid_item_image, R.id.dialog_ex_grid_item_text });
	}

	static void openMarket(Context context, GiftItem item) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ item.getPackageName()));
		// NEW_TASK is needed because the context passed in may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
