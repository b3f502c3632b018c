/*
 * One Robolectric test that opens the Bible studies list from the home screen and expects two
 * books. It opens the first book in EpubReader and checks its title and first chapter text. It
 * then steps through the chapters with the next and previous buttons: previous is disabled on the
 * first chapter and next is disabled on the last, which is the third.
 */
package com.ObdeDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ObdeDor.epub.EpubReader;
import com.ObdeDor.epub.HomeActivity;
import com.ResurseCrestine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BibleStudiesTest {

	static String chapter(EpubReader reader) {
		// Text of the chapter currently shown, used to find each chapter's heading.
		return ((TextView) reader.findViewById(R.id.tv_text_description)).getText().toString();
	}

	@Test
	public void aBookOpensAtItsFirstChapterAndStepsThroughTheSpine() {
		HomeScreen home = HomeScreenTest.launch();
		HomeActivity studies = Host.open(home, home.findViewById(R.id.ll_main_BibeStudio), HomeActivity.class);
		ListView books = (ListView) studies.findViewById(R.id.listview_morningDevotions);
		assertEquals(2, books.getAdapter().getCount());
		assertEquals("Studii despre Credinţă", books.getAdapter().getItem(0));
		assertEquals("Studii despre Rugăciune", books.getAdapter().getItem(1));

		// A null view is enough; position 0 picks the first book.
		books.performItemClick(null, 0, 0);
		EpubReader reader = Host.follow(studies, EpubReader.class);
		assertEquals("Studii despre Credinţă", ((TextView) reader.findViewById(R.id.tv_text_title)).getText().toString());
		// The chapter text is passed as the failure message, so a failure shows what was loaded.
		assertTrue(chapter(reader), chapter(reader).contains("Lecţia 1: Ce este credinţa"));
		assertFalse(reader.findViewById(R.id.btn_dailyHeavenly_yesterdayQuote).isEnabled());

		reader.findViewById(R.id.btn_dailyHeavenly_tomorrowQuote).performClick();
		assertTrue(chapter(reader).contains("Lecţia 2: Credinţa lui Avraam"));
		reader.findViewById(R.id.btn_dailyHeavenly_tomorrowQuote).performClick();
		assertTrue(chapter(reader).contains("Textul lecţiei a treia."));
		assertFalse(reader.findViewById(R.id.btn_dailyHeavenly_tomorrowQuote).isEnabled());
		reader.findViewById(R.id.btn_dailyHeavenly_yesterdayQuote).performClick();
		assertTrue(chapter(reader).contains("Lecţia 2: Credinţa lui Avraam"));
	}
}
