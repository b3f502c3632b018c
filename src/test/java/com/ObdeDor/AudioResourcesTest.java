/*
 * Robolectric tests that drive the audio resources screens from the home screen. They go from the
 * category grid to a folder list and a file list, then check playback, 30-second seeking, moving
 * on to the next file, and saving checked files as favorites. They also cover sharing, downloading
 * once storage permission is granted, and the favorites and downloads screens. Every test starts
 * from openCategories or openGenesis. Player state is read through the static
 * ResourceAudio.mediaPlayer and Favorites.mediaPlayer fields, and the main looper is advanced by
 * hand so a track can finish. TestAdapter opens the app database so the tests can check what the
 * screens stored.
 */
package com.ObdeDor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ChristenResources.database.TestAdapter;
import com.ResurseCrestine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioResourcesTest {

	/**
	 * Base address of the folder that openGenesis opens. Each expected file address is LINK plus
	 * the file name with spaces written as %20, so "Geneza 2" is expected at LINK +
	 * "Geneza%202.mp3".
	 */
	static final String LINK = "https://m.media-archive.example/resources/rom_bible/Vechiul%20Testament/";

	static AudioResources openCategories() {
		// Every test starts from a freshly launched home screen and taps its audio resources tile.
		HomeScreen home = HomeScreenTest.launch();
		return Host.open(home, home.findViewById(R.id.ll_main_AudioResources), AudioResources.class);
	}

	/**
	 * Biblia Cornilescu, then its Vechiul Testament folder.
	 */
	static ResourceAudio openGenesis() {
		AudioResources categories = openCategories();
		GridView grid = (GridView) categories.findViewById(R.id.grid_hymnOfDawn);
		// The grid has no adapter until its data has loaded, so the counts below would fail if
		// read before this wait.
		Host.idleUntil(() -> grid.getAdapter() != null);
		// Pins the category count and the first and last names, so the index 0 used below is known
		// to be the first category.
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("Biblia Cornilescu", grid.getAdapter().getItem(0));
		assertEquals("Biblia Engleza NIV", grid.getAdapter().getItem(7));
		// The cell is built straight from the adapter with no recycled view, and its folder icon
		// is the view whose click opens the folder screen.
		View cell = grid.getAdapter().getView(0, null, grid);
		AudioResourcesFolder folders = Host.open(categories, cell.findViewById(R.id.iv_musicfolder), AudioResourcesFolder.class);
		// AudioSermonsTest.list waits for the list to fill, so the row count of 2 is read after
		// loading and not before.
		ListView list = AudioSermonsTest.list(folders);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Vechiul Testament", AudioSermonsTest.rowText(list, 0));
		// Tapping the row container, not the whole row view, is what opens the file list of that
		// folder.
		return Host.open(folders, AudioSermonsTest.row(list, 0).findViewById(R.id.rl_devotional_row), ResourceAudio.class);
	}

	/**
	 * Clicks a seek button and returns the player position afterwards. Host.idleUntil with a
	 * condition that is always true serves as a plain idle step, so queued work settles before the
	 * position is read.
	 */
	static int seek(ResourceAudio audio, int button) {
		audio.findViewById(button).performClick();
		Host.idleUntil(() -> true);
		return ResourceAudio.mediaPlayer.getCurrentPosition();
	}

	@Test
	public void aFilePlaysMovesBy30SecondsAndTheNextFollowsUntilTheLast() {
		Host.serveMedia();
		ResourceAudio audio = openGenesis();
		ListView files = AudioSermonsTest.list(audio);
		assertEquals(3, files.getAdapter().getCount());
		assertEquals("Geneza 2", AudioSermonsTest.rowText(files, 1));

		// Plays the second of the three files.
		AudioSermonsTest.row(files, 1).findViewById(R.id.rl_devotional_row).performClick();
		Host.idleUntil(() -> ResourceAudio.mediaPlayer.isPlaying());
		// The player is expected to stream the encoded address, so a space left in the name would
		// not match.
		assertEquals(DataSource.toDataSource(LINK + "Geneza%202.mp3"), shadowOf(ResourceAudio.mediaPlayer).getDataSource());
		assertEquals(View.VISIBLE, audio.findViewById(R.id.rl_dailyMana_audioPlay).getVisibility());
		// Playback posts exactly one notification.
		assertEquals(1, shadowOf((NotificationManager) audio.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		// Total time is shown as zero-padded mm:ss. A duration of 95000 ms gives 95000 / 60000 = 1
		// and 95000 / 1000 % 60 = 35, so "01:35".
		int duration = ResourceAudio.mediaPlayer.getDuration();
		assertEquals(String.format("%02d:%02d", duration / 60000, duration / 1000 % 60),
				((TextView) audio.findViewById(R.id.btn_dailyHeavenly_totalTime)).getText().toString());

		// Reverse at 0 stays at 0, so a jump back is clamped at the start. Each forward step adds
		// 30000 and each reverse step takes off 30000: 0, 30000, 60000, 30000, 0.
		assertEquals(0, seek(audio, R.id.imgReverse));
		assertEquals(30000, seek(audio, R.id.imgForward));
		assertEquals(60000, seek(audio, R.id.imgForward));
		assertEquals(30000, seek(audio, R.id.imgReverse));
		assertEquals(0, seek(audio, R.id.imgReverse));

		// Keeps the first player so the test can later check that it was released when the next
		// file took over.
		MediaPlayer ended = ResourceAudio.mediaPlayer;
		// Idling 100 ms past the duration lets the shadow player reach completion, which should
		// start the next file on a new player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(duration + 100));
		Host.idleUntil(() -> ResourceAudio.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(LINK + "Geneza%203.mp3"), shadowOf(ResourceAudio.mediaPlayer).getDataSource());
		// The ended player in END state shows it was released rather than left open.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());
		assertEquals("Geneza 3", ((TextView) audio.findViewById(R.id.audio_name)).getText().toString());
		// Geneza 3 is the last of the three files, so after it ends nothing further starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ResourceAudio.mediaPlayer.getDuration() + 100));
		Host.idleUntil(() -> true);
		assertFalse(ResourceAudio.mediaPlayer.isPlaying());
	}

	@Test
	public void checkedFilesAreSavedSharedAndDownloadedOnceStorageIsGranted() throws Exception {
		ResourceAudio audio = openGenesis();
		ListView files = AudioSermonsTest.list(audio);
		audio.findViewById(R.id.downloadIM).performClick();
		// Download with nothing checked only shows this alert.
		assertEquals("Selectați fișiere audio, apoi puteți să le salvați sau adaugați în lista de favorite", AudioSermonsTest.lastAlert());

		// Checks the first and third files.
		AudioSermonsTest.check(files, 0, 2);
		audio.findViewById(R.id.starIM).performClick();
		TestAdapter db = new TestAdapter(audio).createDatabase().open();
		// Favorite rows are stored in check order as name + " link" + address, with a space before
		// "link".
		assertArrayEquals(new String[] { "Geneza 1.mp3 link" + LINK + "Geneza%201.mp3", "Geneza 3.mp3 link" + LINK + "Geneza%203.mp3" },
				AudioSermonsTest.rows(db.getResourceFavorite(), "favoritedata"));

		audio.findViewById(R.id.shareicon).performClick();
		// The shared text holds one "Resurse Audio: name - address" entry per checked file, each
		// followed by a blank line.
		assertEquals("Resurse Audio: Geneza 1 - " + LINK + "Geneza%201.mp3\n\nResurse Audio: Geneza 3 - " + LINK + "Geneza%203.mp3\n\n",
				shadowOf(audio).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

		audio.findViewById(R.id.downloadIM).performClick();
		// The first download asks for storage permission instead of writing anything.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(audio).getLastRequestedPermission().requestedPermissions[0]);
		// Until the permission is granted, no file exists in the ChristianREs folder.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "ChristianREs/Geneza 1.mp3").exists());
		// The shadow application is granted the permission and the result callback is delivered by
		// the test itself, matching what the system would send after the user approves.
		shadowOf(audio.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		audio.onRequestPermissionsResult(shadowOf(audio).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		// Downloads finish in the background, so the test waits until both rows are recorded
		// before reading the file.
		Host.idleUntil(() -> db.getResourceDownload().getCount() == 2);
		File file = new File(Environment.getExternalStorageDirectory(), "ChristianREs/Geneza 3.mp3");
		// The saved file must hold exactly the bytes served at its address.
		assertArrayEquals(new URL(LINK + "Geneza%203.mp3").openStream().readAllBytes(), Files.readAllBytes(file.toPath()));

		// Granted now: the next download starts at once.
		AudioSermonsTest.check(files, 1);
		// With the permission already held, no request comes first, so the third row counts as
		// download number 3.
		audio.findViewById(R.id.downloadIM).performClick();
		Host.idleUntil(() -> db.getResourceDownload().getCount() == 3);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ChristianREs/Geneza 2.mp3").exists());
	}

	@Test
	public void aDeniedStoragePermissionDownloadsNothing() {
		ResourceAudio audio = openGenesis();
		AudioSermonsTest.check(AudioSermonsTest.list(audio), 0);
		audio.findViewById(R.id.downloadIM).performClick();
		// Delivers a denial for the request that the download tap just made.
		audio.onRequestPermissionsResult(shadowOf(audio).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("Permission is denied.", ShadowToast.getTextOfLatestToast());
		// Lets any queued work run, so a download started by mistake would show up in the count
		// below.
		Host.idleUntil(() -> true);
		assertEquals(0, new TestAdapter(audio).createDatabase().open().getResourceDownload().getCount());

		// Asked before: the next tap offers the settings instead.
		audio.findViewById(R.id.downloadIM).performClick();
		// A second tap after a denial shows an alert pointing to the settings instead of asking
		// again.
		assertEquals("This app needs storage permission.", AudioSermonsTest.lastAlert());
	}

	@Test
	public void resourceFavoritesAndDownloadsListPlayAndDelete() throws Exception {
		Host.serveMedia();
		AudioResources categories = openCategories();
		categories.findViewById(R.id.Favourites).performClick();
		// With empty tables, both the favorites button and the downloads button show an alert
		// instead of opening a list.
		assertEquals("Nu ave\u021bi audio favorite.", AudioSermonsTest.lastAlert());
		categories.findViewById(R.id.download).performClick();
		assertEquals("Nu ave\u021bi audio salvate.", AudioSermonsTest.lastAlert());

		TestAdapter db = new TestAdapter(categories).createDatabase().open();
		// Seeds the favorites table directly, using the same "name link address" form that the
		// star button writes.
		db.SaveResourceFavorite("Geneza 1.mp3 link" + LINK + "Geneza%201.mp3");
		Favorites favorites = Host.open(categories, categories.findViewById(R.id.Favourites), Favorites.class);
		// The row shows the name without ".mp3" and keeps a trailing space.
		assertEquals("Geneza 1 ", FavoritesTest.row(favorites, 0));
		// A null view and id are enough, since only position 0 is used to pick the row to play.
		FavoritesTest.shown(favorites).performItemClick(null, 0, 0);
		Host.idleUntil(() -> Favorites.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(LINK + "Geneza%201.mp3"), shadowOf(Favorites.mediaPlayer).getDataSource());
		// Deleting the row removes it from the database, not just from the list.
		FavoritesTest.delete(favorites, 0);
		assertEquals(0, db.getResourceFavorite().getCount());

		File file = new File(Environment.getExternalStorageDirectory(), "ChristianREs/Geneza 1.mp3");
		file.getParentFile().mkdirs();
		// Writes a filler file so the download entry points at something on disk that can be
		// played and deleted.
		Files.write(file.toPath(), new byte[4170]);
		// Download rows use name + "link" + address with no space before "link", unlike favorite
		// rows.
		db.SaveResourceDownload("Geneza 1.mp3link" + LINK + "Geneza%201.mp3");
		Favorites downloads = Host.open(categories, categories.findViewById(R.id.download), Favorites.class);
		FavoritesTest.shown(downloads).performItemClick(null, 0, 0);
		Host.idleUntil(() -> Favorites.mediaPlayer.isPlaying());
		// A downloaded entry plays from the local file path, not from its address.
		assertEquals(DataSource.toDataSource(file.toString()), shadowOf(Favorites.mediaPlayer).getDataSource());
		FavoritesTest.delete(downloads, 0);
		// Deleting a download removes both the file on disk and its database row.
		assertFalse(file.exists());
		assertTrue(db.getResourceDownload().getCount() == 0);
	}
}
