/*
 * Lets the user pick a mood for a day and save it: each tap on the background, face or greeting
 * steps through seven moods, each with its own colour, face and sound, and the add button writes
 * the choice to the mood database before opening AddMoodDialog. The day is today unless the table
 * sent a back-fill date, in which case `from` is set and onCreate skips the gift, open and TCU
 * setup. TCUManager reports back through the GIFTStateCallBack methods, which build the gift and
 * open views once. The back key closes whichever of these views is showing before it offers the
 * exit dialog.
 */
package mobi.evnevik.android.moodnotes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import mobi.evnevik.android.db.MoodDBHandler;
import mobi.evnevik.android.fw.DialogEx;
import mobi.evnevik.android.fw.GIFTView;
import mobi.evnevik.android.fw.TCUManager;
import mobi.evnevik.android.fw.TCUManager.GIFTStateCallBack;
import mobi.evnevik.android.fw.TCUManager.TC_GIFT_CATEGORY;
import mobi.evnevik.android.util.AddMoodDialog;
import mobi.evnevik.android.util.MoodUtil;
import mobi.evnevik.android.util.ToastUtils;

public class ChooseMoodActivity extends Activity implements View.OnClickListener, GIFTStateCallBack{
	
	private long appStartTime = -1;
	
	private SharedPreferences preferences;
	private MoodDBHandler helper;
	private Time time = new Time();
	private Toast toast;

	/**
	 * 获得当前年与月
	 * 
	 * */
	private int sysyear;
	private int sysmonth;
	private int sysday;
	private int syshour;
	private int sysminute;

	private long timePickerTime;

	/**
	 * 心情标识
	 */
	private int moodType = 1;
	/**
	 * Holds the sound of the last tap; it is released before a new one is created, so a mood
	 * change leaves only one player alive.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * 界面UI声明
	 * 
	 * */
	private RelativeLayout chooseMoodLy;
	private Button tableBt;
	private Button addMood;
	private Button settingsBt;
	private ImageView facePic;
	private ImageView greetingsPic;
	private TextView dateText;
	
