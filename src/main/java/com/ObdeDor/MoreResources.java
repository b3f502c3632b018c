/*
 * A menu screen whose rows open other activities, share a text, open market, web or mail links, or
 * start the reminder time picker. The reminder flow runs from onClick to CustomTimePicker with
 * request code 100, then to onActivityResult and setReminderTime. setReminderTime reads the static
 * calSet, time and mhourOfDay, saves the formatted time to default SharedPreferences, updates
 * tv_reminder and schedules a daily repeating broadcast to AlarmReceiver. onCreate reads those
 * preferences to restore the reminder label. The id-0 time picker built in onCreateDialog also
 * writes the same static fields.
 */
package com.ObdeDor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ResurseCrestine.R;

import java.util.Calendar;

public class MoreResources extends Activity implements View.OnClickListener {

    RelativeLayout links, aboutus, share, rateapp, viewwebsite, bibleguides, bibleapplicaion, contactus, reminder;
    Button btn_back_homeScreen;


    String shareText = "Vreau să vă recomand o aplicaţie mobilă Creştină care conţine multe resurse Biblice: Audio, Video, Cărţi... Pentru Iphone şi Ipad o puteţi instala de la acest link: https://itunes.apple.com/us/app/resurse-crestine-audio-video/idYOUR_APP_STORE_ID?mt=8&uo=4    Pentru Android de la acest link: https://play.google.com/store/apps/details?id=com.ResurseCrestine";

    /**
     * Captured once when the class is initialized, not refreshed for each dialog; onTimeSet
     * compares the chosen time against it.
     */
    public static Calendar calNow = Calendar.getInstance();
    /**
     * Static and shared by every instance. onTimeSet overwrites its time of day, and
     * onActivityResult passes it to setReminderTime as the alarm start.
     */
    public static Calendar calSet = (Calendar) calNow.clone();

    /**
     * Written by onTimeSet as a 12-hour hour with its " AM" or " PM" suffix, and read by
     * onActivityResult.
     */
    public static int mhourOfDay;
    public static String time = "";

