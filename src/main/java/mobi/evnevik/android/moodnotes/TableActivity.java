/*
 * Shows one month of saved moods as a grid of 31 day cells, starting at the current month, and
 * lets the user step to the previous or next month, read a day's note, add a mood or note, or
 * share a screenshot. onCreate binds the views, then init reads today's date, sets the header and
 * calls queryMoodData. queryMoodData asks controlDisplay which day cells to show and fills each
 * cell from the database rows for sysyear and sysmonth. The navigation buttons change sysyear,
 * sysmonth and the two year-crossing flags, then showqueryMoodData refreshes the header, the arrow
 * states and the grid. Tapping a cell either shows a popup with its note or hands the day to
 * ChooseMoodActivity and finishes this activity.
 */
package mobi.evnevik.android.moodnotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import mobi.evnevik.android.db.MoodDBHandler;
import mobi.evnevik.android.util.MoodUtil;
import mobi.evnevik.android.util.ToastUtils;
import mobi.evnevik.android.view.MoodView;

public class TableActivity extends Activity implements View.OnClickListener {
	/**
	 * Read once in init for the current date; Time.month counts from zero, which is why one is
	 * added when it is copied.
	 */
	private Time time = new Time();
	private int sysday;
	/**
	 * sysyear and sysmonth hold the month being displayed: they start at today's date, the
	 * navigation buttons move them, and sysmonth is kept in 1..12.
	 */
	private int sysyear;
	private int sysmonth;
	/**
	 * Horizontal popup offset chosen by mood type in showMoodTextPopup; a type outside 1..7 leaves
	 * the previous value in place, initially 0.
	 */
	private int myWidth;
	private Toast toast;
	private Button shotBt;
	private TextView text;
	private MoodView view1, view2, view3, view4, view5, view6, view7, view8,
			view9, view10, view11, view12, view13, view14, view15, view16,
			view17, view18, view19, view20, view21, view22, view23, view24,
			view25, view26, view27, view28, view29, view30, view31;
	private Button shang, xia;
	private ImageView shangPic, xiaPic, tableBg;
	/**
	 * Day cells in day order, so day d sits at index d - 1; built in setupViews and read by every
	 * fill and click path.
	 */
	public MoodView[] moodViews;
	private ScrollView tableScrollView;
	private PopupWindow moodTextPopupWindow;
	/**
	 * Screen width captured in init and used to scale the popup's horizontal offset.
	 */
	private int width;
	private Bitmap bm;
	/**
	 * Rotation applied to the popup text; fillAfter keeps the final rotated state instead of
	 * snapping back when the animation ends.
	 */
	private Animation mAnimationRotate;
	private Display display;

