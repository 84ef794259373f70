/*
 * Settings screen that edits the preferences file RemindService reads: an about link, a help
 * toggle, a reminder toggle and a 24-hour time picker. Each change is committed at once. A time
 * change stores the hour, the minute and an absolute timestamp, which is that time of day on the
 * calendar's date. A time change or reminder toggle sets isSettingTime, so pressing Back starts
 * RemindService to reschedule or cancel the alarm. onCreate runs setupViews before init, because
 * init reads the views and preferences it assigns.
 */
package mobi.evnevik.android.moodnotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingsActivity extends Activity implements OnClickListener {
	private RelativeLayout settingsLy;
	private Button aboutJump;
	private Button isHelpBt, remindBt;
	private ImageView isHelpPic, remindPic;
	private TimePicker timePicker;

	/**
	 * Each edit is committed right away, so RemindService reads current values when Back starts
	 * it.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;

	//获取系统时间
	private int syshour;
	private int sysminute;
	private int sysyear,sysmonth,sysday;

	private int timePickerHour;
	private int timePickerMinute;
	
	private Time time = new Time();
	
	/**
	 * Set by a time change or a reminder toggle, never by the help toggle; decides whether Back
	 * starts RemindService.
	 */
	private boolean isSettingTime = false;

	private SimpleDateFormat fmt = new SimpleDateFormat();
	//日历
	private Calendar calendar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		setupViews();
		init();
	}

	private void setupViews() {
		time.setToNow();
		sysyear = time.year;
		sysmonth = time.month + 1;
		sysday = time.monthDay;
		syshour = time.hour;
		sysminute = time.minute;
		
		// Created at the moment the screen opens; the picker listener overwrites only the time of
		// day, so stored timestamps keep this date.
		calendar=Calendar.getInstance();
		preferences = getSharedPreferences("mobi.evnevik.android.moodnotes_preferences", Activity.MODE_PRIVATE);
		editor = getSharedPreferences("mobi.evnevik.android.moodnotes_preferences", Context.MODE_PRIVATE).edit();
		
		settingsLy = (RelativeLayout)findViewById(R.id.settingsLy);
		
		aboutJump = (Button)findViewById(R.id.about_jump_Bt);
		aboutJump.setOnClickListener(this);

		isHelpBt = (Button)findViewById(R.id.isHelp_Bt);
		isHelpBt.setOnClickListener(this);
		isHelpPic = (ImageView)findViewById(R.id.isHelp_pic);

		remindBt = (Button)findViewById(R.id.remind_Bt);
		remindBt.setOnClickListener(this);
		remindPic = (ImageView)findViewById(R.id.remind_pic);


		timePicker = (TimePicker)findViewById(R.id.timepicker);
		timePicker.setIs24HourView(true);

		timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					editor.putInt("timePicker_hour", hourOfDay);
					editor.putInt("timePicker_minute", minute);
					
					// The text is not zero-padded; for example, 9 and 5 give "9:5", which this
					// pattern reads as 09:05.
					fmt.applyPattern("HH:mm");
					try {
						Date date = fmt.parse(hourOfDay+":"+minute);
						calendar.set(Calendar.HOUR_OF_DAY,date.getHours());
						calendar.set(Calendar.MINUTE, date.getMinutes());
						// Seconds and milliseconds are zeroed so the timestamp falls exactly on
						// the chosen minute.
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// Example: opened at 14:30, picking 21:00 stores that day at 21:00:00.000,
					// while 08:00 stores that day's 08:00, already past, which RemindService moves
					// to the next day.
					editor.putLong("timePicker_time", calendar.getTimeInMillis());
					editor.commit();
					isSettingTime = true;
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// キーイベント・BACK
			if (isSettingTime) {
				startService(new Intent(SettingsActivity.this, RemindService.class));
			} else {
				finish();
			}
		}
		// Back still reaches the default handling after either branch.
		return super.onKeyDown(keyCode, event);
	}

	private void init() {
		// 国际化
		Configuration config = getResources().getConfiguration();
		if (!config.locale.getLanguage().equals("zh")) { 
			// Any language other than Chinese gets the English background image.
			settingsLy.setBackgroundResource(R.drawable.settings_bg_en);
		}

		// -1 marks a value never saved; the picker then shows 21:00.
		timePickerHour = preferences.getInt("timePicker_hour", -1);
		timePickerMinute = preferences.getInt("timePicker_minute", -1);
		if (timePickerHour == -1) {
			timePicker.setCurrentHour(21);  // 晚9点
		} else {
			timePicker.setCurrentHour(timePickerHour);
		}
		if (timePickerMinute == -1) {
			timePicker.setCurrentMinute(0);
		} else {
			timePicker.setCurrentMinute(timePickerMinute);
		}

		boolean helpIsOpen = preferences.getBoolean("helpIsOpen", true);
		if (helpIsOpen) {
			isHelpPic.setVisibility(View.VISIBLE);
		} else {
			isHelpPic.setVisibility(View.GONE);
		}

		// The default of true matches the default RemindService uses, so both agree before the
		// first toggle.
		boolean remindOpen = preferences.getBoolean("remindOpen", true);
		if (remindOpen) {
			remindPic.setVisibility(View.VISIBLE);
			timePicker.setVisibility(View.VISIBLE);
		} else {
			remindPic.setVisibility(View.GONE);
			timePicker.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.about_jump_Bt) {
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.isHelp_Bt) {
			// The toggle follows what is on screen now; the new state is saved for init and for
			// RemindService.
			if (isHelpPic.isShown()) {
				isHelpPic.setVisibility(View.GONE);
				editor.putBoolean("helpIsOpen", false);
			} else {
				isHelpPic.setVisibility(View.VISIBLE);
				editor.putBoolean("helpIsOpen", true);
			}
			editor.commit();
		} else if (v.getId() == R.id.remind_Bt) {
			if (remindPic.isShown()) {
				remindPic.setVisibility(View.GONE);
				timePicker.setVisibility(View.GONE);
				editor.putBoolean("remindOpen", false);
			} else {
				remindPic.setVisibility(View.VISIBLE);
				timePicker.setVisibility(View.VISIBLE);
				editor.putBoolean("remindOpen", true);
			}
			editor.commit();
			// Turning reminders off or on also needs RemindService on Back, which cancels or
			// schedules the alarm.
			isSettingTime = true;
		}
	}
}