	/**
	 * Copied from the intent's "from" extra only when a back-fill date is present. A non-null
	 * value makes this screen finish after it opens the table or settings, and "addmood" forces an
	 * insert.
	 */
	private String from = null;//是否从表格页面添加心情
	
	
	private GIFTView openView;
	private GIFTView giftView;
	/**
	 * Both latch to true on the first positive callback, and later callbacks never set them back
	 * to false; gift clicks and back-key handling check them before using the views.
	 */
	private boolean enableGIFT = false;
	private boolean enableOPEN = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_mood);
					
		setupViews();
			
		init();
		// init() has already run, so `from` is null unless the table started a back-fill. Gift,
		// open and TCU setup happen only when it is null.
		if (from == null) {			
			enableGIFT = false;
			enableOPEN = false;	
			findViewById(R.id.gift).setVisibility(View.GONE);
			findViewById(R.id.gift).setOnClickListener(this);
			// This local shadows the field: it reads the promotion extras, while the field only
			// ever holds a back-fill's "from".
			String from = this.getIntent().getStringExtra("from");
			String stat = this.getIntent().getStringExtra("stat");
			String rid_n2 = this.getIntent().getStringExtra("rid_n2");

			// Only "not_de" with stat "1" takes the rid_n2 path. from and stat are then removed,
			// so later reads of this intent fall through to issueTCCKU, while rid_n2 stays in the
			// extras.
			if ("not_de".equals(from) && "1".equals(stat) ) {
				TCUManager.getInstance().issueTCCKUFromNOTDE(ChooseMoodActivity.this, rid_n2);
				Intent mIntent = this.getIntent(); 
				mIntent.removeExtra("from");
				mIntent.removeExtra("stat");
				this.setIntent(mIntent); 
			}else{
				TCUManager.getInstance().issueTCCKU(ChooseMoodActivity.this);
			}
			TCUManager.getInstance().setGIFTStateCallback(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();      
	}

    @Override
    protected void onDestroy(){
    	// giftView can exist only when from was null, because only that path registers the
    	// callback that builds it.
    	if (from == null && null != giftView) {
    		giftView.destory();
    	}

    	super.onDestroy();
    }

	private void setupViews() {
		preferences = getSharedPreferences("mobi.evnevik.android.moodnotes_preferences", MODE_PRIVATE);

		toast = ToastUtils.getToastInstance(this);
		
		chooseMoodLy = (RelativeLayout) findViewById(R.id.chooseMoodLy);
		chooseMoodLy.setOnClickListener(this);
		
		tableBt = (Button) findViewById(R.id.tableBt);
		tableBt.setOnClickListener(this);

		settingsBt = (Button) findViewById(R.id.settingsBt);
		settingsBt.setOnClickListener(this);

		facePic = (ImageView) findViewById(R.id.facePic);
		facePic.setOnClickListener(this);
		
		addMood = (Button) findViewById(R.id.addButton);
		addMood.setOnClickListener(this);

		greetingsPic = (ImageView)findViewById(R.id.greetingsPic);
		greetingsPic.setOnClickListener(this);
		
		dateText = (TextView)findViewById(R.id.dateText);
	}

	private void init() {
		
		time.setToNow();
		sysyear = time.year;
		// Time.month counts from 0, so 1 is added to get months 1 to 12, the form stored in the
		// database rows and shown in dateText.
		sysmonth = 1 + time.month;
		sysday = time.monthDay;
		syshour = time.hour;
		sysminute = time.minute;
		
		Bundle bundle = getIntent().getExtras();
		// A back-fill from the table replaces the date with "updateYear", "updateMonth" and
		// "updateDay"; other extras, such as a promotion's, keep today and leave `from` null.
		if(bundle!=null && bundle.containsKey("updateYear")){
			sysyear = getIntent().getExtras().getInt("updateYear");	//获取补录年份
			sysmonth = getIntent().getExtras().getInt("updateMonth");	//获取补录月份
			sysday = getIntent().getExtras().getInt("updateDay");	//获取补录日
			from = getIntent().getExtras().getString("from");
		}else{
			sysyear = time.year;
			sysmonth = 1 + time.month;
			sysday = time.monthDay;
		}

		//获取数据库实例
		helper = new MoodDBHandler(this);
		
		chooseMoodLy.setBackgroundResource(R.color.yellow);
		
        /**
    	 * 英文界面
    	 */
    	if(!getResources().getConfiguration().locale.getLanguage().equals("zh")){
    		greetingsPic.setBackgroundResource(R.drawable.greetings_en);
    		dateText.setText(sysyear+"/"+sysmonth+"/"+sysday);
    	}else{
    		dateText.setText(sysyear+"年"+sysmonth+"月"+sysday+"日");
    	}
		facePic.setBackgroundResource(R.drawable.face_yellow);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tableBt) {
			Intent intent = new Intent();
			intent.setClass(ChooseMoodActivity.this, TableActivity.class);
			startActivity(intent);
			// A back-fill instance closes itself here so it does not stay under the table or
			// settings screen.
			if(from!=null){
				finish();
			}
			
		} else if (v.getId() == R.id.settingsBt) {
			Intent intent = new Intent();
			intent.setClass(ChooseMoodActivity.this, SettingsActivity.class);
			startActivity(intent);
			if(from!=null){
				finish();
			}
			
		} else if(v.getId()==R.id.chooseMoodLy
				||v.getId()==R.id.facePic
				||v.getId()==R.id.greetingsPic){
			//每点一次变换一种心情
			if(mediaPlayer!=null){
				mediaPlayer.release();
			}
			if(moodType==1){
				mediaPlayer=MediaPlayer.create(ChooseMoodActivity.this, R.raw.face_orange);
				chooseMoodLy.setBackgroundResource(R.color.orange);
				facePic.setBackgroundResource(R.drawable.face_orange);
				moodType=2;

			}else if(moodType==2){
				mediaPlayer=MediaPlayer.create(ChooseMoodActivity.this, R.raw.face_purple);
				chooseMoodLy.setBackgroundResource(R.color.purple);
				facePic.setBackgroundResource(R.drawable.face_purple);
				moodType=6;

			}else if(moodType==6){
				mediaPlayer=MediaPlayer.create(ChooseMoodActivity.this, R.raw.face_blue);
				chooseMoodLy.setBackgroundResource(R.color.blue);
				facePic.setBackgroundResource(R.drawable.face_blue);
				moodType=4;

			}else if(moodType==4){
				mediaPlayer=MediaPlayer.create(ChooseMoodActivity.this, R.raw.face_rose);
				chooseMoodLy.setBackgroundResource(R.color.rose);
				facePic.setBackgroundResource(R.drawable.face_rose);
				moodType=5;

			}else if(moodType==5){
				mediaPlayer=MediaPlayer.create(ChooseMoodActivity.this, R.raw.face_green);
				chooseMoodLy.setBackgroundResource(R.color.green);
				facePic.setBackgroundResource(R.drawable.face_green);
				moodType=3;

			}else if(moodType==3){
				mediaPlayer=MediaPlayer.create(ChooseMoodActivity.this, R.raw.face_gray);
				chooseMoodLy.setBackgroundResource(R.color.gray);
				facePic.setBackgroundResource(R.drawable.face_gray);
				moodType=7;
			}else if(moodType==7){
				mediaPlayer=MediaPlayer.create(ChooseMoodActivity.this, R.raw.face_yellow);
				chooseMoodLy.setBackgroundResource(R.color.yellow);
				facePic.setBackgroundResource(R.drawable.face_yellow);
				moodType=1;
			}
			mediaPlayer.start();

		}else if (v.getId() == R.id.addButton) {
			ContentValues cv = new ContentValues();
			// Inserts when the shown date has no saved mood or when adding from the table
			// ("addmood"); otherwise only mood_type of the row for sysyear/sysmonth/sysday is
			// overwritten.
			if ((MoodUtil.getMoodType(this, sysyear, sysmonth, sysday) == -1)||(from !=null && from.equals("addmood"))) {
				String moodText = null;
				String moodPic = null;
				String moodVoice = null;
				int day = sysday;
				int month = sysmonth;
				int year = sysyear;
				// A new row gets null text, picture and voice, the current time in milliseconds as
				// its timestamp and an interval of 0. Its date columns hold the shown day, which
				// need not be today.
				long timestamp = System.currentTimeMillis();		//当前时间戳
				long interval = 0;									//心情修改间隔
				
				cv.put("mood_text", moodText);
				cv.put("mood_pic", moodPic);
				cv.put("mood_voice", moodVoice);
				cv.put("mood_type", moodType);
				cv.put("day", day);
				cv.put("month", month);
				cv.put("year", year);
				cv.put("timestamp", timestamp);
				cv.put("interval", interval);
				helper.insert(cv);
				
			} else {
				cv.put("mood_type", moodType);
				// The three placeholders take the date as strings, so the selection matches on
				// year, month and day.
				String selection = "year=?and month =?and day=?";
				String[] selectionArgs = new String[3];
				selectionArgs[0] = String.valueOf(sysyear);
				selectionArgs[1] = String.valueOf(sysmonth);
				selectionArgs[2] = String.valueOf(sysday);
				helper.update(cv, selection, selectionArgs);
				
			}
			
			// The dialog opens after the write in either branch and gets the same mood, date and
			// from, so it receives the values that were just saved.
			AddMoodDialog dialog = new AddMoodDialog(this, moodType, sysyear, sysmonth, sysday,from);
			dialog.show();
			
		}else if (v.getId() == R.id.gift) {
			// Does nothing until onGIFTStateChange has enabled the gift and built its view; the
			// button stays hidden until then.
			if (enableGIFT) {
				if (null != giftView) {
					giftView.showGIFT(true);
				}
			}
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = false;
    	// Back goes first to a showing gift view and then to a showing open view, and each of
    	// these decides the return value. Otherwise the exit dialog appears and the key is
    	// consumed; other keys get the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (enableGIFT && null != giftView && giftView.shows()) {
    			ret = giftView.onKeyDown(keyCode, event);
    		}else if (enableOPEN && null != openView && openView.shows()) {
    			ret = openView.onKeyDown(keyCode, event);
    		} else{
    			showExit();
    			ret = true;
    		}
    	}else {
    		ret = super.onKeyDown(keyCode, event);
    	}
    	
    	return ret;
    }
    
    private void showExit() {
		DialogEx exitDialog = new DialogEx(this, R.style.DialogEx,
				false);
		exitDialog.setCanceledOnTouchOutside(false);
		// Positive finishes this activity, while neutral only moves the task to the background and
		// keeps the activity alive; this listener ignores any other button value.
		exitDialog.setOnExitButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					ChooseMoodActivity.this.finish();
				} else if (which == DialogInterface.BUTTON_NEUTRAL) {
					moveTaskToBack(true);
				}
			}
		});
		exitDialog.show();
	}

	@Override
	public void onGIFTStateChange(boolean giftAvil) {
		// Only the first true call acts; false calls and repeats are ignored, so the gift view is
		// built once per activity.
		if (!enableGIFT && giftAvil) {
			enableGIFT = giftAvil;

			if (enableGIFT) {
				// runOnUiThread posts the view creation and the visibility change, so they run on
				// the UI thread whichever thread delivers the callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						giftView = new GIFTView(ChooseMoodActivity.this);
						giftView.setHost(ChooseMoodActivity.this);
						giftView.initGIFTFrame(TC_GIFT_CATEGORY.GIFT);
						findViewById(R.id.gift).setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}	

	@Override
	public void onOPENStateChange(boolean openAvil) {
		// Returns early once the activity is finishing, so no open view is built for a closing
		// screen.
		if (isFinishing()) {
			return;
		}
		
		if (!enableOPEN && openAvil) {
			enableOPEN = openAvil;

			if (enableOPEN) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						openView = new GIFTView(ChooseMoodActivity.this);
						openView.setHost(ChooseMoodActivity.this);
						openView.initGIFTFrame(TC_GIFT_CATEGORY.OPEN);

						if (null != openView) {
							// Unlike the gift, the open view is shown as soon as it is built,
							// without a click.
							openView.showGIFT(true);
						}
					}
				});
			}
		}
	}

}
