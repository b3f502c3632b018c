/*
 * Loads a devotion's JSON from the assets, puts its titlu and HTML text into the shared text
 * layout, and wires the back and font buttons. The two static helpers are shared with
 * HymnsCantare. initButtons is called once from onCreate, and applyFontSize from onResume, after
 * the views exist.
 */
package com.ObdeDor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ObdeDor.constants.SharedPreferencesHandler;
import com.ObdeDor.jsonparser.JsonParser;
import com.ResurseCrestine.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one morning devotion, read from MorningDevotions/File/<fileName>.json.
 */
public class MorningDevotionsQuote extends Activity {

	/**
	 * These fields are static, so a newer instance overwrites them; onResume reads them back.
	 */
	public static TextView title;
	public static TextView description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.text_view);

		title = (TextView) findViewById(R.id.tv_text_title);
		description = (TextView) findViewById(R.id.tv_text_description);

		try {
			String jsonData = JsonParser.loadJSONFromAsset(this, "MorningDevotions", "File", getIntent().getStringExtra("fileName"));
			// Only the first object of the file's array is shown. A JSONException is logged and
			// leaves both views as the layout set them.
			JSONObject devotion = new JSONArray(jsonData).getJSONObject(0);
			title.setText(devotion.getString("titlu"));
			description.setText(Html.fromHtml(devotion.getString("text")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		initButtons(this, "MorningDevotionsQuote");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The size is read again on every resume, so a size stored while the font screen was in
		// front applies on return.
		applyFontSize(this, title, description);
	}

	/**
	 * Wires a reading screen's back button, and its font button, which opens CustomFontSeekbar
	 * for className. HymnsCantare uses it too.
	 */
	static void initButtons(final Activity screen, final String className) {
		Button font = (Button) screen.findViewById(R.id.btn_dailyMana_textSize);
		font.setVisibility(View.VISIBLE);
		font.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screen.startActivity(new Intent(screen, CustomFontSeekbar.class).putExtra("ClassName", className));
			}
		});
		screen.findViewById(R.id.btn_back_homeScreen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screen.finish();
			}
		});
	}

	/**
	 * Applies the stored "FontSize" with DailyHeavenlyManna's rule: nothing stored gives 19, and
	 * sizes below 13 become 13.
	 */
	static void applyFontSize(Context context, TextView... views) {
		int size = SharedPreferencesHandler.getIntValues(context, "FontSize");
		if (size == 0) {
			size = 19;
		} else if (size > 0 && size < 13) {
			size = 13;
		}
		for (TextView view : views) {
			view.setTextSize(size);
		}
	}
}
