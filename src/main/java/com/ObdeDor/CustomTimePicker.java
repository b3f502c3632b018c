/*
 * Lets the user switch a daily reminder on or off and pick its time, then writes the choice to
 * default shared preferences and to static fields of MoreResources. onCreate restores the switch
 * and picker from the keys isChecked, firstAttampt, hour and min; before anything has been saved
 * it turns the switch on with 9:00 shown. Moving the switch enables or disables the picker and
 * records the state in checkIfswitchisOnOff. Set with the switch on fills MoreResources.calSet
 * with the next occurrence of the chosen time, sets the AM/PM label fields and returns RESULT_OK.
 * With the switch off it saves the off state, updates the reminder text and returns
 * RESULT_CANCELED.
 */
package com.ObdeDor;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TimePicker;

import com.ResurseCrestine.R;

import java.util.Calendar;

public class CustomTimePicker extends Activity {
Switch switch1;
Button settime,canceltime;
TimePicker timepicker1;
private int hour;
private int minute;
/**
 * Changed only by the switch listener, which is attached after the restore, so restoring the
 * switch in onCreate does not change it.
 */
boolean checkIfswitchisOnOff=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_timepicker);
		timepicker1=(TimePicker) findViewById(R.id.timePicker1);
		timepicker1.setIs24HourView(false);
		timepicker1.setEnabled(false);
		switch1=(Switch) findViewById(R.id.switch1);
		settime=(Button) findViewById(R.id.settime);
		canceltime=(Button) findViewById(R.id.canceltime);
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CustomTimePicker.this);
		// isChecked is the saved switch state; firstAttampt becomes true on the first press of
		// Set, whichever way the switch is set.
		boolean checkCheckedUncheck = sharedPreferences.getBoolean("isChecked", false);
		boolean firstAttampt = sharedPreferences.getBoolean("firstAttampt", false);
		
		// The defaults give 9:00 when nothing has been saved.
		int hour = sharedPreferences.getInt("hour", 9);
		int min = sharedPreferences.getInt("min", 0);
		Log.d("checkCheckedUncheck", checkCheckedUncheck+"");
		Log.d("hour", hour+"");
		Log.d("min", min+"");
		// Until Set has been pressed once, the saved switch state is ignored and the reminder is
		// shown as on.
		if(firstAttampt){ 
			if(checkCheckedUncheck){
				switch1.setChecked(checkCheckedUncheck);
				timepicker1.setEnabled(true);
				 timepicker1.setCurrentHour(hour);
				 timepicker1.setCurrentMinute(min);
			}else{
				switch1.setChecked(checkCheckedUncheck);
				timepicker1.setEnabled(false);
			}
		}else{
			switch1.setChecked(true);
			timepicker1.setEnabled(true);
			 timepicker1.setCurrentHour(hour);
			 timepicker1.setCurrentMinute(min);
		}
		
		canceltime.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
   
   
            setResult(RESULT_CANCELED);
        
            finish();
            }
       });
		
		settime.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            
            	int thour=0;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CustomTimePicker.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
         if(switch1.isChecked()){
           
        	 // calSet is a shared Calendar in MoreResources; only its time of day is replaced, and
        	 // the date it already holds is kept.
        	 MoreResources.calSet.set(Calendar.HOUR_OF_DAY,timepicker1.getCurrentHour());
             MoreResources.calSet.set(Calendar.MINUTE, timepicker1.getCurrentMinute());
             MoreResources.calSet.set(Calendar.SECOND, 0);
             MoreResources.calSet.set(Calendar.MILLISECOND, 0);
            // A time not after calNow moves to the next day: with calNow at 10:00 and 9:30 chosen,
            // calSet becomes 9:30 tomorrow, and choosing exactly 10:00:00 also moves it.
            if(MoreResources.calSet.compareTo(MoreResources.calNow)<=0){
                
                MoreResources.calSet.add(Calendar.DATE, 1);
               }
            // Turns the picker's 0–23 hour into a 12-hour label: 15 gives mhourOfDay 3 and PM, 12
            // gives PM, 0 gives mhourOfDay 12 and AM, and 1–11 set only AM.
            if(timepicker1.getCurrentHour()>12){
            	MoreResources.mhourOfDay=timepicker1.getCurrentHour()-12;
            	MoreResources.time="PM";
            }else if(timepicker1.getCurrentHour()<12&&timepicker1.getCurrentHour()!=0){
            	
            	MoreResources.time="AM";
           }
           else if(timepicker1.getCurrentHour()==12){
            	
            	MoreResources.time="PM";
            	
           }else if(timepicker1.getCurrentHour()==0){
               	MoreResources.mhourOfDay=12;
               	MoreResources.time="AM";
               	
              }
           
           
      
        // The two branches write the same keys and differ only in the isChecked value;
        // alarmEnabled and firstAttampt are set true either way.
        if(checkIfswitchisOnOff){
       
         editor.putBoolean("isChecked", checkIfswitchisOnOff);
         editor.putBoolean("alarmEnabled", true);
        
         editor.putBoolean("firstAttampt", true);
       
         editor.apply();
        }else{
        	
             editor.putBoolean("isChecked", checkIfswitchisOnOff);
             editor.putBoolean("alarmEnabled", true);
           
             
             editor.putBoolean("firstAttampt", true);
            
             editor.apply();
            }
        // The stored hour is on the 12-hour clock: 15 is saved as 3, and both 0 and 12 are saved
        // as 12.
        if(timepicker1.getCurrentHour()>12){
    		thour=timepicker1.getCurrentHour()-12;
    	}
    	else if(timepicker1.getCurrentHour()==12||timepicker1.getCurrentHour()==0){
    		thour=12;
    	}
	
        editor.putInt("hour", thour);
        	editor.putInt("min", timepicker1.getCurrentMinute());
            // The editor holds these puts after the earlier apply and writes them asynchronously
            // in this second call.
            editor.apply();
            setResult(RESULT_OK);
      
        finish();
         }else{
        	 
        	 // With the switch off, isChecked is saved as false while firstAttampt is still set,
        	 // so the next visit restores the off state.
        	 editor.putBoolean("isChecked", false);
             editor.putBoolean("alarmEnabled", true);
             editor.putBoolean("firstAttampt", true);
             editor.apply();
             // tv_reminder is a static view of MoreResources and is updated directly here.
             MoreResources.tv_reminder.setText("Alarmă pentru Mana Cerească Zilnică \nOff");
             setResult(RESULT_CANCELED);
           
             finish();
         }
            }
       });
		// Toggling enables or greys out the picker; its value is read only when Set is pressed.
		switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
           if(isChecked){
        	   checkIfswitchisOnOff=true;
        	   timepicker1.setEnabled(true);
        	 
        	  
               
           }else{
        	  
        	   checkIfswitchisOnOff=false;
        	   timepicker1.setEnabled(false);
         
           }
           }
      });
		
	}

	


	

	/**
	 * Minutes are not padded, so 9:05 reads "9:5".
	 */
	public String getCurrentTime() {
	    return "Current Time: " + timepicker1.getCurrentHour() + ":" + timepicker1.getCurrentMinute();
	}
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 100:
   
            // Uses the hour and minute fields, which onCreate does not set because its locals of
            // the same name shadow them; false gives a 12-hour dialog.
            return new TimePickerDialog(this, timePickerListener,hour, minute,false);
        }
        return null;
	}
	private TimePickerDialog.OnTimeSetListener timePickerListener = 
        new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			   
			// Copies the dialog's choice into the on-screen picker; nothing is saved until Set is
			// pressed.
			timepicker1.setCurrentHour(selectedHour);
			timepicker1.setCurrentMinute(selectedMinute);
		}
	};

	/**
	 * Left-pads single digits: 5 gives "05" and 12 stays "12".
	 */
	String pad(int c) {
		if (c < 10)
			return "0" + c;
		return "" + c;
	}

}