	/**
	 * Passed to MoodUtil.lastMonthHasSave and nextMonthHasSave along with the shown month:
	 * isToLastYear is true when the shown month is 1 and isToNextYear when it is 12, so the
	 * neighbour lies in another year.
	 */
	private boolean isToLastYear = false;
	private boolean isToNextYear = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table);
		// Views must be bound before init, which writes into them and loads the data.
		setupViews();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setupViews() {
		toast = ToastUtils.getToastInstance(TableActivity.this);
		tableScrollView = (ScrollView) findViewById(R.id.tableScrollView);
		tableBg = (ImageView) findViewById(R.id.table_bg);
		text = (TextView) findViewById(R.id.dateText);
		view1 = (MoodView) findViewById(R.id.view1);
		view2 = (MoodView) findViewById(R.id.view2);
		view3 = (MoodView) findViewById(R.id.view3);
		view4 = (MoodView) findViewById(R.id.view4);
		view5 = (MoodView) findViewById(R.id.view5);
		view6 = (MoodView) findViewById(R.id.view6);
		view7 = (MoodView) findViewById(R.id.view7);
		view8 = (MoodView) findViewById(R.id.view8);
		view9 = (MoodView) findViewById(R.id.view9);
		view10 = (MoodView) findViewById(R.id.view10);
		view11 = (MoodView) findViewById(R.id.view11);
		view12 = (MoodView) findViewById(R.id.view12);
		view13 = (MoodView) findViewById(R.id.view13);
		view14 = (MoodView) findViewById(R.id.view14);
		view15 = (MoodView) findViewById(R.id.view15);
		view16 = (MoodView) findViewById(R.id.view16);
		view17 = (MoodView) findViewById(R.id.view17);
		view18 = (MoodView) findViewById(R.id.view18);
		view19 = (MoodView) findViewById(R.id.view19);
		view20 = (MoodView) findViewById(R.id.view20);
		view21 = (MoodView) findViewById(R.id.view21);
		view22 = (MoodView) findViewById(R.id.view22);
		view23 = (MoodView) findViewById(R.id.view23);
		view24 = (MoodView) findViewById(R.id.view24);
		view25 = (MoodView) findViewById(R.id.view25);
		view26 = (MoodView) findViewById(R.id.view26);
		view27 = (MoodView) findViewById(R.id.view27);
		view28 = (MoodView) findViewById(R.id.view28);
		view29 = (MoodView) findViewById(R.id.view29);
		view30 = (MoodView) findViewById(R.id.view30);
		view31 = (MoodView) findViewById(R.id.view31);

		shang = (Button) findViewById(R.id.shang);
		shang.setOnClickListener(this);
		xia = (Button) findViewById(R.id.xia);
		xia.setOnClickListener(this);
		shangPic = (ImageView) findViewById(R.id.shangPic);
		xiaPic = (ImageView) findViewById(R.id.xiaPic);

		shotBt = (Button) findViewById(R.id.shotBt);
		shotBt.setOnClickListener(this);

		// Array order must match day order, because the click handler and queryMoodData index it
		// as day - 1.
		moodViews = new MoodView[] { view1, view2, view3, view4, view5, view6,
				view7, view8, view9, view10, view11, view12, view13, view14,
				view15, view16, view17, view18, view19, view20, view21, view22,
				view23, view24, view25, view26, view27, view28, view29, view30,
				view31 };
		// All 31 cells share this activity's onClick, which tells them apart by view id.
		for (int i = 0; i <= 30; i++) {
			moodViews[i].setOnClickListener(this);
		}
	}

	private void init() {
		mAnimationRotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
		mAnimationRotate.setFillAfter(true);
		display = getWindowManager().getDefaultDisplay();
		// MoodView receives the screen size statically, before any cell is filled.
		MoodView.setScreenSize(display.getWidth(), display.getHeight());
		width = display.getWidth();

		time.setToNow(); // 取得系统时间。
		sysyear = time.year; // 取得系统日期。
		sysmonth = time.month + 1;
		sysday = time.monthDay;

		// Any language other than Chinese gets the numeric year/month header and the English
		// no-data background.
		if (!getResources().getConfiguration().locale.getLanguage().equals("zh")) {
			text.setText(sysyear + "/" + sysmonth + "　");
			tableBg.setBackgroundResource(R.drawable.table_nodata_bg_en);
		} else {
			text.setText(sysyear + "年" + sysmonth + "月");
			tableBg.setBackgroundResource(R.drawable.table_nodata_bg);
		}
		queryMoodData();
		// Posted so the scroll runs after the scroll view has been laid out; the two small screen
		// sizes get their own offsets and every other size uses one shared value.
		tableScrollView.post(new Runnable() {
			@Override
			public void run() {
				if (display.getWidth() == 240 && display.getHeight() == 320) {
					tableScrollView.scrollTo(0, 38);
				} else if (display.getWidth() == 320
						&& display.getHeight() == 480) {
					tableScrollView.scrollTo(0, 40);
				} else {
					tableScrollView.scrollTo(0, 10086);
				}
			}
		});
		// The year-crossing flags must be set for the starting month before asking whether the
		// neighbours have data; a result of 0 hides and disables that arrow.
		if (sysmonth == 12) {
			isToNextYear = true;
		}
		if (sysmonth == 1) {
			isToLastYear = true;
		}
		if (MoodUtil.lastMonthHasSave(TableActivity.this, sysyear, sysmonth,
				isToLastYear) == 0) {
			shangPic.setVisibility(View.GONE);
			shang.setEnabled(false);
		}
		if (MoodUtil.nextMonthHasSave(TableActivity.this, sysyear, sysmonth,
				isToNextYear) == 0) {
			xiaPic.setVisibility(View.GONE);
			xia.setEnabled(false);
		}
	}

	private void queryMoodData() {
		// Selects every row for the displayed year and month, ordered by day.
		MoodDBHandler helper = new MoodDBHandler(TableActivity.this);
		String selection = "year=?and month =?";
		String[] selectionArgs = { String.valueOf(sysyear),
				String.valueOf(sysmonth) };
		Cursor cursor = helper
				.query(selection, selectionArgs, "day ASC");
		// No rows, or MoodUtil reporting nothing saved for this month, switches to the empty
		// state: both arrows, their images and the header hide and the no-data background shows.
		if (cursor.getCount() == 0
				|| MoodUtil.monthHasSave(TableActivity.this, sysyear, sysmonth) == 0) {
			xia.setVisibility(View.GONE);
			shang.setVisibility(View.GONE);

			shangPic.setVisibility(View.GONE);
			xiaPic.setVisibility(View.GONE);

			text.setVisibility(View.GONE);
			tableBg.setVisibility(View.VISIBLE);
		}
		// controlDisplay sets visibility first; the row loop below then makes each day that has a
		// row visible again.
		controlDisplay();
		// Every cell is reset to type -1 so that no cell keeps a mood from the previously shown
		// month.
		for (int i = 1; i <= 31; i++) {
			moodViews[i - 1].setMoodType(-1);
		}
		while (cursor.moveToNext()) {
			int year = cursor.getInt(cursor
					.getColumnIndexOrThrow("year"));
			int month = cursor.getInt(cursor
					.getColumnIndexOrThrow("month"));
			int day = cursor.getInt(cursor
					.getColumnIndexOrThrow("day"));
			// Only the cell whose number equals the row's day is filled, with mood type and text
			// read through MoodUtil.
			for (int i = 1; i <= 31; i++) {
				if (year == sysyear && month == sysmonth && day == i) {
					moodViews[i - 1].setMoodType(MoodUtil
							.getMoodType(TableActivity.this, year, month, i));
					moodViews[i - 1].setMoodText(MoodUtil
							.getMoodText(TableActivity.this, year, month, i));
					moodViews[i - 1].setVisibility(View.VISIBLE);
				}
			}
		}
		cursor.close();
	}

	private void controlDisplay() {
		// If nothing was saved at all, or nothing this month, every cell hides; otherwise only
		// days from the first to the last used date show, so a first date of 5 and a last of 20
		// show cells 5 to 20 and hide the rest.
		if (MoodUtil.tableHasSave(TableActivity.this) == 0
				|| MoodUtil.monthHasSave(TableActivity.this, sysyear, sysmonth) == 0) {
			for (int i = 1; i <= 31; i++) {
				findViewById(MoodUtil.moodViewsId[i - 1]).setVisibility(
						View.GONE);
			}
		} else {
			int firstUseDate = MoodUtil.getFirstUseDate(TableActivity.this,
					sysyear, sysmonth);
			int lastUseDate = MoodUtil.getLastUseDate(TableActivity.this,
					sysyear, sysmonth);
			for (int i = 1; i <= 31; i++) {
				if (firstUseDate <= i && lastUseDate >= i) {
					findViewById(MoodUtil.moodViewsId[i - 1]).setVisibility(
							View.VISIBLE);
				} else {
					findViewById(MoodUtil.moodViewsId[i - 1]).setVisibility(
							View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Cells are matched on the assumption that their ids run consecutively from R.id.view1, so
		// day i has id view1 + i - 1.
		for (int i = 1; i <= 31; i++) {
			if (v.getId() == (R.id.view1 + i - 1)) {
				// A non-empty note opens the popup above the cell.
				if (MoodUtil.getMoodText(TableActivity.this, sysyear, sysmonth,
						i) != null
						&& MoodUtil.getMoodText(TableActivity.this, sysyear,
								sysmonth, i).length() > 0) {
					showMoodTextPopup(moodViews[i - 1]);
				}
				// A day with no mood (type -1) goes to ChooseMoodActivity in "addmood" mode for
				// that date, and this activity finishes.
				if (MoodUtil.getMoodType(TableActivity.this, sysyear, sysmonth,
						i) == -1) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("updateYear", sysyear);
					bundle.putInt("updateMonth", sysmonth);
					bundle.putInt("updateDay", i);
					bundle.putString("from", "addmood");
					intent.putExtras(bundle);
					intent.setClass(this, ChooseMoodActivity.class);
					startActivity(intent);
					TableActivity.this.finish();
				}
				// A day that has a mood but whose cell holds no text goes to ChooseMoodActivity in
				// "addmoodtext" mode instead.
				String moodText = moodViews[i - 1].getmMoodText();
				if (MoodUtil.getMoodType(TableActivity.this, sysyear, sysmonth,
						i) != -1
						&& (moodText==null||moodText.length() == 0)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("updateYear", sysyear);
					bundle.putInt("updateMonth", sysmonth);
					bundle.putInt("updateDay", i);
					bundle.putString("from", "addmoodtext");
					intent.putExtras(bundle);
					intent.setClass(this, ChooseMoodActivity.class);
					startActivity(intent);
					TableActivity.this.finish();
				}
			}

		}
		if (v.getId() == R.id.shang) {
			// Stepping back from January drops sysmonth to 0, so the year decreases, the month
			// wraps to 12 and isToNextYear is set; landing on January sets isToLastYear, and any
			// other month clears both flags.
			sysmonth = sysmonth - 1;
			if ((sysmonth + 1 == 1)) {
				this.isToLastYear = false;
				isToNextYear = true;
			} else {
				this.isToLastYear = false;
				this.isToNextYear = false;
			}
			if (sysmonth < 1) {
				sysyear = sysyear - 1;
				sysmonth = 12;
				this.isToLastYear = false;
				isToNextYear = true;
			} else {
				this.isToLastYear = false;
				this.isToNextYear = false;
			}
			if (sysmonth == 1) {
				this.isToLastYear = true;
				this.isToNextYear = false;
			}
			showqueryMoodData("shang");
		} else if (v.getId() == R.id.xia) {
			// Stepping forward to 12 sets isToNextYear; passing 12 wraps to January of the next
			// year with isToLastYear set; any other month clears both flags.
			sysmonth = sysmonth + 1;
			if (sysmonth == 12) {
				this.isToNextYear = true;
				this.isToLastYear = false;
			} else if (sysmonth > 12) {
				sysyear = sysyear + 1;
				sysmonth = 1;
				this.isToNextYear = false;
				this.isToLastYear = true;
			} else {
				this.isToNextYear = false;
				this.isToLastYear = false;
			}
			showqueryMoodData("xia");
		} else if (v.getId() == R.id.shotBt) {
				// The window is captured, saved, then offered to other apps.
				bm = shot(TableActivity.this);
				try {
					MoodUtil.saveMyBitmap("mood_screenshot", bm);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// This path must name the file that MoodUtil.saveMyBitmap writes for
				// "mood_screenshot". If saving throws, the trace is printed and nothing is shared.
				sharePhoto("/sdcard/mood_screenshot.png", TableActivity.this);
				
		}
	}

	/**
	 * photoUri is a file path that is wrapped in a File to build the stream Uri; the chooser is
	 * titled with the given activity's title.
	 */
	public void sharePhoto(String photoUri, Activity activity) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(
				photoUri)));
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body));
		startActivity(Intent.createChooser(shareIntent, activity.getTitle()));
	}

	/**
	 * Refreshes the header for the new month, asks MoodUtil about both neighbours using the flags
	 * onClick just set, then reloads the grid. Both branches do the same work: when both
	 * neighbours have data both arrows are enabled, otherwise the arrow for a neighbour without
	 * data is hidden and disabled, with the next-month check applied last.
	 */
	private void showqueryMoodData(String type) {
		if (!getResources().getConfiguration().locale.getLanguage().equals("zh")) {
			text.setText(sysyear + "/" + sysmonth + "　");
		} else {
			text.setText(sysyear + "年" + sysmonth + "月");
		}
		if (type.equals("shang")) {
			if (MoodUtil.lastMonthHasSave(TableActivity.this, sysyear,
					sysmonth, isToLastYear) != 0
					&& MoodUtil.nextMonthHasSave(TableActivity.this, sysyear,
							sysmonth, isToNextYear) != 0) {
				shangPic.setVisibility(View.VISIBLE);
				xiaPic.setVisibility(View.VISIBLE);
				shang.setEnabled(true);
				xia.setEnabled(true);
			} else {
				if (MoodUtil.lastMonthHasSave(TableActivity.this, sysyear,
						sysmonth, isToLastYear) == 0) {
					shangPic.setVisibility(View.GONE);
					xiaPic.setVisibility(View.VISIBLE);
					shang.setEnabled(false);
					xia.setEnabled(true);
				}
				if (MoodUtil.nextMonthHasSave(TableActivity.this, sysyear,
						sysmonth, isToNextYear) == 0) {
					xiaPic.setVisibility(View.GONE);
					shangPic.setVisibility(View.VISIBLE);
					xia.setEnabled(false);
					shang.setEnabled(true);
				}
			}

			queryMoodData();
		} else if (type.equals("xia")) {
			if (MoodUtil.lastMonthHasSave(TableActivity.this, sysyear,
					sysmonth, isToLastYear) != 0
					&& MoodUtil.nextMonthHasSave(TableActivity.this, sysyear,
							sysmonth, isToNextYear) != 0) {
				shangPic.setVisibility(View.VISIBLE);
				xiaPic.setVisibility(View.VISIBLE);
				shang.setEnabled(true);
				xia.setEnabled(true);
			} else {
				if (MoodUtil.lastMonthHasSave(TableActivity.this, sysyear,
						sysmonth, isToLastYear) == 0) {
					shangPic.setVisibility(View.GONE);
					xiaPic.setVisibility(View.VISIBLE);
					shang.setEnabled(false);
					xia.setEnabled(true);
				}
				if (MoodUtil.nextMonthHasSave(TableActivity.this, sysyear,
						sysmonth, isToNextYear) == 0) {
					xiaPic.setVisibility(View.GONE);
					shangPic.setVisibility(View.VISIBLE);
					xia.setEnabled(false);
					shang.setEnabled(true);
				}
			}
			queryMoodData();
		}
	}

	private Bitmap shot(Activity context) {
		// 获取屏幕
		View dView = context.getWindow().getDecorView();
		// The drawing cache gives a bitmap of the whole decor view, status bar area included.
		dView.setDrawingCacheEnabled(true);
		dView.buildDrawingCache();
		Bitmap b1 = dView.getDrawingCache();

		Rect frame = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status bar height and cropped off: on a
		// 480x800 display with a top of 38, the result is 480x762 and starts 38 pixels down.
		int statusBarHeight = frame.top;
		Log.i("TAG", statusBarHeight + "");

		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		int height = context.getWindowManager().getDefaultDisplay().getHeight();

		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width,
				height - statusBarHeight);

		// The crop is taken before the cache is released.
		dView.destroyDrawingCache();
		return b;
	}

	private void showMoodTextPopup(MoodView moodView) {
		int moodType = moodView.getmMoodType();
		LayoutInflater mLayoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupLayout;
		// Types 1 and 2 use the left-hand popup layout; all other types use the default one.
		if (moodType == 1 || moodType == 2) {
			popupLayout = mLayoutInflater.inflate(
					R.layout.popup_mood_text_left, null);
		} else {
			popupLayout = mLayoutInflater.inflate(R.layout.popup_mood_text,
					null);
		}

		ImageView view = (ImageView) popupLayout
				.findViewById(R.id.moodText_bg);
		TextView moodText = (TextView) popupLayout
				.findViewById(R.id.moodText);
		moodText.setAnimation(mAnimationRotate);
		// Notes of 8 to 15 characters get trailing padding, more of it on a 240x320 screen; every
		// note gets the same leading padding.
		if (moodView.getmMoodText().length() >= 8
				&& moodView.getmMoodText().length() < 16) {
			if (display.getWidth() == 240 && display.getHeight() == 320) {
				moodText.setText("　  "
						+ moodView.getmMoodText()
						+ "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000");
			} else {
				moodText.setText("　  " + moodView.getmMoodText()
						+ "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000");
			}

		} else {
			moodText.setText("　  " + moodView.getmMoodText());
		}
		// Tapping the text closes the popup; because the window is outside-touchable and has a
		// background set, a touch outside it closes it too.
		moodText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moodTextPopupWindow.dismiss();
			}
		});

		// A new window is built on each tap and stored in the field that the dismiss listener
		// reads.
		moodTextPopupWindow = new PopupWindow(TableActivity.this);
		moodTextPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		moodTextPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		moodTextPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		moodTextPopupWindow.setOutsideTouchable(true);
		moodTextPopupWindow.setFocusable(true);

		moodTextPopupWindow.setContentView(popupLayout);

		moodTextPopupWindow.setAnimationStyle(R.style.popup_text);
		// The horizontal offset scales with screen width by mood type: on a 480-pixel screen type
		// 3 gives 480 * 5 / 10 + 3 = 243 and type 7 gives 96 - 7 = 89.
		switch (moodType) {
		case 1:
			myWidth = width * 3 / 10 + 10;
			break;
		case 2:
			myWidth = width * 2 / 10 + 10;
			break;
		case 3:
			myWidth = width * 5 / 10 + 3;
			break;
		case 4:
			myWidth = width * 4 / 10 + 3;
			break;
		case 5:
			myWidth = width * 3 / 10 + 3;
			break;
		case 6:
			myWidth = width * 2 / 10 + 3;
			break;
		case 7:
			myWidth = width * 2 / 10 - 7;
			break;
		default:
			break;
		}
		// The popup is raised by three cell heights less a per-screen constant, so a 40-pixel cell
		// on an unlisted screen gives -120 + 54 = -66; the 540x960 screen also shifts it 6 pixels
		// right.
		if (display.getWidth() == 240 && display.getHeight() == 320) {
			moodTextPopupWindow.showAsDropDown(moodView, myWidth,
					-3 * moodView.getHeight() + 26);
		} else if ((display.getWidth() == 320 && display.getHeight() == 480)) {
			moodTextPopupWindow.showAsDropDown(moodView, myWidth,
					-3 * moodView.getHeight() + 36);
		} else if ((display.getWidth() == 540 && display.getHeight() == 960)) {
			moodTextPopupWindow.showAsDropDown(moodView, myWidth + 6,
					-3 * moodView.getHeight() + 54);
		} else {
			moodTextPopupWindow.showAsDropDown(moodView, myWidth,
					-3 * moodView.getHeight() + 54);
		}

	}

}
