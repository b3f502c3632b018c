package com.ObdeDor;

import android.app.Activity;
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

	public static TextView title;
	public static TextView description;
	private Button btn_back_button;
	private Button btn_font_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.text_view);

		title = (TextView) findViewById(R.id.tv_text_title);
		description = (TextView) findViewById(R.id.tv_text_description);
		btn_back_button = (Button) findViewById(R.id.btn_back_homeScreen);
		btn_font_size = (Button) findViewById(R.id.btn_dailyMana_textSize);

		try {
			String jsonData = JsonParser.loadJSONFromAsset(this, "MorningDevotions", "File", getIntent().getStringExtra("fileName"));
			JSONObject devotion = new JSONArray(jsonData).getJSONObject(0);
			title.setText(devotion.getString("titlu"));
			description.setText(Html.fromHtml(devotion.getString("text")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		btn_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_font_size.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MorningDevotionsQuote.this, CustomFontSeekbar.class)
						.putExtra("ClassName", "MorningDevotionsQuote"));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same rule as DailyHeavenlyManna: nothing stored gives 19, and sizes below 13 become 13.
		int size = SharedPreferencesHandler.getIntValues(this, "FontSize");
		if (size == 0) {
			size = 19;
		} else if (size > 0 && size < 13) {
			size = 13;
		}
		title.setTextSize(size);
		description.setTextSize(size);
	}
}
