/*
 * Loads a whole book through HomeActivity.readBook into a list whose first entry is the title,
 * then shows one chapter at a time as HTML. The previous and next buttons move the chapter index
 * and call showChapter, which also sets which buttons are enabled.
 */
package com.ObdeDor.epub;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ResurseCrestine.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the EPUB book named by the "book" extra, one chapter at a time in spine order.
 */
public class EpubReader extends Activity implements View.OnClickListener {

	TextView title, chapterText;
	Button previous, next;
	ArrayList<String> book = new ArrayList<String>();
	/**
	 * Starts at 1 because index 0 of book holds the title, not a chapter.
	 */
	int chapter = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.text_view);
		title = (TextView) findViewById(R.id.tv_text_title);
		chapterText = (TextView) findViewById(R.id.tv_text_description);
		previous = (Button) findViewById(R.id.btn_dailyHeavenly_yesterdayQuote);
		next = (Button) findViewById(R.id.btn_dailyHeavenly_tomorrowQuote);
		previous.setVisibility(View.VISIBLE);
		next.setVisibility(View.VISIBLE);
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		findViewById(R.id.btn_back_homeScreen).setOnClickListener(this);

		try {
			book = HomeActivity.readBook(this, getIntent().getStringExtra("book"));
			title.setText(book.get(0));
		} catch (IOException e) {
			Log.d("epub", e.toString());
		}
		// Runs even when reading failed; with an empty book nothing is shown and both buttons end
		// up disabled.
		showChapter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_dailyHeavenly_yesterdayQuote:
				chapter--;
				showChapter();
				break;
			case R.id.btn_dailyHeavenly_tomorrowQuote:
				chapter++;
				showChapter();
				break;
			case R.id.btn_back_homeScreen:
				finish();
				break;
		}
	}

	/**
	 * Shows the current chapter; the buttons are enabled only where there is a chapter to go to.
	 */
	void showChapter() {
		if (chapter < book.size()) {
			chapterText.setText(Html.fromHtml(book.get(chapter)));
		}
		previous.setEnabled(chapter > 1);
		// For a title plus three chapters (size 4), chapter 1 disables previous and chapter 3
		// disables next, since 3 < 3 is false.
		next.setEnabled(chapter < book.size() - 1);
	}
}
