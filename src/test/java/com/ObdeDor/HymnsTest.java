/*
 * Walks from HomeScreen through the HymnsOfDawn grid into HymnsListView and then into a single
 * hymn in HymnsCantare. It checks how many hymns each grid range lists and which comes last, the
 * search box that only the all-hymns range shows, and a pause and resume while the list is still
 * loading. The list loads in the background, so every check first waits on the main looper.
 */
package com.ObdeDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ResurseCrestine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HymnsTest {

	static HymnsListView openRange(int range) {
		HomeScreen home = HomeScreenTest.launch();
		HymnsOfDawn hymns = Host.open(home, home.findViewById(R.id.ll_main_HymnOfDawn), HymnsOfDawn.class);
		GridView grid = (GridView) hymns.findViewById(R.id.grid_hymnOfDawn);
		// Takes the cell for index range from the grid's adapter; index 0 is the all-hymns range.
		View cell = grid.getAdapter().getView(range, null, grid);
		HymnsListView list = Host.open(hymns, cell.findViewById(R.id.iv_musicfolder), HymnsListView.class);
		// The list fills in the background, so the wait lasts until the adapter has at least one
		// row.
		Host.waitForList((ListView) list.findViewById(R.id.hymnslist));
		return list;
	}

	static ArrayList<String> rows(HymnsListView hymns) {
		ListView list = (ListView) hymns.findViewById(R.id.hymnslist);
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String text = ((android.widget.TextView) row.findViewById(R.id.hymstitle)).getText().toString();
			// Keeps only the number before the first dot, so "247a. Pacea 247a" becomes "247a"; a
			// title without a dot would make substring throw.
			rows.add(text.substring(0, text.indexOf('.')));
		}
		return rows;
	}

	@Test
	public void aRangeListsItsHymnsAndAHymnOpensWithItsWords() {
		HymnsListView hymns = openRange(5);
		ArrayList<String> names = rows(hymns);
		// Range 5 holds 201 to 250, plus 247a and 247c right after 247, which gives 50 + 2 = 52
		// rows.
		assertEquals(52, names.size());
		assertEquals("201", names.get(0));
		assertEquals(names.indexOf("247") + 1, names.indexOf("247a"));
		assertEquals(names.indexOf("247") + 2, names.indexOf("247c"));
		assertEquals("250", names.get(51));
		// The search box appears only in the all-hymns range; see the search test.
		assertEquals(View.GONE, hymns.findViewById(R.id.inputSearch).getVisibility());

		ListView list = (ListView) hymns.findViewById(R.id.hymnslist);
		View row = list.getAdapter().getView(names.indexOf("247a"), null, list);
		HymnsCantare cantare = Host.open(hymns, row.findViewById(R.id.relativeLayout), HymnsCantare.class);
		assertEquals("247a. Pacea 247a", HymnsCantare.Title.getText().toString());
		assertEquals("Strofa întâi a cântării 247a.\nRefrenul cântării 247a.", HymnsCantare.cantareText.getText().toString());

		CustomFontSeekbar font = Host.open(cantare, cantare.findViewById(R.id.btn_dailyMana_textSize), CustomFontSeekbar.class);
		((SeekBar) font.findViewById(R.id.seekBar)).setProgress(22);
		// Seekbar progress 22 gives a 35 sp title, converted to pixels by scaledDensity; in the
		// devotions test, progress 0 gives 13 sp.
		assertEquals(35 * cantare.getResources().getDisplayMetrics().scaledDensity, HymnsCantare.Title.getTextSize(), 0.01);
	}

	@Test
	public void leavingAndComingBackWhileTheHymnsLoadShowsNoHalfList() throws Exception {
		// Built directly with position 0, so the load can be caught midway without opening the
		// screens in front of it.
		ActivityController<HymnsListView> screen = Robolectric.buildActivity(HymnsListView.class,
				new Intent().putExtra("position", 0)).setup();
		HymnsListView hymns = screen.get();
		shadowOf(Looper.getMainLooper()).idle();
		// Waits on the background load's own list until it has begun filling, but not until it is
		// done.
		while (hymns.jsonList.isEmpty()) {
			Thread.sleep(1);
		}
		// Pausing and resuming while the load runs is what the assertion below is about.
		screen.pause().resume();
		ListView list = (ListView) hymns.findViewById(R.id.hymnslist);
		// Mid-load, there must be either no adapter yet or no progress dialog left showing.
		assertTrue(list.getAdapter() == null || !hymns.mprogressDialog.isShowing());
		Host.waitForList(list);
		assertEquals(435, rows(hymns).size());
	}

	@Test
	public void everyRangeListsExactlyItsHymns() {
		// The ranges after index 0 add up to the all-hymns count: 4 × 50 + 2 × 52 + 131 = 435.
		int[] counts = { 435, 50, 50, 50, 50, 52, 52, 131 };
		String[] last = { "426", "50", "100", "150", "200", "250", "300", "426" };
		for (int range = 0; range < counts.length; range++) {
			ArrayList<String> names = rows(openRange(range));
			assertEquals(counts[range], names.size());
			assertEquals(last[range], names.get(names.size() - 1));
		}
	}

	@Test
	public void theSearchBoxOfAllHymnsFiltersByNumberOrWords() {
		HymnsListView hymns = openRange(0);
		AutoCompleteTextView search = (AutoCompleteTextView) hymns.findViewById(R.id.inputSearch);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.setText("247");
		// Filtering runs asynchronously, so each step waits for the list to reach the expected
		// size.
		Host.idleUntil(() -> rows(hymns).size() == 3);
		assertEquals("[247, 247a, 247c]", rows(hymns).toString());
		search.setText("pacea 24");
		// A mixed query of words and number still narrows the list to titles starting with 24.
		Host.idleUntil(() -> rows(hymns).size() < 10);
		for (String name : rows(hymns)) {
			assertTrue(name, name.startsWith("24"));
		}
		search.setText("");
		// Clearing the box brings back all 435 rows.
		Host.idleUntil(() -> rows(hymns).size() == 435);
	}
}