    /**
     * Static, so setReminderTime writes to the view found by whichever instance last ran initView.
     */
    public static TextView tv_reminder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_resources);

        initView();
        links.setOnClickListener(this);
        aboutus.setOnClickListener(this);
        share.setOnClickListener(this);
        rateapp.setOnClickListener(this);
        viewwebsite.setOnClickListener(this);
        bibleguides.setOnClickListener(this);
        bibleapplicaion.setOnClickListener(this);
        contactus.setOnClickListener(this);
        btn_back_homeScreen.setOnClickListener(this);

        reminder.setOnClickListener(this);



        // The saved "time" string is shown only when isCheckedAgain, alarmEnabled and isChecked
        // are all true. alarmEnabled without isChecked shows Off, and every other combination
        // shows the 9:00 AM default; missing keys read as false.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        boolean isChecked = prefs.getBoolean("isChecked",false);
        boolean isCheckedAgain = prefs.getBoolean("isCheckedAgain",false);
        boolean alarmEnabled = prefs.getBoolean("alarmEnabled",false);


        // Local variable that shadows the static time field.
        String time = "";
        if (isCheckedAgain == true)
        {
            if(alarmEnabled == true){

                if(isChecked == true) {

                    time = prefs.getString("time", "");
                    tv_reminder.setText("Alarmă pentru Mana Cerească Zilnică " + "\n" + time);

                }

                else
                {
                    tv_reminder.setText("Alarmă pentru Mana Cerească Zilnică "  + "\n" + "Off");

                }

            }
            else
            {
                tv_reminder.setText("Alarmă pentru Mana Cerească Zilnică "  + "\n" + "9:00 AM");

            }


        }
        else
        {
            tv_reminder.setText("Alarmă pentru Mana Cerească Zilnică "  + "\n" + "9:00 AM");

        }


    }

    void initView() {
        links = (RelativeLayout) findViewById(R.id.rl_links);
        aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
        share = (RelativeLayout) findViewById(R.id.rl_shareapp);
        rateapp = (RelativeLayout) findViewById(R.id.rl_rateapp);
        viewwebsite = (RelativeLayout) findViewById(R.id.rl_viewWebsite);
        bibleguides = (RelativeLayout) findViewById(R.id.rl_freebibleguide);
        bibleapplicaion = (RelativeLayout) findViewById(R.id.rl_morebibleapplications);
        contactus = (RelativeLayout) findViewById(R.id.rl_contactus);
        btn_back_homeScreen = (Button) findViewById(R.id.btn_back_homeScreen);
        reminder =(RelativeLayout) findViewById(R.id.rl_reminder);
        tv_reminder = (TextView) findViewById(R.id.tv_reminder);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_links:
                // links here is the activity class named links, not the RelativeLayout field of
                // the same name.
                startActivity(new Intent(MoreResources.this, links.class));
                break;
            case R.id.rl_aboutus:
                startActivity(new Intent(MoreResources.this, AboutUs.class));
                break;

            case R.id.rl_shareapp:

                // ACTION_SEND with text/plain lets the system offer any app that accepts shared
                // text.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, shareText);
                share.setType("text/plain");
                startActivity(share);
                break;

            case R.id.rl_rateapp:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ResurseCrestine")));
                break;

            case R.id.rl_viewWebsite:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://obdedor.example")));
                break;

            case R.id.rl_freebibleguide:
                startActivity(new Intent(MoreResources.this, freebook.class));
                break;

            case R.id.rl_morebibleapplications:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=YOUR_DEVELOPER_ID")));
                break;

            case R.id.rl_contactus:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("mailto:info@obdedor.example"));
                startActivity(i);
                break;

            case R.id.btn_back_homeScreen:
                finish();
                break;


            case R.id.rl_reminder:
                // Request code 100 is the value onActivityResult checks for.
                startActivityForResult(new Intent(MoreResources.this,CustomTimePicker.class),100);
                break;

        }
    }

    /**
     * Zero-pads to two digits: 7 gives "07", and 12 gives "12".
     */
    String pad(int c) {
        if (c < 10) {
            return "0" + c;
        } else {
            return "" + c;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // On RESULT_OK the reminder is built from the static fields, not from data; a cancel is
        // only logged.
        if(requestCode == 100)
        {
             if(resultCode == Activity.RESULT_OK){
                 Log.d("Result is ok","Result is ok");
                 setReminderTime(calSet,time,mhourOfDay);
             }
            if (resultCode == Activity.RESULT_CANCELED) {
                 Log.d("Result is not ok","Result is not ok");
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:





                // The dialog opens at 12:00 in 12-hour mode, set by the last argument, false.
                final TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {



                                calSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calSet.set(Calendar.MINUTE, minute);
                                calSet.set(Calendar.SECOND, 0);
                                calSet.set(Calendar.MILLISECOND, 0);

                                // A time that is not after calNow is moved to the next day, so the
                                // start lies after calNow.
                                if (calSet.compareTo(calNow) <= 0) {
                                    // Today Set time passed, count to tomorrow
                                    calSet.add(Calendar.DATE, 1);




                                }


                                // For example, 15:30 gives mhourOfDay 3 and " PM", and 0:10 gives
                                // 12 and " AM".
                                if(hourOfDay > 12)
                                {
                                    mhourOfDay = hourOfDay - 12;
                                    time = " PM";
                                }
                                else if (hourOfDay < 12 && hourOfDay != 0) {


                                    time = " AM";
                                } else if(hourOfDay == 12){
                                    time = " PM";
                                } else if(hourOfDay == 0){
                                    mhourOfDay = 12;
                                    time = " AM";
                                }





                            }
                        }, 12, 0, false);
                timePickerDialog.setMessage("Set Time:");
                // Backing out only shows a toast and leaves calSet and the other static fields
                // unchanged.
                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        Toast.makeText(getApplicationContext(), "Dismiss", Toast.LENGTH_SHORT).show();

                    }
                });
                return timePickerDialog;
        }
        return null;
    }

    /**
     * Uses only the calendar's hour and minute for display and storage. timeLabel goes into the
     * saved and shown strings, while the static time is recomputed for the toast. Reassigning time
     * inside this method does not change timeLabel, because Java passes the reference by value.
     */
    public void setReminderTime(Calendar calendar, String timeLabel, int mhourOfDay) {

        // For example, HOUR_OF_DAY 21 and minute 5 give hour 9, time " PM" and am_pm "pm", and the
        // toast reads "Reminder set at 09:05 PM".
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int hour = hourOfDay;
        String am_pm = null;

        // the static time field gets the AM/PM suffix shown in the toast
        if (hour > 12) {
            hour = hour - 12;
            time = " PM";

            am_pm = "pm";
        } else if (hour < 12 && hour != 0) {

            time = " AM";
            am_pm = "am";
        } else if(hour == 12){
            time = " PM";
            am_pm = "pm";
        } else if(hour == 0){

            hour = 12;
            time = " AM";
            am_pm = "am";
        }


        int min = calendar.get(Calendar.MINUTE);


        Toast.makeText(getApplicationContext(),
                new StringBuilder().append("Reminder set at " + pad(hour))
                        .append(":").append(pad(min)).append(time),
                Toast.LENGTH_SHORT).show();



        // Stores "time" as "09:05", a space and timeLabel. "hour" gets the 24-hour value, since
        // parseInt("21") is 21 and "09" parses to 9, followed by "min" and "am_pm". apply writes
        // asynchronously.
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("time",pad(hour) +":"+pad(min) +" " +timeLabel);
        editor.putInt("hour", Integer.parseInt(pad(hourOfDay)));
        editor.putInt("min",Integer.parseInt(pad(min)));
        editor.putString("am_pm",am_pm);
        editor.apply();


        tv_reminder.setText("Alarmă pentru Mana Cerească Zilnică " + "\n" + pad(hour) + ":" + pad(min) + " " + timeLabel);

        Log.d("Selected hours and minutes", hourOfDay + ":" + min);





        // Request code 0 with this same intent identifies the broadcast. The PendingIntent found
        // with FLAG_UPDATE_CURRENT is cancelled, so the next getBroadcast builds a fresh one.
        Intent intent = new Intent(getBaseContext(), AlarmReceiver.class);


        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this.getBaseContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent.cancel();


        PendingIntent pending = PendingIntent.getBroadcast(this.getBaseContext(), 0, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);

        // RTC_WAKEUP fires at the wall-clock start time even while the device sleeps, then repeats
        // every INTERVAL_DAY. Setting an alarm with a matching PendingIntent replaces any earlier
        // one.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
    }



}
