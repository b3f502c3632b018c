/*
 * Home menu activity. onCreate inflates the layout, wires nine tiles to one click handler, and
 * schedules a daily 9:00 broadcast to AlarmReceiver. It schedules that alarm only while the
 * preference flag isCheckedAgain is unset, then stores the chosen time and sets the flag. onClick
 * matches the tapped tile by reference and starts the matching screen. Both manna tiles open the
 * same activity and tell it apart by the Title and FolderName extras. Back presses go through a
 * confirmation dialog first.
 */
package com.ObdeDor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.ObdeDor.epub.HomeActivity;
import com.ResurseCrestine.R;

import java.util.Calendar;

public class HomeScreen extends Activity implements View.OnClickListener
{

	private RelativeLayout rl_dailyMana;
	private RelativeLayout rl_songsNight;
	private RelativeLayout rl_morningDevetions;
	private RelativeLayout rl_hymnsOfDawn;
	private RelativeLayout rl_AudioDiscource;
	private RelativeLayout rl_audioResources;
	private RelativeLayout rl_bibleStudies;
	private RelativeLayout rl_bibleVideos;
	private RelativeLayout rl_More;

	HomeScreen homescreenCTX;
	/**
	 * Static fields are set once, when the class loads. calNow is therefore the load time, not the
	 * time of each onCreate, and calSet is a separate copy that onCreate changes.
	 */
	public static Calendar calNow = Calendar.getInstance();
	public static Calendar calSet = (Calendar) calNow.clone();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home2);

		initView();

		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag defaults to false, so the alarm is set up on a first launch and on every launch
		// until the flag is saved.
		if (!mySharedPreferences.getBoolean("isCheckedAgain", false))
		{
			Log.d("Alarm is set at 9:00 am", "Alarm is set at 9:00 am");
			// Sets the loaded day at 9:00:00.000. If that moment has already passed, the first
			// alarm is the next day's.
			calSet.set(Calendar.HOUR_OF_DAY, 9);
			calSet.set(Calendar.MINUTE, 00);
			calSet.set(Calendar.SECOND, 00);
			calSet.set(Calendar.MILLISECOND, 0);
			// For example, a class loaded at 10:30 makes calSet 9:00 that same day. That is not
			// after calNow, so one day is added and the first alarm fires at 9:00 the next
			// morning.
			if (calSet.compareTo(calNow) <= 0) {
				calSet.add(Calendar.DATE, 1);
			}
			Intent _intent = new Intent(getBaseContext(), AlarmReceiver.class);
			PendingIntent sender = PendingIntent.getBroadcast(getBaseContext(), 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Gets a PendingIntent matching request code 0 and this intent, then cancels it. Any
			// earlier alarm registration for the same broadcast is dropped before a new one is
			// made.
			sender.cancel();

			PendingIntent _pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 0, _intent, 0);

			AlarmManager _alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

			// RTC_WAKEUP fires on wall-clock time and wakes the device. The alarm then repeats
			// every INTERVAL_DAY after calSet.
			_alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, _pendingIntent);

			SharedPreferences.Editor editor = mySharedPreferences.edit();
			// Stores the scheduled time both as display text and as hour, minute and am_pm fields.
			// isCheckedAgain stops this block from running again.
			editor.putString("time", "9:00 AM");
			editor.putInt("hour", 9);
			editor.putInt("min", 00);
			editor.putString("am_pm", "am");
			editor.putBoolean("isCheckedAgain", true);
			// apply writes the preferences asynchronously and does not report a failure.
			editor.apply();
		}

	}

	@Override
	public void onClick(View v)
	{
		// Tiles are matched by object identity against the fields filled in initView. A view that
		// is not one of them starts nothing.
		if (v == rl_dailyMana)
		{
			startActivity(new Intent(HomeScreen.this, DailyHeavenlyManna.class).putExtra("Title", "Daily Manna for").putExtra("FolderName", "Manna"));
		}
		else if (v == rl_songsNight)
		{
			startActivity(new Intent(HomeScreen.this, DailyHeavenlyManna.class).putExtra("Title", "Songs in the night for").putExtra("FolderName", "MannaSeara"));
		}
		else if (v == rl_morningDevetions)
		{
			startActivity(new Intent(HomeScreen.this, MorningDevotions.class));
		}
		else if (v == rl_hymnsOfDawn)
		{
			startActivity(new Intent(HomeScreen.this, HymnsOfDawn.class));
		}
		else if (v == rl_AudioDiscource)
		{
			startActivity(new Intent(HomeScreen.this, AudioDiscourses.class));
		}
		else if (v == rl_audioResources)
		{
			startActivity(new Intent(HomeScreen.this, AudioResources.class));
		}
		else if (v == rl_bibleStudies)
		{
			startActivity(new Intent(HomeScreen.this, HomeActivity.class));
		}
		else if (v == rl_bibleVideos)
		{
			startActivity(new Intent(HomeScreen.this, BibleVideos.class));
		}
		else if (v == rl_More)
		{
			startActivity(new Intent(HomeScreen.this, MoreResources.class));
		}
	}

	private void initView()
	{
		// Keeps this activity as the context for the exit dialog in onBackPressed. It must run
		// after setContentView, otherwise the findViewById lookups below would not find the tiles.
		homescreenCTX = this;

		rl_dailyMana = (RelativeLayout) findViewById(R.id.ll_main_DailyManna);
		rl_dailyMana.setOnClickListener(this);

		rl_songsNight = (RelativeLayout) findViewById(R.id.ll_main_SongsinNight);
		rl_songsNight.setOnClickListener(this);

		rl_morningDevetions = (RelativeLayout) findViewById(R.id.ll_main_MorningDevotions);
		rl_morningDevetions.setOnClickListener(this);

		rl_hymnsOfDawn = (RelativeLayout) findViewById(R.id.ll_main_HymnOfDawn);
		rl_hymnsOfDawn.setOnClickListener(this);

		rl_AudioDiscource = (RelativeLayout) findViewById(R.id.ll_main_AudioDiscource);
		rl_AudioDiscource.setOnClickListener(this);

		rl_audioResources = (RelativeLayout) findViewById(R.id.ll_main_AudioResources);
		rl_audioResources.setOnClickListener(this);

		rl_bibleStudies = (RelativeLayout) findViewById(R.id.ll_main_BibeStudio);
		rl_bibleStudies.setOnClickListener(this);

		rl_bibleVideos = (RelativeLayout) findViewById(R.id.ll_main_BibleVideos);
		rl_bibleVideos.setOnClickListener(this);

		rl_More = (RelativeLayout) findViewById(R.id.ll_main_MoreResources);
		rl_More.setOnClickListener(this);
	}

	@Override
	public void onBackPressed()
	{
		// The back key alone does not close the screen.
		new AlertDialog.Builder(homescreenCTX)
		.setTitle("Resurse Creştine")
		.setMessage("Păr\u0103si\u0163i Aplica\u0163ia?")
		.setPositiveButton("Nu", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The positive button only closes the dialog and leaves the activity as it is.
				dialog.dismiss();
			}
		})
		.setNegativeButton("Da", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The negative button runs the default back behaviour, which finishes the
				// activity.
				HomeScreen.super.onBackPressed();
			}
		}).create().show();
	}

}
