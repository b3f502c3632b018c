package com.ObdeDor;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ResurseCrestine.R;

/**
 * Who made the app. links and freebook show their own title and text the same way.
 */
public class AboutUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.text_view);

		int[] texts = getTexts();
		((TextView) findViewById(R.id.tv_text_title)).setText(texts[0]);
		TextView description = (TextView) findViewById(R.id.tv_text_description);
		// The texts may hold links, which open the browser when tapped.
		description.setText(Html.fromHtml(getString(texts[1])));
		description.setMovementMethod(LinkMovementMethod.getInstance());

		((Button) findViewById(R.id.btn_back_homeScreen)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The string resources of the title and the text.
	 */
	int[] getTexts() {
		return new int[] { R.string.about_us_title, R.string.about_us };
	}
}
