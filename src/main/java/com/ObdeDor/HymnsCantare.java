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
import com.ResurseCrestine.R;

/**
 * Shows one hymn: the "Title" and "cantare" extras that HymnsListView passes.
 */
public class HymnsCantare extends Activity {

	public static TextView Title;
	public static TextView cantareText;
	private Button btn_back_button;
	private Button btn_font_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.text_view);

		Title = (TextView) findViewById(R.id.tv_text_title);
		cantareText = (TextView) findViewById(R.id.tv_text_description);
		btn_back_button = (Button) findViewById(R.id.btn_back_homeScreen);
		btn_font_size = (Button) findViewById(R.id.btn_dailyMana_textSize);

		Title.setText(getIntent().getStringExtra("Title"));
		cantareText.setText(Html.fromHtml(getIntent().getStringExtra("cantare")));

		btn_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_font_size.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HymnsCantare.this, CustomFontSeekbar.class)
						.putExtra("ClassName", "HymnsCantare"));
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
		Title.setTextSize(size);
		cantareText.setTextSize(size);
	}
}
