package com.ObdeDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.ListView;

import com.ChristenResources.database.TestAdapter;
import com.ResurseCrestine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	static final String LINK = AudioSermonsTest.LINK + "The%20love%20of%20God.mp3";

	static ListView shown(Favorites favorites) {
		return (ListView) favorites.findViewById(R.id.listview_audio_discourses);
	}

	static String row(Favorites favorites, int position) {
		return shown(favorites).getAdapter().getItem(position).toString();
	}

	/**
	 * Long press on the row, then Da.
	 */
	static void delete(Favorites favorites, int position) {
		ListView list = shown(favorites);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> true);
	}

	@Test
	public void favoriteSermonsListStreamAndDelete() {
		Host.serveMedia();
		AudioDiscourses sermons = AudioSermonsTest.openSermons();
		sermons.findViewById(R.id.Favourites).performClick();
		assertEquals("No audio files added in your favorite.", AudioSermonsTest.lastAlert());

		new TestAdapter(sermons).createDatabase().open().SaveFavorite("The love of God.mp3 link" + LINK);
		Favorites favorites = Host.open(sermons, sermons.findViewById(R.id.Favourites), Favorites.class);
		assertEquals("The love of God ", row(favorites, 0));
		shown(favorites).performItemClick(null, 0, 0);
		Host.idleUntil(() -> Favorites.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(LINK), shadowOf(Favorites.mediaPlayer).getDataSource());

		delete(favorites, 0);
		assertEquals(0, shown(favorites).getAdapter().getCount());
		assertEquals(0, new TestAdapter(sermons).createDatabase().open().getFavorite().getCount());
	}

	@Test
	public void downloadedSermonsPlayTheLocalFileAndDeleteIt() throws Exception {
		Host.serveMedia();
		AudioDiscourses sermons = AudioSermonsTest.openSermons();
		sermons.findViewById(R.id.download).performClick();
		assertEquals("No audio files added in your download.", AudioSermonsTest.lastAlert());

		File file = new File(Environment.getExternalStorageDirectory(), "ChristianREs/The love of God.mp3");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[4170]);
		new TestAdapter(sermons).createDatabase().open().SaveDownload("The love of God.mp3link" + LINK);
		Favorites downloads = Host.open(sermons, sermons.findViewById(R.id.download), Favorites.class);
		assertEquals("The love of God.mp3", row(downloads, 0));
		shown(downloads).performItemClick(null, 0, 0);
		Host.idleUntil(() -> Favorites.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(file.toString()), shadowOf(Favorites.mediaPlayer).getDataSource());

		delete(downloads, 0);
		assertEquals(0, shown(downloads).getAdapter().getCount());
		assertFalse(file.exists());
	}
}
