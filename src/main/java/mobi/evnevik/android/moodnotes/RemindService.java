/*
 * Keeps a daily reminder alarm in step with the shared preferences that SettingsActivity writes.
 * Each start reads the reminder switch and the stored reminder time. If reminders are on and
 * MoodUtil.todayhasSave returns 0, it schedules a repeating RTC_WAKEUP alarm that broadcasts a
 * "MOOD_REMIND" intent with the reminder text. Otherwise it cancels that alarm.
 */
package mobi.evnevik.android.moodnotes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import mobi.evnevik.android.util.MoodUtil;

public class RemindService extends Service{
	private SharedPreferences preferences;
	private PendingIntent pendingIntent;
	private AlarmManager alarmManager;

	private long timePickerTime;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = getSharedPreferences("mobi.evnevik.android.moodnotes_preferences", Context.MODE_PRIVATE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// With no stored time, the default -1 is below the current time and takes the first branch
		// below.
		timePickerTime = preferences.getLong("timePicker_time", -1L);

		boolean remindOpen = preferences.getBoolean("remindOpen", true);
		// Reminders count as on until toggled off; any todayhasSave result other than 0 cancels
		// instead.
		if (remindOpen && MoodUtil.todayhasSave(this)==0) {
			Intent it = new Intent("MOOD_REMIND");
			it.putExtra("msg", getResources().getString(R.string.mood_remind));
			// Intent matching ignores extras, so the same action and request code 0 make the else
			// branch build a matching PendingIntent, which cancel needs to find this alarm.
			pendingIntent = PendingIntent.getBroadcast(this, 0, it, 0);

			alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			
			// A stored time already past starts at its next daily occurrence. For example, 21:00
			// saved when it is 22:00 first fires at 21:00 the next day, and so it does when saved
			// days earlier.
			if (timePickerTime < System.currentTimeMillis()) {
				// Integer division counts whole days since the stored time; e.g. 1.5 days ago
				// gives 1, plus 1 is 2, so the first alarm is stored time plus 2 days, half a day
				// ahead.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timePickerTime + ((System.currentTimeMillis() - timePickerTime) / AlarmManager.INTERVAL_DAY + 1) * AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
			} else {
				// A future stored time is used as is, so the first reminder is that exact moment.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timePickerTime, AlarmManager.INTERVAL_DAY, pendingIntent);
			}
		} else {
			Intent it = new Intent("MOOD_REMIND");
			it.putExtra("msg", getResources().getString(R.string.mood_remind));
			pendingIntent = PendingIntent.getBroadcast(this, 0, it, 0);

			alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
