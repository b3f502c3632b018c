/*
 * Covers the favorites and downloads list screen, which AudioDiscourses opens through its
 * Favourites and download buttons. Each test first seeds entries through TestAdapter, then opens
 * the screen with Host.open. It plays a row, checks the data source that Host.serveMedia resolved
 * for Favorites.mediaPlayer, and deletes the row through the long-press dialog.
 * Favorites.mediaPlayer is a static field, so each assertion reads whichever player the screen
 * made last.
 */
package com.ObdeDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.ChristenResources.database.TestAdapter;
import com.ResurseCrestine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/**
	 * The stream URL for the seeded favorite, built from the sermons test's base URL and the
	 * encoded file name; serveMedia asks the stub server for it.
	 */
	static final String LINK = AudioSermonsTest.LINK + "The%20love%20of%20God.mp3";

	static ListView shown(Favorites favorites) {
		return (ListView) favorites.findViewById(R.id.listview_audio_discourses);
	}

	/**
	 * Reads the adapter's item, not the row view, so the assertions below compare the exact text
	 * the screen built from each stored entry.
	 */
	static String row(Favorites favorites, int position) {
		return shown(favorites).getAdapter().getItem(position).toString();
	}

	/**
	 * Long press on the row, then Da.
	 */
	static void delete(Favorites favorites, int position) {
		ListView list = shown(favorites);
		// Consumed, so the press does not also play the row.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The condition is already true after the first idle pass, so this runs the work the click
		// posted exactly once.
		Host.idleUntil(() -> true);
	}

	@Test
	public void favoriteSermonsListStreamAndDelete() {
		// Registers the media info provider before any player is created; without it the shadow
		// player has no duration for the sources.
		Host.serveMedia();
		AudioDiscourses sermons = AudioSermonsTest.openSermons();
		sermons.findViewById(R.id.Favourites).performClick();
		// With nothing saved, the button shows an alert instead of starting Favorites.
		assertEquals("No audio files added in your favorite.", AudioSermonsTest.lastAlert());

		// The entry stores the name and the link in one string, so the screen has to split it back
		// into a title and a URL.
		new TestAdapter(sermons).createDatabase().open().SaveFavorite("The love of God.mp3 link" + LINK);
		Favorites favorites = Host.open(sermons, sermons.findViewById(R.id.Favourites), Favorites.class);
		// The row title keeps a trailing space that comes from the stored entry.
		assertEquals("The love of God ", row(favorites, 0));
		shown(favorites).performItemClick(null, 0, 0);
		Host.idleUntil(() -> Favorites.mediaPlayer.isPlaying());
		// A favorite plays from the remote link; compare the downloads test, which expects the
		// local file.
		assertEquals(DataSource.toDataSource(LINK), shadowOf(Favorites.mediaPlayer).getDataSource());
		// Playing it again releases the players it replaces.
		MediaPlayer first = Favorites.mediaPlayer;
		List<MediaPlayer> made = new CopyOnWriteArrayList<MediaPlayer>();
		// The listener records every player created from here on, so players made and thrown away
		// during the replay are caught too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
		shown(favorites).performItemClick(null, 0, 0);
		Host.idleUntil(() -> Favorites.mediaPlayer.isPlaying());
		made.add(first);
		// The remaining players are all the ones replaced: the first player plus any made during
		// the replay except the live one, and each must be released to the END state.
		made.remove(Favorites.mediaPlayer);
		for (MediaPlayer replaced : made) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(replaced).getState());
		}

		delete(favorites, 0);
		// Deletion has to update both the shown adapter and the favorites table; each count is
		// checked separately.
		assertEquals(0, shown(favorites).getAdapter().getCount());
		assertEquals(0, new TestAdapter(sermons).createDatabase().open().getFavorite().getCount());
	}

	@Test
	public void downloadedSermonsPlayTheLocalFileAndDeleteIt() throws Exception {
		Host.serveMedia();
		AudioDiscourses sermons = AudioSermonsTest.openSermons();
		sermons.findViewById(R.id.download).performClick();
		assertEquals("No audio files added in your download.", AudioSermonsTest.lastAlert());

		// The local copy must sit under the external storage directory at this subfolder and file
		// name, because that is where the screen plays and deletes it.
		File file = new File(Environment.getExternalStorageDirectory(), "ChristianREs/The love of God.mp3");
		file.getParentFile().mkdirs();
		// 4170 bytes give serveMedia a duration of 4170 × 4 = 16680 ms, so the player keeps
		// playing while the assertions run.
		Files.write(file.toPath(), new byte[4170]);
		// Unlike the favorite, the name here is joined to "link" with no space.
		new TestAdapter(sermons).createDatabase().open().SaveDownload("The love of God.mp3link" + LINK);
		Favorites downloads = Host.open(sermons, sermons.findViewById(R.id.download), Favorites.class);
		// Download rows keep the .mp3 extension, unlike the favorite row above.
		assertEquals("The love of God.mp3", row(downloads, 0));
		shown(downloads).performItemClick(null, 0, 0);
		Host.idleUntil(() -> Favorites.mediaPlayer.isPlaying());
		// With the file present, playback uses its path rather than the stored link.
		assertEquals(DataSource.toDataSource(file.toString()), shadowOf(Favorites.mediaPlayer).getDataSource());

		delete(downloads, 0);
		assertEquals(0, shown(downloads).getAdapter().getCount());
		// Deleting a download also removes its file from storage.
		assertFalse(file.exists());
	}

	@Test
	public void aDownloadWhoseFileIsGoneStartsNothing() {
		Host.serveMedia();
		// EMULATE makes calls in the wrong player state behave as on a device instead of throwing,
		// so the failed prepare does not crash the test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		AudioDiscourses sermons = AudioSermonsTest.openSermons();
		// No file is written for this entry, so serveMedia finds no local file and returns no
		// media info.
		new TestAdapter(sermons).createDatabase().open().SaveDownload("Gone.mp3link" + AudioSermonsTest.LINK + "Gone.mp3");
		Favorites downloads = Host.open(sermons, sermons.findViewById(R.id.download), Favorites.class);
		shown(downloads).performItemClick(null, 0, 0);
		// The wait ends once the progress dialog closes after the failure.
		Host.idleUntil(() -> !downloads.mProgressDialog.isShowing());
		// After the failure the play/pause button stays hidden and no notification is posted.
		assertEquals(View.GONE, downloads.findViewById(R.id.btn_dailyHeavenly_play_pauseButton).getVisibility());
		assertEquals(0, shadowOf((NotificationManager) downloads.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
