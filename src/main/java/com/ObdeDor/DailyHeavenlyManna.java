package com.ObdeDor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ObdeDor.constants.SharedPreferencesHandler;
import com.ObdeDor.constants.Validator;
import com.ObdeDor.jsonparser.JsonParser;
import com.ResurseCrestine.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks through onClick, seek bar touches through onTouch and buffering reports
 * through onBufferingUpdate. Several members are static so that the static pausemusic, playmusic
 * and primarySeekBarProgressUpdater can reach the player and views without an instance.
 */
@SuppressLint("HandlerLeak")
public class DailyHeavenlyManna extends Activity implements OnClickListener, OnTouchListener, OnBufferingUpdateListener {
    private Button btn_back_button;
    int i = 1;
    private Button btn_font_size;
    /**
     * ziua, luna, scripture and mana are filled by getQuotesFromArray. sendingshareIntent and
     * playMusic read them, so they describe the last reading that loaded.
     */
    String ziua;
    String luna;
    String scripture;
    /**
     * Heading prefix shown before the date. onCreate replaces the intent's Title with a Romanian
     * prefix; it stays null when the extra is missing.
     */
    String sctitle;
    TextView screentitle;
    String mana;
    Button audio;
    public static TextViewEx title;
    public static TextViewEx description;
    public static TextView date;
    private Calendar calendar;
    /**
     * Sizes in sp offered by displayDialog.
     */
    private float small_font_size = 15, normal_font_size = 17, large_font_size = 21, huge_font_size = 25;
    public static RemoteViews contentView;

    /**
     * Asset folder handed to JsonParser. onCreate overwrites this default with the FolderName
     * extra, then forces a value for the evening title or when the title check throws.
     */
    private String folderName = "Manna";
    /**
     * Data source handed from startMusic to the background task, which reads this field rather
     * than a parameter.
     */
    private String URL;
    /**
     * Set only when a ringing call paused playback, so the idle state resumes just that playback.
     */
    boolean checkCallStatus = false;
    /**
     * Single shared player used by the buttons, the seek bar, the phone listener and the
     * preparation task. plays() replaces it and stopMediaPlayer sets it to null.
     */
    public static MediaPlayer mediaPlayer;
    MediaPlayer mediaPlayer4;
    MediaPlayer mediaPlayer3;
    private double startTime = 0;
    private double finalTime = 0;
    /**
     * Created during construction on the main thread, so UpdateSongTime runs there and may touch
     * views.
     */
    private Handler myHandler = new Handler();
    public int oneTimeOnly = 0;
    /**
     * Position in ms saved by pause() and restored by restartMedia.
     */
    private int playbackPosition = 0;
    /**
     * Track length from getDuration. onTouch and primarySeekBarProgressUpdater use it to convert
     * between milliseconds and the 0–99 seek bar scale.
     */
    private static int mediaFileLengthInMilliseconds;
    ProgressDialog dialog;
    ProgressDialog mprogressDialogue;
    RelativeLayout rl_audioPlayer;
    public TextView startTimeField, endTimeField;
    private static SeekBar seekbar;
    /**
     * Date of the reading on screen. The month is 1-based (1–12), and the year only feeds the
     * February length in getNoOfDays.
     */
    int getCurrentMonth, getCurrentday, getCurrentYear;
    /**
     * Base for stream URLs. playMusic appends the month number, a slash, the day and .mp3.
     */
    public String audio_url = "https://audio.daily-manna.example/embed/manna/rom/";
    int flag = 0;
    /**
     * Captured once when the activity is constructed, so showTodayQuote returns to that day even
     * if the date changes while the screen stays open.
     */
    Calendar now = Calendar.getInstance();
    public static NotificationManager mNotificationManager;
    public NotificationManager notificationmanager;
    public static Runnable seekBarUpdater;
    public static Notification mnotification;
    Button yesterday, tomorrow, search, share;
    int month;
    int year;
    /**
     * Written as a side effect of getNoOfDays, which also returns it.
     */
    int daysInMonth;
    private static Handler handler = new Handler();

