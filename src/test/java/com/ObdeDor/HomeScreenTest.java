/*
 * Launches HomeScreen from the launcher intent that the manifest resolves, then checks three
 * things: the screen each tile opens, the first-launch daily alarm together with its stored
 * preferences, and the confirmation shown on back. The launch helper is also used by the hymns,
 * more-resources and devotions tests.
 */
package com.ObdeDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ResurseCrestine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Starts the manifest's launcher, as the device does.
	 */
	static HomeScreen launch() {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher component is asserted, so a change in the manifest's launcher activity
		// fails here before any screen test runs.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(HomeScreen.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(HomeScreen.class, launcher).setup().get();
	}

	@Test
	public void eachTileOpensItsScreen() {
		HomeScreen home = launch();
		// The tiles and the screens arrays are matched by index. The first two tiles both open
		// DailyHeavenlyManna, so any reordering must change both arrays together.
		int[] tiles = { R.id.ll_main_DailyManna, R.id.ll_main_SongsinNight, R.id.ll_main_MorningDevotions,
				R.id.ll_main_HymnOfDawn, R.id.ll_main_AudioDiscource, R.id.ll_main_AudioResources,
				R.id.ll_main_BibeStudio, R.id.ll_main_BibleVideos, R.id.ll_main_MoreResources };
		Class<?>[] screens = { DailyHeavenlyManna.class, DailyHeavenlyManna.class, MorningDevotions.class,
				HymnsOfDawn.class, AudioDiscourses.class, AudioResources.class,
				com.ObdeDor.epub.HomeActivity.class, BibleVideos.class, MoreResources.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			// The screen's onCreate runs with the extras the tile passes.
			ActivityController<?> screen = Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), opened).setup();
			assertNotNull(screen.get().getWindow().getDecorView());
			// Each screen is torn down before the next tile is clicked, so nine screens are never
			// live at once.
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void firstLaunchSchedulesTheNineOClockAlarmOnce() {
		launch();
		AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		// The alarm repeats every day, and the calendar checks below pin its first trigger to
		// 09:00 local time.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		// The alarm's PendingIntent must target AlarmReceiver.
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Launch also stores the chosen time both as a label and as hour, minute and am/pm fields.
		assertEquals("9:00 AM", prefs.getString("time", null));
		assertEquals(9, prefs.getInt("hour", -1));
		assertEquals(0, prefs.getInt("min", -1));
		assertEquals("am", prefs.getString("am_pm", null));
		assertTrue(prefs.getBoolean("isCheckedAgain", false));

		// Clears the recorded alarms so that any alarm seen afterwards could only come from the
		// second launch.
		shadowOf(alarmManager).getScheduledAlarms().clear();
		launch();
		// With the preferences saved by the first launch already in place, the second launch
		// schedules nothing.
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
	}

	@Test
	public void backAsksBeforeLeaving() {
		HomeScreen home = launch();
		home.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Păr\u0103si\u0163i Aplica\u0163ia?", shadowOf(dialog).getMessage().toString());
		// The positive button keeps the app open, and the negative button is the one that leaves.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The finish is posted to the main looper, so it only shows after idling.
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
	}
}
