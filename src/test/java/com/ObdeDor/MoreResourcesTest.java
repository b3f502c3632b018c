/*
 * Drives the MoreResources screen reached from HomeScreen: its text pages and links, the rows that
 * fire share, rate, website and mail intents, and the daily reminder. setReminder runs the
 * CustomTimePicker round trip and passes its result code back to MoreResources. The tests then
 * check the reminder label, the rescheduled alarm, the roll to the next day and the notification
 * the alarm posts.
 */
package com.ObdeDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ResurseCrestine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MoreResourcesTest {

	static MoreResources openMore() {
		HomeScreen home = HomeScreenTest.launch();
		return Host.open(home, home.findViewById(R.id.ll_main_MoreResources), MoreResources.class);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static AlarmManager alarms(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Opens the reminder row, sets the switch and the time, presses Set and hands the result back.
	 */
	static void setReminder(MoreResources more, boolean on, int hour, int minute) {
		// The picker is started for a result, so its outcome only reaches MoreResources once
		// receiveResult is called below.
		CustomTimePicker picker = Host.open(more, more.findViewById(R.id.rl_reminder), CustomTimePicker.class);
		((Switch) picker.findViewById(R.id.switch1)).setChecked(on);
		TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker1);
		time.setCurrentHour(hour);
		time.setCurrentMinute(minute);
		picker.findViewById(R.id.settime).performClick();
		// Pressing Set must finish the picker; otherwise there is no result to pass back.
		assertTrue(picker.isFinishing());
		// Returns the picker's result code together with the original request intent and no data
		// intent, as the system would after the picker finishes.
		Intent request = shadowOf(more).getNextStartedActivityForResult().intent;
		shadowOf(more).receiveResult(request, shadowOf(picker).getResultCode(), null);
	}

	@Test
	public void pagesShowTheirTextAndLinksAndTheRowsFireTheirIntents() {
		MoreResources more = openMore();
		links links = Host.open(more, more.findViewById(R.id.rl_links), links.class);
		Spanned text = (Spanned) ((TextView) links.findViewById(R.id.tv_text_description)).getText();
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		// The description holds exactly three URL spans; clicking the first must start a VIEW
		// intent for its address.
		assertEquals(3, spans.length);
		spans[0].onClick(links.findViewById(R.id.tv_text_description));
		Intent browser = shadowOf(links).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://biblia.example", browser.getDataString());
		// Each page gets its title and description from string resources, checked here against the
		// same resource ids.
		assertEquals(more.getString(R.string.links_title), text(links, R.id.tv_text_title));

		AboutUs about = Host.open(more, more.findViewById(R.id.rl_aboutus), AboutUs.class);
		assertEquals(more.getString(R.string.about_us), text(about, R.id.tv_text_description));
		freebook guide = Host.open(more, more.findViewById(R.id.rl_freebibleguide), freebook.class);
		assertTrue(text(guide, R.id.tv_text_description).contains("info@obdedor.example"));

		more.findViewById(R.id.rl_shareapp).performClick();
		// The share text must carry the app's package id, the same one the rate row uses in its
		// market URI.
		assertTrue(shadowOf(more).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("id=com.ResurseCrestine"));
		more.findViewById(R.id.rl_rateapp).performClick();
		assertEquals("market://details?id=com.ResurseCrestine", shadowOf(more).getNextStartedActivity().getDataString());
		more.findViewById(R.id.rl_viewWebsite).performClick();
		assertEquals("http://obdedor.example", shadowOf(more).getNextStartedActivity().getDataString());
		more.findViewById(R.id.rl_morebibleapplications).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(more).getNextStartedActivity().getAction());
		more.findViewById(R.id.rl_contactus).performClick();
		assertEquals("mailto:info@obdedor.example", shadowOf(more).getNextStartedActivity().getDataString());
	}

	@Test
	public void theReminderIsRescheduledAtTheChosenTimeOrTurnedOff() {
		MoreResources more = openMore();
		// The label first shows the 9:00 AM default that HomeScreen stored on launch.
		assertEquals("Alarmă pentru Mana Cerească Zilnică \n9:00 AM", text(more, R.id.tv_reminder));

		// 23:59 is shown as 11:59 PM, and the new alarm fires daily at that same hour and minute.
		setReminder(more, true, 23, 59);
		assertEquals("Alarmă pentru Mana Cerească Zilnică \n11:59 PM", text(more, R.id.tv_reminder));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms(more)).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(59, at.get(Calendar.MINUTE));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// Turning the switch off changes the label to Off; the hour and minute passed here are
		// ignored by the check.
		setReminder(more, false, 8, 0);
		assertEquals("Alarmă pentru Mana Cerească Zilnică \nOff", text(more, R.id.tv_reminder));
	}

	@Test
	public void theHourLabelsAndAPassedTimeRollToTomorrow() {
		MoreResources more = openMore();
		// Hour 0 is shown as 12 AM.
		setReminder(more, true, 0, 5);
		assertEquals("Alarmă pentru Mana Cerească Zilnică \n12:05 AM", text(more, R.id.tv_reminder));
		// Noon is shown as 12 PM, not 12 AM.
		setReminder(more, true, 12, 0);
		assertEquals("Alarmă pentru Mana Cerească Zilnică \n12:00 PM", text(more, R.id.tv_reminder));
		// Hours after noon drop by 12, and the hour is padded to two digits, giving 01.
		setReminder(more, true, 13, 0);
		assertEquals("Alarmă pentru Mana Cerească Zilnică \n01:00 PM", text(more, R.id.tv_reminder));

		// The moment the screen loaded has passed, so that time is tomorrow's.
		Calendar now = (Calendar) MoreResources.calNow.clone();
		// calNow and calSet are static fields on MoreResources; calSet is set to the moment calNow
		// recorded before the picker runs.
		MoreResources.calSet = (Calendar) now.clone();
		setReminder(more, true, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(shadowOf(alarms(more)).getNextScheduledAlarm().getTriggerAtMs());
		// The expected trigger is one day after calNow; Calendar.add carries over month and year
		// ends, so the DAY_OF_YEAR comparison holds at year end too.
		now.add(Calendar.DATE, 1);
		assertEquals(now.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void theAlarmPostsTheReminderThatOpensTheDailyMannaUnlessItIsOff() throws Exception {
		MoreResources more = openMore();
		NotificationManager notifications = (NotificationManager) more.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the alarm that HomeScreen scheduled on launch, and sends it as AlarmManager would.
		PendingIntent daily = shadowOf(alarms(more)).getNextScheduledAlarm().operation;
		daily.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(notifications).size());
		// The notification's content intent opens DailyHeavenlyManna with the Title and FolderName
		// extras shown below.
		PendingIntent open = shadowOf(notifications).getAllNotifications().get(0).contentIntent;
		Intent manna = shadowOf(open).getSavedIntent();
		assertEquals(DailyHeavenlyManna.class.getName(), manna.getComponent().getClassName());
		assertEquals("Daily Manna for", manna.getStringExtra("Title"));
		assertEquals("Manna", manna.getStringExtra("FolderName"));

		// Clears the first notification so the count below reflects only the second send.
		notifications.cancelAll();
		setReminder(more, false, 9, 0);
		// The same PendingIntent is sent again after the reminder is turned off; the receiver must
		// post nothing.
		daily.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications).size());
	}
}
