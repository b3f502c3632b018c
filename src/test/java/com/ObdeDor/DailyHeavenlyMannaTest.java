/*
 * Robolectric tests for the daily manna screen, opened from two home tiles. They check today's
 * text with Romanian month names, picking a day, and stepping by day across month ends, a leap day
 * and the year end. They also cover the share intent, font size set through CustomFontSeekbar,
 * stored and applied on open, playing the day's audio and the alert shown without a connection.
 * Screen state is read through DailyHeavenlyManna's static date, title, description and
 * mediaPlayer fields.
 */
package com.ObdeDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.ResurseCrestine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DailyHeavenlyMannaTest {

	/**
	 * Month names indexed by Calendar.MONTH, so index 0 is January and 11 is December.
	 */
	static final String[] LUNI = { "Ianuarie", "Februarie", "Martie", "Aprilie", "Mai", "Iunie", "Iulie", "August",
			"Septembrie", "Octombrie", "Noiembrie", "Decembrie" };

	static DailyHeavenlyManna openTile(int tile) {
		HomeScreen home = HomeScreenTest.launch();
		return Host.open(home, home.findViewById(tile), DailyHeavenlyManna.class);
	}

	static String shown() {
		return DailyHeavenlyManna.date.getText().toString();
	}

	/**
	 * Picks month (1-12) and day in the search button's date picker.
	 */
	static void pick(DailyHeavenlyManna manna, int month, int day) {
		// Month is converted to the picker's zero-based month, so pick(manna, 3, 5) sets index 2,
		// which is March.
		manna.findViewById(R.id.btn_dailyMana_search).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2024, month - 1, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> true);
	}

	static void step(DailyHeavenlyManna manna, int button, String expected) {
		manna.findViewById(button).performClick();
		assertEquals(expected, shown());
	}

	@Test
	public void showsTodaysMannaAndStepsThroughTheYear() {
		DailyHeavenlyManna manna = openTile(R.id.ll_main_DailyManna);
		Calendar today = Calendar.getInstance();
		// Day then month name, for example "5 Martie".
		String day = today.get(Calendar.DAY_OF_MONTH) + " " + LUNI[today.get(Calendar.MONTH)];
		assertEquals("Mana Cerească Zilnică - " + day, shown());
		assertTrue(DailyHeavenlyManna.title.getText().toString().startsWith("Versetul zilei de " + day + ". - "));
		assertEquals("Mana pentru " + day + ".", DailyHeavenlyManna.description.getText().toString().trim());

		pick(manna, 12, 31);
		assertEquals("Mana Cerească Zilnică - 31 Decembrie", shown());
		// Stepping forward from 31 December wraps to 1 January, and stepping back wraps again.
		step(manna, R.id.btn_dailyHeavenly_tomorrowQuote, "Mana Cerească Zilnică - 1 Ianuarie");
		step(manna, R.id.btn_dailyHeavenly_yesterdayQuote, "Mana Cerească Zilnică - 31 Decembrie");
		pick(manna, 2, 28);
		// From 28 February the next day is 29 February and then 1 March, so the screen keeps a
		// leap-day entry.
		step(manna, R.id.btn_dailyHeavenly_tomorrowQuote, "Mana Cerească Zilnică - 29 Februarie");
		step(manna, R.id.btn_dailyHeavenly_tomorrowQuote, "Mana Cerească Zilnică - 1 Martie");
		step(manna, R.id.btn_dailyHeavenly_yesterdayQuote, "Mana Cerească Zilnică - 29 Februarie");
		pick(manna, 4, 30);
		// Stepping from 30 April goes straight to 1 May.
		step(manna, R.id.btn_dailyHeavenly_tomorrowQuote, "Mana Cerească Zilnică - 1 Mai");
		step(manna, R.id.btn_dailyHeavenly_yesterdayQuote, "Mana Cerească Zilnică - 30 Aprilie");
	}

	@Test
	public void sharesTheDaysText() {
		// The evening tile opens the same screen with another title and text.
		DailyHeavenlyManna manna = openTile(R.id.ll_main_SongsinNight);
		pick(manna, 3, 5);
		manna.findViewById(R.id.btn_dailyMana_share).performClick();
		Intent share = shadowOf(manna).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The subject puts the month before the day and has a double space after the dash.
		assertEquals("Mana de Seară -  Martie 5", share.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Versetul zilei de 5 Martie. - "));
		assertTrue(text.contains("Mana de seară pentru 5 Martie."));
		// The shared text ends with the app's share link.
		assertTrue(text.endsWith(com.ObdeDor.constants.Validator.shareLink));
	}

	@Test
	public void fontSizeAppliesAtOnceAndIsStoredOnSet() {
		DailyHeavenlyManna manna = openTile(R.id.ll_main_DailyManna);
		CustomFontSeekbar font = Host.open(manna, manna.findViewById(R.id.btn_dailyMana_textSize), CustomFontSeekbar.class);
		// Set without moving the slider stores its start size.
		font.findViewById(R.id.okay).performClick();
		// Pressing okay without moving the slider stores its starting size of 22.
		assertEquals(22, com.ObdeDor.constants.SharedPreferencesHandler.getIntValues(manna, "FontSize"));
		font = Host.open(manna, manna.findViewById(R.id.btn_dailyMana_textSize), CustomFontSeekbar.class);
		((SeekBar) font.findViewById(R.id.seekBar)).setProgress(17);
		float px = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity;
		assertEquals(30 * px, DailyHeavenlyManna.description.getTextSize(), 0.01);
		font.findViewById(R.id.okay).performClick();
		assertTrue(font.isFinishing());
		assertEquals(30, com.ObdeDor.constants.SharedPreferencesHandler.getIntValues(manna, "FontSize"));

		// A screen built directly with these extras reads the stored size of 30 when it is
		// created.
		DailyHeavenlyManna again = Robolectric.buildActivity(DailyHeavenlyManna.class,
				new Intent().putExtra("Title", "Daily Manna for").putExtra("FolderName", "Manna")).setup().get();
		assertEquals(30 * px, DailyHeavenlyManna.title.getTextSize(), 0.01);
	}

	@Test
	public void tappingTheTitlePlaysTheDaysAudio() {
		Host.serveMedia();
		DailyHeavenlyManna manna = openTile(R.id.ll_main_SongsinNight);
		pick(manna, 3, 5);
		manna.findViewById(R.id.screenTitle).performClick();
		assertEquals(View.VISIBLE, manna.findViewById(R.id.rl_dailyMana_audioPlay).getVisibility());
		// Tapping the title streams the day's audio, whose address ends in month/day.mp3, here
		// 3/5.
		Host.idleUntil(() -> DailyHeavenlyManna.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource("https://audio.daily-manna.example/embed/songs_night/rom/3/5.mp3"),
				shadowOf(DailyHeavenlyManna.mediaPlayer).getDataSource());
		assertEquals(View.VISIBLE, manna.findViewById(R.id.btn_dailyHeavenly_play_pauseButton).getVisibility());
		// Elapsed time starts as "0:0", in m:s without padding.
		assertEquals("0:0", ((android.widget.TextView) manna.findViewById(R.id.tv_starting_time)).getText().toString());
		assertEquals(1, shadowOf((NotificationManager) manna.getSystemService(Context.NOTIFICATION_SERVICE)).size());

		manna.findViewById(R.id.btn_dailyHeavenly_play_pauseButton).performClick();
		assertTrue(!DailyHeavenlyManna.mediaPlayer.isPlaying());

		// A day whose audio can't be loaded (the device's player then refuses to prepare) starts nothing.
		NotificationManager notifications = (NotificationManager) manna.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notifications, so a count of 0 below shows the failed load posted none.
		notifications.cancelAll();
		pick(manna, 3, 6);
		// Emulation is set on the current player and the 6 March address is set to throw, so
		// preparing it fails as it would on a device.
		shadowOf(DailyHeavenlyManna.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		ShadowMediaPlayer.addException(DataSource.toDataSource("https://audio.daily-manna.example/embed/songs_night/rom/3/6.mp3"),
				new java.io.IOException("unreachable"));
		manna.findViewById(R.id.screenTitle).performClick();
		Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!DailyHeavenlyManna.mediaPlayer.isPlaying());
		assertEquals(View.GONE, manna.findViewById(R.id.btn_dailyHeavenly_play_pauseButton).getVisibility());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void withoutAConnectionTheAudioAlertShows() {
		DailyHeavenlyManna manna = openTile(R.id.ll_main_DailyManna);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) manna.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, tapping the title shows a connection alert instead of playing.
		shadowOf(cm).setActiveNetworkInfo(null);
		manna.findViewById(R.id.screenTitle).performClick();
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Verificați conecția la internet.", shadowOf(alert).getMessage().toString());
	}
}
