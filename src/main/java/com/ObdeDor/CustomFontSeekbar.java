/*
 * Lets the user pick a text size on a slider, shows it live on another screen's text views, and
 * saves it when Set is pressed. The slider's progress of 0–22 maps to sizes 13–35 by adding 13.
 * The "ClassName" extra chooses which screen's text views are resized on each change. Those views
 * are reached through static fields, so they must already exist, and each group is skipped when
 * any of its views is null. Set writes the current size to preferences and closes; Cancel closes
 * without saving and leaves any live change on those views in place.
 */
package com.ObdeDor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ObdeDor.constants.SharedPreferencesHandler;
import com.ResurseCrestine.R;

public class CustomFontSeekbar extends Activity {

	LinearLayout fontsize_layout;
SeekBar seekBar;
	String checkclassNavigation;
	Button set,cancel;
	Button customize;
	// The size of the slider's start position, stored when Set is pressed without moving it.
	private int seekbarvalue = 22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fontseekbar);
		fontsize_layout = (LinearLayout) findViewById(R.id.fontsize_layout);
		cancel = (Button) findViewById(R.id.cancel);
		set = (Button) findViewById(R.id.okay);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		// With a max of 22 the size runs from 13 at progress 0 to 35 at progress 22.
		seekBar.setMax(22);
		 // Progress 9 maps to 9 + 13 = 22, matching seekbarvalue's start; the listener is attached
		 // afterwards, so this call does not change seekbarvalue.
		 seekBar.setProgress(9);
		 checkclassNavigation = getIntent().getStringExtra("ClassName");
		 seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

             @Override
             public void onStopTrackingTouch(SeekBar seekBar) {
            	
             }

             @Override
             public void onStartTrackingTouch(SeekBar seekBar) {
            	 
           
             }

             @Override
             public void onProgressChanged(SeekBar seekBar, int progress,
                       boolean fromUser) {
            	 // Text sizes start at 13
            	 seekbarvalue=progress+13;
              	 if(seekbarvalue==0){
              		seekbarvalue=seekbarvalue+13;
              	}else if(seekbarvalue>0&&seekbarvalue<13){
              		seekbarvalue=13;
              	}
              	 
             	// The extra is compared without case, so "hymnscantare" matches too; a name
             	// matching none of the three branches only updates seekbarvalue.
             	if(checkclassNavigation.equalsIgnoreCase("DailyHeavenlyManna")){//DailyHeavenlyManna
             		if(DailyHeavenlyManna.date!=null&&DailyHeavenlyManna.description!=null&&DailyHeavenlyManna.title!=null){
             			
             			DailyHeavenlyManna.date.setTextSize(seekbarvalue);
             		DailyHeavenlyManna.description.setTextSize(seekbarvalue);
             		DailyHeavenlyManna.title.setTextSize(seekbarvalue);
             		}
             		}else if(checkclassNavigation.equalsIgnoreCase("HymnsCantare")){
             			if(HymnsCantare.cantareText!=null&& HymnsCantare.Title!=null){
             			
             				HymnsCantare.cantareText.setTextSize(seekbarvalue);
             				HymnsCantare.Title.setTextSize(seekbarvalue);
             			
             			}
             		}else if(checkclassNavigation.equalsIgnoreCase("MorningDevotionsQuote")){
             			if(MorningDevotionsQuote.description!=null&& MorningDevotionsQuote.title!=null){
             			
             				MorningDevotionsQuote.description.setTextSize(seekbarvalue);
             				MorningDevotionsQuote.title.setTextSize(seekbarvalue);
             			}
             		}
              	
             }
       });
		
       cancel.setOnClickListener(new View.OnClickListener() {
          
           @Override
           public void onClick(View v) {
           finish();
           }
      });
	set.setOnClickListener(new View.OnClickListener() {
          
           @Override
           public void onClick(View v) {
        	   
           // Stores the slider's size under FontSize.
           SharedPreferencesHandler.setIntValues(CustomFontSeekbar.this, "FontSize", seekbarvalue);
        	  finish();
           }
      });
	}

}
