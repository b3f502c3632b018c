/*
 * Opens every one of the twelve MorningDevotions rows into MorningDevotionsQuote, checks the title
 * and description each row produces, and checks that the font seekbar resizes the description.
 */
package com.ObdeDor;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ResurseCrestine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MorningDevotionsTest {

	@Test
	public void eachRowOpensItsDevotionAndTheFontButtonResizesIt() {
		HomeScreen home = HomeScreenTest.launch();
		MorningDevotions devotions = Host.open(home, home.findViewById(R.id.ll_main_MorningDevotions), MorningDevotions.class);
		ListView list = (ListView) devotions.findViewById(R.id.listview_morningDevotions);
		ListAdapter adapter = list.getAdapter();
		// The list must have exactly 12 rows, and the loop below opens each one in turn.
		assertEquals(12, adapter.getCount());
		MorningDevotionsQuote quote = null;
		for (int i = 0; i < 12; i++) {
			android.view.View row = adapter.getView(i, null, list);
			quote = Host.open(devotions, row.findViewById(R.id.rl_devotional_row), MorningDevotionsQuote.class);
			// title and description are static on MorningDevotionsQuote, so each check reads the
			// screen that was opened most recently.
			assertEquals(adapter.getItem(i), MorningDevotionsQuote.title.getText().toString());
			assertEquals("Gândul de dimineaţă despre " + adapter.getItem(i) + ".", MorningDevotionsQuote.description.getText().toString());
		}
		// quote is the screen from the last row, so the font button is checked only there.
		assertEquals(android.view.View.VISIBLE, quote.findViewById(R.id.btn_dailyMana_textSize).getVisibility());
		CustomFontSeekbar font = Host.open(quote, quote.findViewById(R.id.btn_dailyMana_textSize), CustomFontSeekbar.class);
		((SeekBar) font.findViewById(R.id.seekBar)).setProgress(0);
		// Progress 0 gives the smallest size, 13 sp, which is converted to pixels by
		// scaledDensity.
		assertEquals(13 * quote.getResources().getDisplayMetrics().scaledDensity, MorningDevotionsQuote.description.getTextSize(), 0.01);
	}
}
