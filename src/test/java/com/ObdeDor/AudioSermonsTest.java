/*
 * Robolectric tests for the sermon screens: folders, subfolders, the sermon list, search and the
 * new-sermons list. They cover playback with moving on to the next sermon, row views reused for
 * another position, streams that fail to load, notification controls and pausing for a phone call.
 * They also check favorites, downloads and sharing. The file also holds the helpers that
 * AudioResourcesTest reuses to open, read and tick list rows and to read alerts and cursors. Each
 * screen keeps its player in a static field that is replaced when playback moves on, so helpers
 * take a Supplier and read the field again on each check.
 */
package com.ObdeDor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ChristenResources.database.TestAdapter;
import com.ResurseCrestine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class AudioSermonsTest {

	/**
	 * Base address of the sermon folder that openLoveGod opens, with spaces written as %20.
	 */
	static final String LINK = "https://m.media-archive.example/sermons/Ben%20Alder/Love%20God/";

	static View row(ListView list, int position) {
		// Passing no recycled view builds a fresh row view bound to that position, so clicks on it
		// act on that row.
		return list.getAdapter().getView(position, null, list);
	}

	static String rowText(ListView list, int position) {
		// Reads the title text of a row, the text the tests compare names against.
		return ((TextView) row(list, position).findViewById(R.id.tv_morningdevotional_titles)).getText().toString();
	}

	static ListView list(android.app.Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listview_audio_discourses);
		// Returns only after Host.waitForList, so counts and row reads happen after the data has
		// loaded.
		Host.waitForList(list);
		return list;
	}

	static AudioDiscourses openSermons() {
		HomeScreen home = HomeScreenTest.launch();
		return Host.open(home, home.findViewById(R.id.ll_main_AudioDiscource), AudioDiscourses.class);
	}

	/**
	 * Folders, then Ben Alder's subfolders, then the sermons of "Love God".
	 */
	static DiscoursesAudio openLoveGod() {
		AudioDiscourses sermons = openSermons();
		// Expects two top folders, the first of which is opened.
		ListView folders = list(sermons);
		assertEquals(2, folders.getAdapter().getCount());
		assertEquals("Ben Alder", rowText(folders, 0));
		DiscourseFolder folder = Host.open(sermons, row(folders, 0).findViewById(R.id.rl_devotional_row), DiscourseFolder.class);
		ListView subfolders = list(folder);
		assertEquals("Love God", rowText(subfolders, 0));
		assertEquals("Faith", rowText(subfolders, 1));
		// The first subfolder holds the three sermons used by the playback and saving tests.
		return Host.open(folder, row(subfolders, 0).findViewById(R.id.rl_devotional_row), DiscoursesAudio.class);
	}

	/**
	 * Types text in the search dialog of sermons and opens the results.
	 */
	static SearchClass search(AudioDiscourses sermons, String text) {
		sermons.findViewById(R.id.btn_audiodiscourses_search).performClick();
		// The dialog just opened by the search button is the latest one, and its custom view is
		// the text field.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((android.widget.EditText) shadowOf(dialog).getView()).setText(text);
		// Confirms the search, then idles so the results screen has started before Host.follow
		// picks it up.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> true);
		return Host.follow(sermons, SearchClass.class);
	}

	static void playing(Supplier<MediaPlayer> player, String link) {
		// Waits until the current player is playing the given address. The Supplier reads the
		// static field again on every check, so a player replaced by moving on is still seen.
		Host.idleUntil(() -> player.get().isPlaying() && DataSource.toDataSource(link).equals(shadowOf(player.get()).getDataSource()));
	}

	/**
	 * Plays row a, then row b shown in the view recycled from a.
	 */
	static void tapRecycled(ListView list, int a, String linkA, int b, String linkB, Supplier<MediaPlayer> player) {
		// Row b is bound into the view built for row a, so a second tap must play b's address. A
		// handler bound to the old position would start a again.
		View recycled = row(list, a);
		recycled.findViewById(R.id.rl_devotional_row).performClick();
		playing(player, linkA);
		list.getAdapter().getView(b, recycled, list).findViewById(R.id.rl_devotional_row).performClick();
		playing(player, linkB);
	}

	/**
	 * A row whose stream can't be loaded (the device's player then refuses to prepare) starts nothing.
	 */
	static void failedStreamStartsNothing(android.app.Activity screen, ListView list, int position, String link, Supplier<MediaPlayer> player) {
		// Each new shadow player emulates illegal-state errors, so a player whose data source
		// failed refuses to prepare as a device would. addException makes setting that address
		// throw an IOException.
		ShadowMediaPlayer.setCreateListener((made, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		ShadowMediaPlayer.addException(DataSource.toDataSource(link), new java.io.IOException("unreachable"));
		row(list, position).findViewById(R.id.rl_devotional_row).performClick();
		// Waits for the loading dialog to close before checking that nothing started.
		Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The play/pause button stays hidden when loading fails.
		assertEquals(View.GONE, screen.findViewById(R.id.btn_dailyHeavenly_play_pauseButton).getVisibility());
		assertFalse(player.get().isPlaying());
	}

	static String lastAlert() {
		// Message of the latest AlertDialog, used to check each prompt.
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	static void check(ListView list, int... positions) {
		for (int position : positions) {
			((CheckBox) row(list, position).findViewById(R.id.checkBox)).setChecked(true);
		}
	}

	static String[] rows(Cursor cursor, String column) {
		// Sized from getCount and filled with moveToNext from before the first row, so rows come
		// back in cursor order and an empty cursor gives an empty array.
		String[] rows = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			rows[i] = cursor.getString(cursor.getColumnIndex(column));
		}
		return rows;
	}

	@Test
	public void aSermonPlaysWithItsPanelAndTheNextOneFollows() throws Exception {
		Host.serveMedia();
		DiscoursesAudio audio = openLoveGod();
		ListView sermons = list(audio);
		assertEquals(3, sermons.getAdapter().getCount());
		assertEquals("The love of God", rowText(sermons, 1));

		row(sermons, 1).findViewById(R.id.rl_devotional_row).performClick();
		// The player panel appears at once on the tap, before the stream is playing.
		assertEquals(View.VISIBLE, audio.findViewById(R.id.rl_dailyMana_audioPlay).getVisibility());
		Host.idleUntil(() -> DiscoursesAudio.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(LINK + "The%20love%20of%20God.mp3"), shadowOf(DiscoursesAudio.mediaPlayer).getDataSource());
		assertEquals(1, shadowOf((NotificationManager) audio.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		int duration = DiscoursesAudio.mediaPlayer.getDuration();
		// Unlike the resources screen, total time here is m:s without zero padding: 65000 ms gives
		// 65000 / 60000 = 1 and 65000 / 1000 % 60 = 5, so "1:5".
		assertEquals(duration / 60000 + ":" + duration / 1000 % 60,
				((TextView) audio.findViewById(R.id.btn_dailyHeavenly_totalTime)).getText().toString());

		MediaPlayer ended = DiscoursesAudio.mediaPlayer;
		// Letting the second sermon end moves on to the third row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DiscoursesAudio.mediaPlayer.getDuration() + 100));
		playing(() -> DiscoursesAudio.mediaPlayer, LINK + "Loving%20your%20neighbour.mp3");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());
		// Exactly one time-update callback is pending, so moving on did not add a second updater
		// beside the first.
		assertEquals(1, Host.pending(audio, "UpdateSongTime"));

		// Past the last sermon nothing more starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DiscoursesAudio.mediaPlayer.getDuration() + 100));
		Host.idleUntil(() -> true);
		assertFalse(DiscoursesAudio.mediaPlayer.isPlaying());

		tapRecycled(sermons, 0, LINK + "Love%20God%20with%20all%20your%20heart.mp3", 1, LINK + "The%20love%20of%20God.mp3", () -> DiscoursesAudio.mediaPlayer);
		// The third sermon's address is set to fail, so tapping it must start nothing.
		failedStreamStartsNothing(audio, sermons, 2, LINK + "Loving%20your%20neighbour.mp3", () -> DiscoursesAudio.mediaPlayer);
	}

	@Test
	public void aFolderNameWithAnAmpersandListsItsSubfoldersAndSermons() {
		AudioDiscourses sermons = openSermons();
		ListView folders = list(sermons);
		assertEquals("Marlow & Sons", rowText(folders, 1));
		DiscourseFolder folder = Host.open(sermons, row(folders, 1).findViewById(R.id.rl_devotional_row), DiscourseFolder.class);
		ListView subfolders = list(folder);
		assertEquals("David kingdom", rowText(subfolders, 0));
		assertEquals("Extra", rowText(subfolders, 1));
		DiscoursesAudio audio = Host.open(folder, row(subfolders, 0).findViewById(R.id.rl_devotional_row), DiscoursesAudio.class);
		assertEquals("The shepherd king", rowText(list(audio), 1));
	}

	@Test
	public void checkedSermonsAreSavedDownloadedAndShared() throws Exception {
		DiscoursesAudio audio = openLoveGod();
		ListView sermons = list(audio);

		audio.findViewById(R.id.starIM).performClick();
		// The star button with nothing checked shows this alert, with its leading space.
		assertEquals(" Please select first any audio files and then chose favorites or Download.", lastAlert());
		audio.findViewById(R.id.shareicon).performClick();
		assertEquals("Please select any sermons to share.", lastAlert());

		// Ticks all three rows, then unticks the middle one, so only the first and third are
		// saved.
		check(sermons, 0, 1, 2);
		((CheckBox) row(sermons, 1).findViewById(R.id.checkBox)).setChecked(false);
		audio.findViewById(R.id.starIM).performClick();
		assertEquals("Audio added to favorite successfully", lastAlert());
		TestAdapter db = new TestAdapter(audio).createDatabase().open();
		// Favorite rows follow list order and use the "name link address" form.
		assertArrayEquals(new String[] { "Love God with all your heart.mp3 link" + LINK + "Love%20God%20with%20all%20your%20heart.mp3",
				"Loving your neighbour.mp3 link" + LINK + "Loving%20your%20neighbour.mp3" }, rows(db.getFavorite(), "favoritedata"));

		audio.findViewById(R.id.shareicon).performClick();
		Intent share = shadowOf(audio).getNextStartedActivity();
		// Only the start of the share text is pinned; here the name keeps its ".mp3".
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Audio sermon: Love God with all your heart.mp3 - " + LINK));

		audio.findViewById(R.id.downloadIM).performClick();
		// Both checked sermons are downloaded in the background, so the test waits for two
		// download rows.
		Host.idleUntil(() -> db.getDownload().getCount() == 2);
		File file = new File(Environment.getExternalStorageDirectory(), "ChristianREs/Loving your neighbour.mp3");
		byte[] served = new URL(LINK + "Loving%20your%20neighbour.mp3").openStream().readAllBytes();
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
		// The second download row is the third sermon, stored as name + "link" + address.
		assertEquals("Loving your neighbour.mp3link" + LINK + "Loving%20your%20neighbour.mp3", rows(db.getDownload(), "downloaddata")[1]);
	}

	@Test
	public void searchRefusesEmptyTextAndListsTheMatchesWithTheSameActions() {
		Host.serveMedia();
		AudioDiscourses sermons = openSermons();
		sermons.findViewById(R.id.btn_audiodiscourses_search).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the search with an empty field shows a toast and starts no screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> true);
		assertEquals("Please enter some keyword to search.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(sermons).getNextStartedActivity());

		SearchClass search = search(sermons, "Love God");
		ListView found = list(search);
		assertEquals(3, found.getAdapter().getCount());
		// Search result rows show the sermon title, then " - " and its subfolder.
		assertEquals("Love God with all your heart - Love God", rowText(found, 0));

		row(found, 1).findViewById(R.id.rl_devotional_row).performClick();
		Host.idleUntil(() -> SearchClass.mediaPlayer.isPlaying());
		MediaPlayer ended = SearchClass.mediaPlayer;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SearchClass.mediaPlayer.getDuration() + 100));
		// Moving on works in search results too: the end of result 1 starts result 2.
		Host.idleUntil(() -> SearchClass.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(LINK + "Loving%20your%20neighbour.mp3"), shadowOf(SearchClass.mediaPlayer).getDataSource());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());

		tapRecycled(found, 0, LINK + "Love%20God%20with%20all%20your%20heart.mp3", 1, LINK + "The%20love%20of%20God.mp3", () -> SearchClass.mediaPlayer);
		failedStreamStartsNothing(search, found, 2, LINK + "Loving%20your%20neighbour.mp3", () -> SearchClass.mediaPlayer);

		// Saving from the results screen adds a favorite like the folder screens do.
		check(found, 2);
		search.findViewById(R.id.starIM).performClick();
		TestAdapter db = new TestAdapter(search).createDatabase().open();
		assertEquals(1, db.getFavorite().getCount());
	}

	@Test
	public void aShorterListAfterAnotherOnePlaysItsRows() {
		Host.serveMedia();
		// Plays index 2 of a three-row list first; the one-row search list that follows must still
		// play its row 0.
		row(list(openLoveGod()), 2).findViewById(R.id.rl_devotional_row).performClick();
		Host.idleUntil(() -> DiscoursesAudio.mediaPlayer.isPlaying());
		SearchClass search = search(openSermons(), "Sons & shepherd");
		assertEquals(1, list(search).getAdapter().getCount());
		// The query holds words from two fields, the folder name and the title, and matches the
		// one sermon having both.
		assertEquals("The shepherd king - David kingdom", rowText(list(search), 0));
		row(list(search), 0).findViewById(R.id.rl_devotional_row).performClick();
		Host.idleUntil(() -> SearchClass.mediaPlayer.isPlaying());
	}

	@Test
	public void newSermonsListTheNewestFirstWithTheirAge() {
		AudioDiscourses sermons = openSermons();
		NewDiscources fresh = Host.open(sermons, sermons.findViewById(R.id.btn_audiodiscourses_new), NewDiscources.class);
		ListView list = list(fresh);
		// Seven new sermons, newest first, each labelled with its subfolder and its age in days.
		assertEquals(7, list.getAdapter().getCount());
		// The expected age is counted in days from a fixed day to today, so the label changes each
		// day the test runs.
		long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(2026, 12, 15), java.time.LocalDate.now());
		assertEquals("Walking by faith - Faith - added " + days + " days ago", rowText(list, 0));
		assertTrue(rowText(list, 5).startsWith("The kingdom of David - David kingdom - added "));

		fresh.findViewById(R.id.downloadIM).performClick();
		// The new-sermons screen has its own wording for the nothing-checked alert.
		assertEquals("Please select first any audio files and then add them to Favorites or Downloads", lastAlert());
		check(list, 0);
		fresh.findViewById(R.id.downloadIM).performClick();
		TestAdapter db = new TestAdapter(fresh).createDatabase().open();
		Host.idleUntil(() -> db.getDownload().getCount() == 1);
		// A file length above 0 shows the download wrote data.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ChristianREs/Walking by faith.mp3").length() > 0);

		// A name that would leave /ChristianREs is refused and not recorded.
		check(list, 6);
		((CheckBox) row(list, 0).findViewById(R.id.checkBox)).setChecked(false);
		// The seventh row's name would put the file outside the ChristianREs folder. The download
		// is refused with an error toast, no new row is recorded, and no file appears outside.
		fresh.findViewById(R.id.downloadIM).performClick();
		Host.idleUntil(() -> "Error in download! Please try again later!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals(1, db.getDownload().getCount());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Outside.mp3").exists());
	}

	@Test
	public void aNewSermonPlaysAndTheNextOneFollows() throws Exception {
		Host.serveMedia();
		AudioDiscourses sermons = openSermons();
		NewDiscources fresh = Host.open(sermons, sermons.findViewById(R.id.btn_audiodiscourses_new), NewDiscources.class);
		ListView list = list(fresh);
		String faith = "https://m.media-archive.example/sermons/Ben%20Alder/Faith/Walking%20by%20faith.mp3";
		row(list, 0).findViewById(R.id.rl_devotional_row).performClick();
		playing(() -> NewDiscources.mediaPlayer, faith);
		MediaPlayer ended = NewDiscources.mediaPlayer;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NewDiscources.mediaPlayer.getDuration() + 100));
		// Moving on follows the order of the new-sermons list, even though the next row sits in
		// another subfolder.
		playing(() -> NewDiscources.mediaPlayer, LINK + "Love%20God%20with%20all%20your%20heart.mp3");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());
		// Moving on leaves a single pending time update.
		assertEquals(1, Host.pending(fresh, "UpdateSongTime"));

		tapRecycled(list, 1, LINK + "Love%20God%20with%20all%20your%20heart.mp3", 0, faith, () -> NewDiscources.mediaPlayer);
		// Row 1's address now fails, so tapping it starts nothing.
		failedStreamStartsNothing(fresh, list, 1, LINK + "Love%20God%20with%20all%20your%20heart.mp3", () -> NewDiscources.mediaPlayer);
	}

	@Test
	public void theNotificationIconAndACallPauseAndResumeThePlayer() {
		Host.serveMedia();
		DiscoursesAudio audio = openLoveGod();
		row(list(audio), 0).findViewById(R.id.rl_devotional_row).performClick();
		Host.idleUntil(() -> DiscoursesAudio.mediaPlayer.isPlaying());

		// Applies the notification's RemoteViews to a real view, so its isplaying button can be
		// clicked like the one in the notification.
		View notification = DiscoursesAudio.contentView.apply(audio, null);
		notification.findViewById(R.id.isplaying).performClick();
		Host.idleUntil(() -> !DiscoursesAudio.mediaPlayer.isPlaying());
		// Pausing from the notification also shows the play button on the screen.
		assertEquals(View.VISIBLE, audio.findViewById(R.id.btn_dailyHeavenly_play_playButton).getVisibility());
		notification.findViewById(R.id.isplaying).performClick();
		Host.idleUntil(() -> DiscoursesAudio.mediaPlayer.isPlaying());

		android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) audio.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses the player and an idle state resumes it. Both are checked with no
		// idling, so the screen must react inside the setCallState call.
		shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING, "123");
		assertFalse(DiscoursesAudio.mediaPlayer.isPlaying());
		shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE, "");
		assertTrue(DiscoursesAudio.mediaPlayer.isPlaying());
	}
}
