/*
 * Fills the shared text layout with the hymn's title and HTML-formatted words from the intent,
 * then reuses MorningDevotionsQuote's button wiring and font rule.
 */
package com.ObdeDor;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.ResurseCrestine.R;

/**
 * Shows one hymn: the "Title" and "cantare" extras that HymnsListView passes.
 */
public class HymnsCantare extends Activity {

	/**
	 * These fields are static, so each new instance replaces the views they point at.
	 */
	public static TextView Title;
	public static TextView cantareText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.text_view);

		Title = (TextView) findViewById(R.id.tv_text_title);
		cantareText = (TextView) findViewById(R.id.tv_text_description);

		Title.setText(getIntent().getStringExtra("Title"));
		cantareText.setText(Html.fromHtml(getIntent().getStringExtra("cantare")));

		MorningDevotionsQuote.initButtons(this, "HymnsCantare");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The font size is applied on every resume, so a size chosen in the font screen shows on
		// return.
		MorningDevotionsQuote.applyFontSize(this, Title, cantareText);
	}
}