    private static Button playButton;
    private static Button pauseButton;

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.daily_heaven_manna);
        initView();
        calendar = Calendar.getInstance();
        // The date picker opens at this launch date, not at the reading being viewed.
        myear = calendar.get(Calendar.YEAR);
        mmonth = calendar.get(Calendar.MONTH);
        mday = calendar.get(Calendar.DAY_OF_MONTH);
        // The seek bar works in percent. onTouch and primarySeekBarProgressUpdater convert to and
        // from milliseconds through mediaFileLengthInMilliseconds.
        seekbar.setMax(99);
        seekbar.setOnTouchListener(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);

        Intent intent = getIntent();
        folderName = intent.getStringExtra("FolderName");
        sctitle = intent.getStringExtra("Title");
        try {
            // A missing Title extra makes this call throw NullPointerException. The catch then
            // falls back to the daily folder and an English notification text, while sctitle stays
            // null.
            if (sctitle.equalsIgnoreCase("Songs in the night for")) {
                audio_url = "https://audio.daily-manna.example/embed/songs_night/rom/";
                sctitle = "Mana de Seară - ";
                folderName = "MannaSeara";
                notificationTitle = "Mana de Seară";

            } else {
                // Any other title keeps the FolderName extra as the asset folder and the default
                // audio base.
                sctitle = "Mana Cerească Zilnică - ";
                notificationTitle = "Mana Cerească Zilnică";
            }

        } catch (Exception e) {
            folderName = "Manna";
            notificationTitle = "Daily heavenly manna.";
        }
        showTodayQuote();
        yesterday.setOnClickListener(this);
        tomorrow.setOnClickListener(this);
        search.setOnClickListener(this);
        share.setOnClickListener(this);
        btn_font_size.setOnClickListener(this);
        btn_back_button.setOnClickListener(this);
        screentitle.setOnClickListener(this);

        
        resetSeekBar();

        // This button reloads the reading for the launch day held in now. It also stops any audio
        // through resetSeekBar.
        audio.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTodayQuote();
            }
        });

        playButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playmusic();
            }
        });
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // pausemusic has no guard of its own, so the isPlaying check keeps it from pausing
                // a player that is not playing.
                if (mediaPlayer.isPlaying()) {

                    pausemusic();
                }

            }
        });

        // Pauses playback when a call rings and resumes it afterwards. onDestroy unregisters the
        // same listener.
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (manager != null) {
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }


    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // The FontSize preference is mapped before use: 0 (unset) becomes 19, 1–12 is raised to
        // 13, and any other value is used unchanged. For example, a stored 10 gives 13. It runs on
        // every resume, so the sizes are read again after returning from the font screen.
        if (date != null && description != null && title != null) {

            int size= SharedPreferencesHandler.getIntValues(DailyHeavenlyManna.this, "FontSize");
            if(size==0){
                size = 19;
            }else if(size>0 && size <13){
                size = 13;
            }
            date.setTextSize(size);
            description.setTextSize(size);
            title.setTextSize(size);
        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Id 1 is the notification that DisplayCustomNotification posts.
        cancelNotification(DailyHeavenlyManna.this,1);

    }

    /**
     * Binds every view field and sets the two navigation labels. It must run before anything
     * touches the static view fields that the static playback methods share.
     */
    private void initView() {
        dialog = new ProgressDialog(DailyHeavenlyManna.this);
        btn_back_button = (Button) findViewById(R.id.btn_back_homeScreen);
        date = (TextView) findViewById(R.id.tv_dailyHeaven_date);
        title = (TextViewEx) findViewById(R.id.tv_dailyHeaven_title);
        description = (TextViewEx) findViewById(R.id.tv_dailyHeaven_description);
        yesterday = (Button) findViewById(R.id.btn_dailyHeavenly_yesterdayQuote);
        tomorrow = (Button) findViewById(R.id.btn_dailyHeavenly_tomorrowQuote);
        yesterday.setText("< Înapoi");
        tomorrow.setText("Înainte >");
        search = (Button) findViewById(R.id.btn_dailyMana_search);
        share = (Button) findViewById(R.id.btn_dailyMana_share);
        btn_font_size = (Button) findViewById(R.id.btn_dailyMana_textSize);
        screentitle = (TextView) findViewById(R.id.screenTitle);
        audio = (Button) findViewById(R.id.btn_dailyHeavenly_audio);
        rl_audioPlayer = (RelativeLayout) findViewById(R.id.rl_dailyMana_audioPlay);
        startTimeField = (TextView) findViewById(R.id.tv_starting_time);
        endTimeField = (TextView) findViewById(R.id.btn_dailyHeavenly_totalTime);
        seekbar = (SeekBar) findViewById(R.id.seekBar_audioPlay);

        playButton = (Button) findViewById(R.id.btn_dailyHeavenly_play_playButton);
        pauseButton = (Button) findViewById(R.id.btn_dailyHeavenly_play_pauseButton);

    }

    /**
     * Stops any playback, hides the player and jumps back to the date held in now. Calendar.MONTH
     * is 0-based, so it is incremented to the 1–12 value that the asset lookup and getNoOfDays
     * expect.
     */
    void showTodayQuote() {
        resetSeekBar();

        rl_audioPlayer.setVisibility(View.GONE);
        getCurrentMonth = now.get(Calendar.MONTH);
        getCurrentMonth++;
        getCurrentday = now.get(Calendar.DATE);
        getCurrentYear = now.get(Calendar.YEAR);
        getQuotesFromArray(String.valueOf(getCurrentMonth),
                String.valueOf(getCurrentday));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_homeScreen:
                // Each branch that changes or leaves the reading first hides the player and stops
                // audio through resetSeekBar.
                rl_audioPlayer.setVisibility(View.GONE);
                cancelNotification(DailyHeavenlyManna.this, 1);
                resetSeekBar();
                finish();
                break;
            case R.id.btn_dailyHeavenly_tomorrowQuote:

                resetSeekBar();
                rl_audioPlayer.setVisibility(View.GONE);

                // Quotes are keyed by month and day only; stepping past 31 December wraps to 1
                // January of the next year, whose February length getNoOfDays then follows.
                if (getCurrentday < getNoOfDays(getCurrentMonth)) {
                    // For example, on 28 February 2023 getNoOfDays(2) is 28, so the else branch
                    // moves to 1 March. In 2024 it is 29, so the day simply becomes 29.
                    getCurrentday++;
                    getQuotesFromArray(String.valueOf(getCurrentMonth),
                            String.valueOf(getCurrentday));
                } else {
                    if (getCurrentMonth < 12) {
                        getCurrentMonth = getCurrentMonth + 1;

                        getCurrentday = 1;
                        getQuotesFromArray(String.valueOf(getCurrentMonth),
                                String.valueOf(getCurrentday));
                    } else {
                        // Counting the year keeps later February lengths right. For example, going
                        // from 31 December 2023 into 2024 gives February 29 days.
                        getCurrentYear++;
                        getCurrentMonth = 1;
                        getCurrentday = 1;
                        getQuotesFromArray(String.valueOf(getCurrentMonth),
                                String.valueOf(getCurrentday));
                    }

                }

                break;
            case R.id.btn_dailyHeavenly_yesterdayQuote:
                resetSeekBar();

                rl_audioPlayer.setVisibility(View.GONE);
                // Stepping back from 1 January wraps to the last day of the year before.
                if (getCurrentday > 1) {
                    Log.d("if case", "if case");

                    getCurrentday--;
                    getQuotesFromArray(String.valueOf(getCurrentMonth),
                            String.valueOf(getCurrentday));
                } else {
                    if (getCurrentMonth <= 12 && getCurrentMonth > 1) {
                        // For example, from 1 March 2024 this gives February with getNoOfDays(2) =
                        // 29. getCurrentMonth is in 2–12 here, so month 0 is never looked up.
                        getCurrentMonth = getCurrentMonth - 1;
                        getCurrentday = getNoOfDays(getCurrentMonth);
                        getQuotesFromArray(String.valueOf(getCurrentMonth),
                                String.valueOf(getCurrentday));
                    } else {
                        // The year is decremented before getNoOfDays, which returns 31 for
                        // December either way.
                        getCurrentYear--;
                        getCurrentMonth = 12;
                        getCurrentday = getNoOfDays(getCurrentMonth);
                        getQuotesFromArray(String.valueOf(getCurrentMonth),
                                String.valueOf(getCurrentday));
                    }

                }
                break;
            case R.id.btn_dailyMana_search:
                rl_audioPlayer.setVisibility(View.GONE);
                resetSeekBar();
                @SuppressWarnings("deprecation")
                CustomDatePickerDialog c = new CustomDatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, datePickerListener, myear, mmonth, mday);
                DatePickerDialog dpdf = c.getPicker();
                // Hide the year selector of the picker via reflection
                try {
                    // getDeclaredFields lists only fields declared on the dialog's own class.
                    // Where the names differ, nothing matches and the picker keeps its year
                    // control.
                    Field[] datePickerDialogFields = dpdf.getClass().getDeclaredFields();

                    for (Field datePickerDialogField : datePickerDialogFields) {
                        if (datePickerDialogField.getName().equals("mDatePicker")) {
                            datePickerDialogField.setAccessible(true);
                            DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpdf);
                            Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
                            // Shows the calendar view next to the day and month controls.
                            datePicker.setCalendarViewShown(true);
                            for (Field datePickerField : datePickerFields) {
                                if ("mYearPicker".equals(datePickerField.getName()) || "mYearSpinner".equals(datePickerField.getName())) {
                                    datePickerField.setAccessible(true);
                                    ((View) datePickerField.get(datePicker)).setVisibility(View.GONE);

                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                // Any reflection failure is ignored, so the dialog is shown either way, possibly
                // with its year control.
                dpdf.show();
                break;
            case R.id.btn_dailyMana_share:
                rl_audioPlayer.setVisibility(View.GONE);
                resetSeekBar();

                sendingshareIntent();
                break;
            case R.id.btn_dailyMana_textSize:
                // The caller's name goes in the ClassName extra. New sizes take effect through
                // onResume on return.
                Intent fontIntent = new Intent(this, CustomFontSeekbar.class)
                        .putExtra("ClassName", "DailyHeavenlyManna");
                startActivity(fontIntent);
                break;
            case R.id.screenTitle:

                // Streaming needs a connection. Without one, only an error alert is shown and the
                // player stays hidden. The URL is built from the reading currently shown.
                if (Validator.hasConnection(this)) {
                    rl_audioPlayer.setVisibility(View.VISIBLE);

                    flag = 0;
                    new playMusic().execute();
                } else {
                    Validator.displayErrorAlert("Verificați conecția la internet.", this);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Loads the JSON array for folderName, month and day, and uses only its first object. ziua and
     * luna are display strings (day and month name) that playMusic later parses, so their format
     * matters there. Only JSONException is caught: the views then keep the previous text, while
     * fields assigned before the failing key already hold the new entry's values.
     */
    void getQuotesFromArray(String month, String day) {

        try {

            String jsonData = JsonParser.loadJSONFromAsset(
                    DailyHeavenlyManna.this, folderName, month, day);
            JSONArray m_jArry = new JSONArray(jsonData);
            JSONObject jo_inside = m_jArry.getJSONObject(0);

            ziua = jo_inside.getString("ziua");
            luna = jo_inside.getString("luna");
            String carte = jo_inside.getString("cartea");
            String capitol = jo_inside.getString("capitol");
            String verset = jo_inside.getString("verset");
            String versetTxt = jo_inside.getString("versetTxt");
            mana = jo_inside.getString("mana");

            Log.d("ziua", ziua);
            Log.d("luna", luna);
            Log.d("cartea", carte);
            Log.d("capitol", capitol);
            Log.d("verset", verset);
            Log.d("versetTxt", versetTxt);
            Log.d("mana", mana);

            // Day and month are wrapped in font tags so that Html.fromHtml colours them, while
            // sctitle stays plain.
            String coloredDay = "<font color='#ee3c47'>" + ziua + "</font>";
            String coloredMonth = "<font color='#ee3c47'>" + luna + "</font>";

            try {
                // Log.d throws on a null message, so a null sctitle lands in the catch, which
                // supplies the daily prefix.
                Log.d("sctitle", sctitle);
            } catch (Exception e) {
                sctitle = "Mana Cerească Zilnică - ";
            }

            date.setText(Html.fromHtml(sctitle + " " + coloredDay + " " + coloredMonth));
            // For example, versetTxt text, carte Ioan, capitol 3 and verset 16 give text - Ioan
            // 3:16. The same string is used for sharing.
            scripture = versetTxt + " - " + carte + " " + capitol + ":" + verset;
            title.setText(scripture);
            description.setTextData(Html.fromHtml(mana + "<br>"),true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a 1-based month to its length. February uses the Gregorian rule on getCurrentYear: 2024
     * and 2000 give 29, while 2023 and 1900 give 28. Values outside 1–12 fall to the default of
     * 31.
     */
    int getNoOfDays(int c) {
        switch (c) {
            case 1:
                daysInMonth = 31;
                break;
            case 2:
                daysInMonth = (getCurrentYear % 4 == 0) && (getCurrentYear % 100 != 0)
                        || (getCurrentYear % 400 == 0) ? 29 : 28;
                break;
            case 3:
                daysInMonth = 31;
                break;
            case 4:
                daysInMonth = 30;
                break;
            case 5:
                daysInMonth = 31;
                break;
            case 6:
                daysInMonth = 30;
                break;
            case 7:
                daysInMonth = 31;
                break;
            case 8:
                daysInMonth = 31;
                break;
            case 9:
                daysInMonth = 30;
                break;
            case 10:
                daysInMonth = 31;
                break;
            case 11:
                daysInMonth = 30;
                break;
            case 12:
                daysInMonth = 31;
                break;
            default:
                daysInMonth = 31;
                break;
        }
        return daysInMonth;
    }

    /**
     * Shares the last loaded reading as plain text. The subject is the prefix, month name and day.
     * The body is the scripture line, then mana as the raw string rather than the Html.fromHtml
     * form shown on screen, then Validator.shareLink.
     */
    void sendingshareIntent() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, sctitle + " " + luna + " " + ziua);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\n \n" + scripture + "\n \n" + mana + "\n \n \n" + Validator.shareLink);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    @SuppressLint("NewApi")
    private void displayDialog() {

        // Offers four fixed sp sizes in a transparent, full-width dialog. Each choice sizes all
        // three text views at once and closes the dialog.
        final Dialog dialog = new Dialog(DailyHeavenlyManna.this);
        dialog.setContentView(R.layout.font_custom_dialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        final TextView small = (TextView) dialog.findViewById(R.id.tv_font_small);
        final TextView normal = (TextView) dialog.findViewById(R.id.tv_font_normal);
        final TextView large = (TextView) dialog.findViewById(R.id.tv_font_large);
        final TextView huge = (TextView) dialog.findViewById(R.id.tv_font_huge);

        small.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                date.setTextSize(TypedValue.COMPLEX_UNIT_SP, small_font_size);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, small_font_size);
                description.setTextSize(TypedValue.COMPLEX_UNIT_SP, small_font_size);
                dialog.dismiss();
            }
        });
        normal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                date.setTextSize(TypedValue.COMPLEX_UNIT_SP, normal_font_size);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, normal_font_size);
                description.setTextSize(TypedValue.COMPLEX_UNIT_SP, normal_font_size);
                dialog.dismiss();
            }
        });
        large.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                date.setTextSize(TypedValue.COMPLEX_UNIT_SP, large_font_size);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, large_font_size);
                description.setTextSize(TypedValue.COMPLEX_UNIT_SP, large_font_size);
                dialog.dismiss();
            }
        });
        huge.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                date.setTextSize(TypedValue.COMPLEX_UNIT_SP, huge_font_size);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, huge_font_size);
                description.setTextSize(TypedValue.COMPLEX_UNIT_SP, huge_font_size);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //---------------------PlAYING MUSIC-------------------------//
    public void plays(String url) {

        // Synchronous variant: releases the old player, builds a new one and calls prepare() on
        // the calling thread, which blocks that thread until the stream is ready. Data-source and
        // prepare failures are reported by toast.
        Log.e("URL In play method::-", url + "");
        killMediaPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(url);
        } catch (IllegalArgumentException e) {
            Toast.makeText(getApplicationContext(),
                    "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (SecurityException e) {
            Toast.makeText(getApplicationContext(),
                    "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (IllegalStateException e) {
            Toast.makeText(getApplicationContext(),
                    "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            Toast.makeText(getApplicationContext(),
                    "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(),
                    "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        }
        mediaPlayer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the elapsed-time loop, unregisters the call listener and releases the player.
        super.onDestroy();
        myHandler.removeCallbacks(UpdateSongTime);
        // Release listener
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (manager != null) {
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        killMediaPlayer();
    }

    /**
     * Prepares mediaPlayer with URL off the UI thread, then starts it on the UI thread in
     * onPostExecute. A modal progress dialog covers the screen in the meantime.
     */
    class checkifPlayerReadyToPlay extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mprogressDialogue = new ProgressDialog(DailyHeavenlyManna.this);
            mprogressDialogue.setMessage("Vă rugăm să aşteptaţi...");
            // Back and outside taps cannot dismiss it, so the cancel button is the only way out
            // before the task ends.
            mprogressDialogue.setCancelable(false);
            mprogressDialogue.setButton(ProgressDialog.BUTTON_NEGATIVE, "Anulaţi", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The prepared track is then not started.
                    checkifPlayerReadyToPlay.this.cancel(false);
                    dialog.dismiss();
                }
            });

            mprogressDialogue.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // setDataSource works only on a player in the idle state, which a new player or
                // the reset() in resetSeekBar provides. In any other state it throws
                // IllegalStateException and the task returns false.
                mediaPlayer.setDataSource(URL);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            } catch (SecurityException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            try {
                // prepare() blocks this background thread until the player is ready. Progress 1 is
                // published only after it returns, so the Buffering toast appears once the track
                // can play.
                mediaPlayer.prepare();
                publishProgress(1);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("Now Start Playing Music", "Now Start Playing Music");

                }
            });

            // Reached only when setDataSource and prepare succeeded; their failures return false.
            return true;
        }

        protected void onProgressUpdate(Integer... value) {
            super.onProgressUpdate(value);
            // Only the value 1 is ever published, by doInBackground after a successful prepare.
            if (value[0] == 1) {
                Toast.makeText(DailyHeavenlyManna.this, "Buffering...",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mprogressDialogue.dismiss();

            if (result) {
                // The duration is kept in the static field so that onTouch and the seek bar
                // updater can convert between milliseconds and percent.
                mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
                Log.d("Result is true", "Result is true");
                mediaPlayer.start();
                // Posts ongoing notification id 1 with the pause icon, since the track has just
                // started.
                DisplayCustomNotification("", 0);
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                finalTime = mediaPlayer.getDuration();
                startTime = mediaPlayer.getCurrentPosition();
                // For example, 185000 ms is 3 minutes and 185 − 180 = 5 seconds, shown as 3:5
                // because %d adds no padding.
                endTimeField.setText(String.format(
                        "%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes((long) finalTime))));
                startTimeField.setText(String.format(
                        "%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes((long) startTime))));

                // One refresh chain at a time: the previous track's is dropped first.
                myHandler.removeCallbacks(UpdateSongTime);
                myHandler.postDelayed(UpdateSongTime, 100);

            } else {
                Log.d("Result is false", "Result is false");
            }
            // This runs whatever the result. The updater reschedules itself only while the player
            // is playing.
            handler.removeCallbacks(seekBarUpdater);
            primarySeekBarProgressUpdater();
            // At track end only the buttons flip back. The seek bar loop stops on its own because
            // isPlaying becomes false.
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("One music has been done: Play next", "One music has been done: Play next");

                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);

                }
            });
        }

    }

    // Stop MediaPlayer
    public void stopMediaPlayer() {
        // Unlike resetSeekBar, this releases the player and clears the field. pausemusic,
        // playmusic and onTouch call the player without a null check, so they must not run until a
        // new player is set.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void startButtonClickMusic(final Context context, int resource) {
        // A separate one-shot player for a bundled resource. It is released and its field cleared
        // when the sound ends, independent of the stream player.
        mediaPlayer3 = MediaPlayer.create(context, resource);
        mediaPlayer3.setLooping(false);
        mediaPlayer3.start();
        mediaPlayer3.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mediaPlayer3 != null) {
                    mediaPlayer3.stop();
                    mediaPlayer3.release();
                    mediaPlayer3 = null;

                }


            }
        });

    }


    public void startMusic(String url) {
        try {
            // URL must be stored before execute, because doInBackground reads the field.
            URL = url;
            Log.d("URL:", URL);
            new checkifPlayerReadyToPlay().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void playAudio(String url) throws Exception {
        killMediaPlayer();
        mediaPlayer.start();
    }


    public void killMediaPlayer() {
        // Frees the player's resources, but the field still refers to the released object. Callers
        // replace it before further use, as plays() does.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // Forgetting the saved position makes a later restartMedia seek to 0.
            playbackPosition = 0;
        }

    }

    public void restartMedia() {
        if (mediaPlayer != null) {
            // Resumes from the position saved by pause(), or 0 after stopMedia. Does nothing while
            // already playing.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(playbackPosition);
                mediaPlayer.start();
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                // The position is saved before pausing so that restartMedia can seek back to it.
                playbackPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
            }
        }
    }


    public static void pausemusic() {

        // Assumes mediaPlayer is not null. It does not save playbackPosition; playmusic resumes
        // with start() from wherever the player paused.
        mediaPlayer.pause();
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);

    }

    public static void playmusic() {
        try {
            // Restarting the seek bar loop is needed because it ended when playback paused. If
            // start() throws, the exception is logged and the buttons keep their state.
            mediaPlayer.start();
            primarySeekBarProgressUpdater();
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Maps the bar's progress to a position, computing length / 100 first in integer division.
        // For example, 185000 ms gives 1850 × 40 = 74000 ms at progress 40. Seeking happens only
        // while playing. Returning false lets the SeekBar handle the touch itself, so the thumb
        // still moves.
        if (v.getId() == R.id.seekBar_audioPlay) {
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                mediaPlayer.seekTo(playPositionInMillisecconds);
            }
        }
        return false;
    }

    // Builds the audio URL from the current day and Romanian month name, then starts playback
    class playMusic extends AsyncTask<Void, Void, Void> {
        /**
         * date_int and monthfinal become the day and month parts of the URL. Each new task starts
         * with monthfinal empty.
         */
        String date_int;
        String monthfinal = "";
        String month1 = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected Void doInBackground(Void... params) {
            // ziua and luna are joined and split again at the last space, so the month is the last
            // word and everything before it is the day. For example, 5 and Martie give Month "
            // Martie" (trimmed below) and date_int 5, so the URL ends in 3/5.mp3.
            String dayAndMonth = ziua + " " + luna;

            int lastIndex = dayAndMonth.lastIndexOf(" ");
            String Month = dayAndMonth.substring(lastIndex, dayAndMonth.length());
            date_int = dayAndMonth.substring(0, lastIndex);
            Log.e("Month::-", Month + "Date::" + date_int + "monthfinal::" + monthfinal);
            Calendar c = Calendar.getInstance();
            try {
                month1 = Month.trim();

                // Matches the Romanian month names without regard to case. A name not listed
                // leaves monthfinal empty, and the URL then has only a slash before the day.
                if (month1.equalsIgnoreCase("Ianuarie")) {
                    monthfinal = "1";
                }
                if (month1.equalsIgnoreCase("Februarie")) {
                    monthfinal = "2";
                }
                if (month1.equalsIgnoreCase("Martie")) {
                    monthfinal = "3";
                }

                if (month1.equalsIgnoreCase("Aprilie")) {
                    monthfinal = "4";
                }

                if (month1.equalsIgnoreCase("Mai")) {
                    monthfinal = "5";
                }

                if (month1.equalsIgnoreCase("Iunie")) {
                    monthfinal = "6";
                }

                if (month1.equalsIgnoreCase("Iulie")) {
                    monthfinal = "7";
                }

                if (month1.equalsIgnoreCase("August")) {
                    monthfinal = "8";
                }

                if (month1.equalsIgnoreCase("Septembrie")) {
                    monthfinal = "9";
                }

                if (month1.equalsIgnoreCase("Octombrie")) {
                    monthfinal = "10";
                }

                if (month1.equalsIgnoreCase("Noiembrie")) {
                    monthfinal = "11";
                } else if (month1.equalsIgnoreCase("Decembrie")) {
                    monthfinal = "12";
                }


                try {

                    Log.e("UR:::-", audio_url + monthfinal + "/" + date_int.trim() + ".mp3");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread and starts the preparation task with the finished URL.
            startMusic(audio_url + monthfinal + "/" + date_int.trim() + ".mp3");
        }


    }

    /**
     * Set in onCreate to the variant's name. DisplayCustomNotification shows it and uses it to
     * choose which variant the notification reopens.
     */
    String notificationTitle;

    public void DisplayCustomNotification(String text, int id) {
        // Builds the ongoing playback notification, using one custom layout for both the normal
        // and expanded views. Tapping it reopens this activity with the Title and FolderName
        // extras that onCreate tests. Title Songs in the night for selects the evening variant,
        // while Daily Manna for falls into the daily branch.
        long when = System.currentTimeMillis();

        mnotification = new Notification(R.drawable.app_logo, "Resurse Creştine", when);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);



        setListeners(contentView);


        contentView.setImageViewResource(R.id.image, R.drawable.app_logo);

        contentView.setTextViewText(R.id.title, "Resurse Creştine");

        contentView.setTextViewText(R.id.text, notificationTitle);
        contentView.setImageViewResource(R.id.isplaying, R.drawable.pause);

        mnotification.contentView = contentView;
        mnotification.bigContentView = contentView;

        Intent notificationIntent;

        if (notificationTitle.equalsIgnoreCase("Mana de Seară")) {

            notificationIntent = new Intent(this, DailyHeavenlyManna.class)
                    .putExtra("Title", "Songs in the night for").putExtra("FolderName", "MannaSeara");
        } else {
            notificationIntent = new Intent(this, DailyHeavenlyManna.class)
                    .putExtra("Title", "Daily Manna for").putExtra("FolderName", "Manna");
        }

        // REORDER_TO_FRONT brings an existing instance of this activity forward instead of
        // stacking another one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        mnotification.contentIntent = contentIntent;
        // NO_CLEAR and ONGOING keep the notification showing until cancelNotification removes id
        // 1.
        mnotification.flags |= Notification.FLAG_NO_CLEAR;
        mnotification.flags |= Notification.FLAG_ONGOING_EVENT;
        mnotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The fixed id 1 means each new track replaces the earlier notification, and
        // cancelNotification(…, 1) on the back paths removes it.
        mNotificationManager.notify(1, mnotification);

    }


    public static void cancelNotification(Context ctx, int notifyId) {
        // Static so that callers can clear the notification with any Context.
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(notifyId);
    }

    public void setListeners(RemoteViews view) {


        // Clicking the play-state icon sends a broadcast with this custom action and the extra
        // player=isplaying. Request code 100 keeps this PendingIntent apart from the content
        // intent, which uses 0.
        Intent isPlaying = new Intent("com.example.dailyheavenly.isplaying");
        isPlaying.putExtra("player", "isplaying");
        PendingIntent pendingIsPlaying = PendingIntent.getBroadcast(this, 100, isPlaying, 0);
        view.setOnClickPendingIntent(R.id.isplaying, pendingIsPlaying);


    }

    /*
     * Method to update seekbar progress. Primary progress is current song
     * percentage completed.
     */
    private static void primarySeekBarProgressUpdater() {
        // For example, position 74000 of 185000 ms gives 0.4 × 100 = 40. Before a duration is
        // known the length is 0. Float division then yields NaN, cast to 0, or infinity, cast to
        // Integer.MAX_VALUE and clamped by setProgress to the max of 99. Exceptions, such as from
        // a null player, are logged and end the chain.
        try {
            seekbar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This math construction give a percentage of "was playing"/"song length"
            // While playing, the method reschedules itself every 500 ms through the static
            // seekBarUpdater runnable, so handler.removeCallbacks(seekBarUpdater) can stop the chain.
            // Once playback stops, no new post is made and playmusic() has to restart it.
            if (mediaPlayer.isPlaying()) {
                seekBarUpdater = new Runnable() {
                    @Override
                    public void run() {
                        primarySeekBarProgressUpdater();
                    }
                };
                handler.postDelayed(seekBarUpdater, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Secondary progress is the buffered percentage of the song
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffered percent (0–100) goes straight onto the 0–99 scale, so 100 is clamped to 99.
        seekbar.setSecondaryProgress(percent);
    }

    /**
     * Refreshes the elapsed time every 100 ms. Unlike the seek bar loop, it keeps posting while
     * paused. An exception before the post, for example from a released player, ends the chain.
     * onPostExecute removes it before reposting, and onDestroy removes it.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            try {
                startTime = mediaPlayer.getCurrentPosition();
                startTimeField.setText(String.format(
                        "%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes((long) startTime))));

                myHandler.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void resetSeekBar() {
        // Returns the player to the idle state with stop() then reset(), which the next
        // setDataSource in checkifPlayerReadyToPlay requires. It also clears the time labels and
        // shows the play button. An exception from stop() or reset() is logged and skips the later
        // steps.
        if (mediaPlayer != null) {
            try {
                Log.e("m in reset seek bar method::-", "Yeaaah");
                flag = 1;
                mediaPlayer.stop();
                mediaPlayer.reset();
                startTime = 0;
                finalTime = 0;
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                startTimeField.setText("");
                endTimeField.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {

        // Whatever id is asked for, returns a date picker at the launch date that reports to
        // datePickerListener.
        return new DatePickerDialog(this, datePickerListener, myear, mmonth,

                mday);
    }

    static final int DATE_PICKER_ID = 1111;
    /**
     * Launch date from onCreate. The month is 0-based, as Calendar and DatePickerDialog use it.
     */
    private int myear;
    private int mmonth;
    private int mday;

    // the callback received when the user "sets" the Date in the
    // DatePickerDialog
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            getCurrentYear = selectedYear;
            getCurrentMonth = selectedMonth;
            getCurrentMonth = getCurrentMonth + 1;
            getCurrentday = selectedDay;

            getQuotesFromArray(String.valueOf(getCurrentMonth),
                    String.valueOf(getCurrentday));
        }
    };

    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        // Pauses on ringing and remembers doing so. On idle it resumes only a track it paused
        // itself, so playback the user paused stays paused. An answered call passes through
        // OFFHOOK, which is ignored, so playback resumes when the call ends.
        public void onCallStateChanged(int state, String incomingNumber) {

            if (state == TelephonyManager.CALL_STATE_RINGING) {

                Log.d("Call is ringing:", "Call is ringing:");
                if (mediaPlayer != null) {

                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        checkCallStatus = true;

                    }
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                Log.d("Call is idle:", "Call is idle:");
                if (mediaPlayer != null) {
                    if (checkCallStatus) {
                        mediaPlayer.start();
                        checkCallStatus = false;

                    }

                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // DatePicker months are 0-based, so selectedMonth 1 becomes getCurrentMonth 2
            // (February). The year matters only for later February lengths in getNoOfDays.
            getCurrentYear = selectedYear;
            getCurrentMonth = selectedMonth;
            getCurrentMonth += 1;
            getCurrentday = selectedDay;

            getQuotesFromArray(String.valueOf(getCurrentMonth),
                    String.valueOf(getCurrentday));

        }
    };

}
