/*
 * Runs when the alarm broadcast arrives. It checks two stored flags, makes sure the notification
 * channel exists, and posts a notification whose tap starts DailyHeavenlyManna through a pending
 * intent.
 */
package com.ObdeDor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.ResurseCrestine.R;

/**
 * The daily reminder: posts a notification that opens the Daily Manna, unless the reminder was
 * turned off in CustomTimePicker.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "daily_manna";

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Skips only when firstAttampt is true and isChecked is false. Before firstAttampt is
		// stored, both read false and the reminder is always posted.
		if (prefs.getBoolean("firstAttampt", false) && !prefs.getBoolean("isChecked", false)) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist from Android 8 on; creating the same id again on later alarms leaves the
		// existing channel in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Mana Cerească Zilnică", NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent mannaIntent = new Intent(context, DailyHeavenlyManna.class)
				.putExtra("Title", "Daily Manna for").putExtra("FolderName", "Manna")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mannaIntent, PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.android_notification_icon)
				.setContentTitle("Resurse Creştine")
				.setContentText("Mana Cerească Zilnică")
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		// The fixed id 2 makes each day's notification replace the previous one instead of adding
		// another.
		manager.notify(2, builder.build());
	}
}
