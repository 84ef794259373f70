/*
 * Builds the exit dialog's view from two facts: whether CkuTaskManager currently has exit offers
 * and whether a hide button was requested. Those two choices pick one of four layouts in onCreate.
 * onCreate then routes the OK, cancel and optional hide buttons to onClick. onClick maps the
 * pressed view to a DialogInterface button code and passes it to the listener set through
 * setOnExitButtonClickListener. Offer taps go through GIFTView's shared openMarket helper.
 */
package mobi.evnevik.android.fw;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import mobi.evnevik.android.fw.cku.CkuTaskManager;
import mobi.evnevik.android.fw.core.model.GiftItem;
import mobi.evnevik.android.moodnotes.R;

/**
 * The exit dialog. OK reports BUTTON_POSITIVE, cancel BUTTON_NEGATIVE and hide, shown when
 * withHide, BUTTON_NEUTRAL; each closes the dialog. When the last task found exit offers, they
 * fill its grid.
 */
public class DialogEx extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private boolean withHide;
	private DialogInterface.OnClickListener listener;
	private List<GiftItem> exits;

	public DialogEx(Context context, int theme, boolean withHide) {
		super(context, theme);
		this.withHide = withHide;
	}

	public void setOnExitButtonClickListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CkuTaskManager manager = CkuTaskManager.getInstance();
		if (manager.hasExits()) {
			setContentView(withHide ? R.layout.dialog_ex_with_hide : R.layout.dialog_ex);
			// The exits are copied into this dialog's own list, and the adapter gets one row per
			// item in the same order, so a grid position in onItemClick indexes this list
			// directly.
			exits = new ArrayList<GiftItem>(manager.getExitList());
			GridView grid = (GridView) findViewById(R.id.dialog_ex_grid);
			grid.setAdapter(GIFTView.offerAdapter(getContext(), exits, true));
			grid.setOnItemClickListener(this);
		} else {
			setContentView(withHide ? R.layout.dialog_ex_simple_with_hide : R.layout.dialog_ex_simple);
		}
		findViewById(R.id.dialog_ex_btn_ok).setOnClickListener(this);
		findViewById(R.id.dialog_ex_btn_cancel).setOnClickListener(this);
		// Only the with-hide layouts contain a hide button, so it is looked up only when withHide
		// chose one of them.
		if (withHide)
			findViewById(R.id.dialog_ex_btn_hide).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than OK and cancel, which here can only be the hide button, reports
		// BUTTON_NEUTRAL.
		int which = DialogInterface.BUTTON_NEUTRAL;
		if (v.getId() == R.id.dialog_ex_btn_ok)
			which = DialogInterface.BUTTON_POSITIVE;
		else if (v.getId() == R.id.dialog_ex_btn_cancel)
			which = DialogInterface.BUTTON_NEGATIVE;
		dismiss();
		if (listener != null)
			listener.onClick(this, which);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GIFTView.openMarket(getContext(), exits.get(position));
	}
}
