/*
 * Robolectric tests for the Bible videos screen, opened from the home screen. A tap on a video
 * should start a player screen with the video id as an extra, and that screen should load an
 * autoplay embed address in its web view. The filter button slides the list layout aside and back.
 * Each filter entry closes the panel and leaves a known count of videos and a known first video.
 */
package com.ObdeDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ResurseCrestine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BibleVideosTest {

	static View video(ListView list, int position) {
		// Builds a fresh row view and returns its image view, which both shows the thumbnail and
		// takes the tap.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.videoImage);
	}

	@Test
	public void listsRomanianVideosFirstAndATapPlaysOne() {
		HomeScreen home = HomeScreenTest.launch();
		BibleVideos videos = Host.open(home, home.findViewById(R.id.ll_main_BibleVideos), BibleVideos.class);
		ListView list = (ListView) videos.findViewById(R.id.videolist);
		Host.waitForList(list);
		assertEquals(4, list.getAdapter().getCount());
		ImageView thumbnail = (ImageView) video(list, 0);
		// Thumbnails load after the list fills, so the test waits for the drawable.
		Host.idleUntil(() -> thumbnail.getDrawable() != null);

		video(list, 1).performClick();
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals("rp002", play.getStringExtra("YoutubeURL"));
		// Starts the player screen from the captured intent, so it gets the same extras the list
		// sent.
		YouTubeAPI player = Robolectric.buildActivity(YouTubeAPI.class, play).setup().get();
		assertEquals("https://www.youtube.com/embed/rp002?autoplay=1", shadowOf(player.webView).getLastLoadedUrl());
	}

	static int shift(View layout) {
		// Left margin of the list layout, which the filter panel changes to slide the list aside.
		return ((RelativeLayout.LayoutParams) layout.getLayoutParams()).leftMargin;
	}

	@Test
	public void eachFilterShowsItsVideos() {
		HomeScreen home = HomeScreenTest.launch();
		BibleVideos videos = Host.open(home, home.findViewById(R.id.ll_main_BibleVideos), BibleVideos.class);
		ListView list = (ListView) videos.findViewById(R.id.videolist);
		Host.waitForList(list);
		// The list slides aside while the panel is open and comes back when it closes.
		View find = videos.findViewById(R.id.find_layout);
		// The list shifts by 80% of the screen width: on a 1080-pixel-wide screen, 1080 * 80 / 100
		// = 864.
		int aside = videos.getResources().getDisplayMetrics().widthPixels * 80 / 100;
		videos.findViewById(R.id.filter).performClick();
		Host.idleUntil(() -> shift(find) == aside);
		videos.findViewById(R.id.filter).performClick();
		Host.idleUntil(() -> shift(find) == 0);
		View panel = videos.findViewById(R.id.filter_layout);
		// Parallel arrays: entries[i] must leave counts[i] videos, the first of them with id
		// first[i].
		int[] entries = { R.id.romanian, R.id.spanish, R.id.english, R.id.comfortandcharacter, R.id.doctrineandprophecy,
				R.id.songs, R.id.videosermans, R.id.tvprograms, R.id.documentary, R.id.featuredVideos, R.id.allvideos };
		String[] first = { "rp001", "es001", "en001", "rp001", "rp002", "rp003", "rp001", "rp004", "rp002", "rp001", "rp001" };
		int[] counts = { 4, 1, 2, 3, 2, 2, 2, 1, 2, 1, 7 };
		for (int i = 0; i < entries.length; i++) {
			// Choosing an entry closes the panel, so it is opened again on each pass.
			videos.findViewById(R.id.filter).performClick();
			assertEquals(View.VISIBLE, panel.getVisibility());
			videos.findViewById(entries[i]).performClick();
			assertEquals(View.GONE, panel.getVisibility());
			assertEquals(counts[i], list.getAdapter().getCount());
			video(list, 0).performClick();
			assertEquals(first[i], shadowOf(videos).getNextStartedActivity().getStringExtra("YoutubeURL"));
		}
	}
}
