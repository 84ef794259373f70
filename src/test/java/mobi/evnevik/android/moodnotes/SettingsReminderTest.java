/*
 * Drives the settings, about and reminder parts of the app. Their effects are checked through the
 * default shared preferences, started intents and services, scheduled alarms and posted
 * notifications. openSettings reaches the settings screen through the mood screen's settings
 * button. The reminder tests run RemindService directly through Robolectric and inspect the shadow
 * alarm manager. The notification test fires the MOOD_REMIND broadcast and reads back what was
 * posted.
 */
package mobi.evnevik.android.moodnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class SettingsReminderTest extends DeviceTestBase {
    /**
     * Opens the file that Android's default preferences use, named after the package plus
     * _preferences, with mode 0 (private).
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("mobi.evnevik.android.moodnotes_preferences", 0);
    }

    private SettingsActivity openSettings() {
        start(ChooseMoodActivity.class).findViewById(R.id.settingsBt).performClick();
        return next(SettingsActivity.class);
    }

    @Test
    public void settingsStoreTogglesAndTimeThenRestartTheReminder() {
        SettingsActivity settings = openSettings();
        TimePicker picker = settings.findViewById(R.id.timepicker);
        // The picker shows hour 21 when no time has been saved yet.
        assertEquals(21, (int) picker.getCurrentHour());
        settings.findViewById(R.id.isHelp_Bt).performClick();
        assertFalse(prefs().getBoolean("helpIsOpen", true));
        // Each picker change is written immediately, both as separate hour and minute values and
        // as a full timestamp whose local time of day formats as 07:45.
        picker.setCurrentHour(7);
        picker.setCurrentMinute(45);
        assertEquals(7, prefs().getInt("timePicker_hour", -1));
        assertEquals(45, prefs().getInt("timePicker_minute", -1));
        Date at = new Date(prefs().getLong("timePicker_time", -1));
        assertEquals("07:45", new SimpleDateFormat("HH:mm").format(at));
        // Turning the reminder off is saved as remindOpen false and hides the time picker.
        settings.findViewById(R.id.remind_Bt).performClick();
        assertFalse(prefs().getBoolean("remindOpen", true));
        assertEquals(View.GONE, picker.getVisibility());
        // Leaving settings with back is expected to start RemindService.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(RemindService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aboutLinksStartTheirIntents() {
        openSettings().findViewById(R.id.about_jump_Bt).performClick();
        AboutActivity about = next(AboutActivity.class);
        about.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_body), share.getStringExtra(Intent.EXTRA_TEXT));
        about.findViewById(R.id.feedback).performClick();
        assertEquals(Uri.parse(app.getString(R.string.feedback_link)), shadowOf(app).getNextStartedActivity().getData());
        about.findViewById(R.id.moreApps).performClick();
        assertEquals(Uri.parse(app.getString(R.string.more_link)), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void reminderAlarmIsSetDailyUntilTodayIsSaved() {
        // The saved reminder time is one hour (3,600,000 ms) in the past. The alarm is therefore
        // expected one day (86,400,000 ms) after it, that is 23 hours from now, then repeating
        // daily.
        long past = System.currentTimeMillis() - 3_600_000L;
        prefs().edit().putLong("timePicker_time", past).commit();
        Robolectric.buildService(RemindService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(past + 86_400_000L, alarm.getTriggerAtMs());
        assertEquals(86_400_000L, alarm.getIntervalMs());
        // The alarm's pending intent carries the MOOD_REMIND action, the same one broadcast in the
        // notification test.
        assertEquals("MOOD_REMIND", shadowOf(alarm.operation).getSavedIntent().getAction());

        Time today = new Time();
        today.setToNow();
        // Time.month is zero-based, hence the +1. Once a mood of type 1 is saved for today, the
        // next start of the service must leave no alarm scheduled.
        save(today.year, today.month + 1, today.monthDay, 1, null);
        Robolectric.buildService(RemindService.class).create().startCommand(0, 2);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void reminderBroadcastPostsNotificationOpeningTheMoodScreen() {
        app.sendBroadcast(new Intent("MOOD_REMIND"));
        // Broadcast delivery is queued on the main looper, which must be idled before the
        // notification exists.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals(R.layout.remind_notification, notification.contentView.getLayoutId());
        View shown = notification.contentView.apply(app, null);
        // The pattern yyyy-M-dd leaves the month unpadded but pads the day: the fifth of March
        // shows as the year followed by -3-05.
        assertEquals(new SimpleDateFormat("yyyy-M-dd").format(new Date()),
                ((TextView) shown.findViewById(R.id.notification_time)).getText().toString());
        ImageView art = shown.findViewById(R.id.notification_bg);
        assertEquals(R.drawable.notification_en, shadowOf(art.getDrawable()).getCreatedFromResId());
        // Tapping the notification must open the mood screen.
        assertEquals(ChooseMoodActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
