/*
 * Posts a reminder notification when a broadcast with action "MOOD_REMIND" arrives and ignores any
 * other action. onReceive stores the context in a field that showNotification reads, so
 * showNotification depends on onReceive running first. The notification shows the current date on
 * a custom layout with a language-dependent background and opens ChooseMoodActivity when tapped.
 */
package mobi.evnevik.android.moodnotes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeReceiver extends BroadcastReceiver {
	public Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String s = intent.getAction();
		if (s.equals("MOOD_REMIND")) {
			showNotification();
		}
	}

	private void showNotification() {
		// The month has no leading zero; the day always has two digits.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);

		int icon = R.drawable.icon;
		CharSequence tickerText = context.getResources().getString(
				R.string.mood_remind);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.remind_notification);
		contentView.setTextViewText(R.id.notification_time, time);
		// Any language other than Chinese gets the English background image.
		if (!context.getResources().getConfiguration().locale
				.getLanguage().equals("zh")) {
			contentView.setImageViewResource(R.id.notification_bg,
					R.drawable.notification_en);
		}else{
			contentView.setImageViewResource(R.id.notification_bg,
					R.drawable.notification);
		}
		notification.contentView = contentView;
		Intent notificationIntent = new Intent(context,
				ChooseMoodActivity.class);
		// Request code 0 and no flags.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
		// Auto-cancel removes the notification once tapped, and the fixed id 0 means each new
		// reminder replaces the previous one.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		mNotificationManager.notify(0, notification);
	}

}
