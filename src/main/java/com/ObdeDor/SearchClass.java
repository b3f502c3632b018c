/*
 * Shows the results of a sermon search, fetched as a JSON array from a web service, and lets the
 * user stream one item, download, favorite or share the items checked in SearchAdapter. onCreate
 * wires the views and starts getSearchResult, which fills MP3URL, favoriteAudio, NameOfFile and
 * mNewDiscources in the same order, so an index from SearchAdapter.newcheckCheckedPosition or from
 * the adapter callback picks matching entries in every list. Choosing an item calls
 * newDiscourceInterface, which resets the static MediaPlayer and runs checkifPlayerReadyToPlay;
 * its onPostExecute starts playback, posts notification id 1 and starts the seek bar and
 * elapsed-time Handler loops. Downloads run one DownloadFileFromURL task at a time, each starting
 * the next from onPostExecute until every checked index has been tried. A phone state listener
 * pauses playback on ringing and resumes it on idle.
 */
package com.ObdeDor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ChristenResources.database.TestAdapter;
import com.ChristenResources.model.NewDiscourcesData;
import com.ObdeDor.adapters.SearchAdapter;
import com.ObdeDor.constants.SharedPreferencesHandler;
import com.ObdeDor.constants.Validator;
import com.ObdeDor.interfaces.NewDiscourceInterface;
import com.ObdeDor.jsonparser.Webservices;
import com.ResurseCrestine.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The three interfaces serve the seek bar touch handler, the buffering percentage shown as
 * secondary progress, and newDiscourceInterface, the callback SearchAdapter uses when an item is
 * chosen.
 */
public class SearchClass extends Activity implements OnTouchListener, OnBufferingUpdateListener, NewDiscourceInterface {
    /**
     * Dialog id passed to showDialog and dismissDialog and matched in onCreateDialog.
     */
    public static final int progress_bar_type = 0;
    /**
     * Notification fields are overwritten on every DisplayCustomNotification call, so they hold
     * the most recent notification only.
     */
    public static NotificationManager mNotificationManager;
    public static Notification mnotification;
    /**
     * Holds the pending seek bar tick so onPostExecute can remove it before starting a new chain.
     */
    public static Runnable seekBarUpdater;
    public static RemoteViews contentView;
    public static int oneTimeOnly = 0;
    /**
     * Shared with the static pausemusic and playmusic; resetSeekBar and checkifPlayerReadyToPlay
     * release it and assign a new instance, so a reference kept elsewhere may point at a released
     * player.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Cleared at the start of each parse; every entry is a two-item list of "audio folder" text
     * and the link.
     */
    public static ArrayList<ArrayList<String>> searchlist = new ArrayList<>();
    /**
     * Track duration from getDuration, used to turn seek bar percentages into milliseconds; it
     * stays 0 until a track has been prepared.
     */
    private static int mediaFileLengthInMilliseconds;
    private static Button playButton;
    private static Button pauseButton;
    private static SeekBar seekbar;
    /**
     * Runs the 500 ms seek bar refresh started by primarySeekBarProgressUpdater.
     */
    private static Handler handler = new Handler();
    File audioFile;
    String[] searchArray;
    ProgressDialog mprogressDialogue;
    ListView audiolist;
    TextView title;
    Button backButton;
    /**
     * Index of the item playing; it is also stored in shared preferences under
     * "music_file_discource" for the completion handler.
     */
    int position;
    RelativeLayout rl_audioPlayer;
    ImageView shareicon;
    public TextView startTimeField;
    public TextView endTimeField;
    public NotificationManager notificationmanager;
    RelativeLayout rl_footer;
    ArrayList<String> searchData;
    /**
     * MP3URL, favoriteAudio and NameOfFile gain one entry per result in getSearchResult, so their
     * indexes line up.
     */
    ArrayList<String> searchdata = new ArrayList<String>();
    ArrayList<String> favoriteAudio = new ArrayList<>();
    ArrayList<String> MP3URL = new ArrayList<String>();
    ArrayList<String> NameOfFile = new ArrayList<String>();
    ArrayList<String> AddtoFavorite = new ArrayList<String>();
    /**
     * Gains a file name at each download attempt, before the transfer runs.
     */
    ArrayList<String> AddtoDownloads = new ArrayList<String>();
    ProgressDialog mProgressDialog;
    LinearLayout download;
    LinearLayout alldiscource, favorite;
    ImageView FavoriteIm, downloadIm;
    /**
     * True only when the listener itself paused playback for a ringing call, so idle resumes only
     * what the call interrupted.
     */
    boolean checkCallStatus = false;
    SearchAdapter searchAdapter;
    int id = 1;
    Integer NOTIFICATION_ID = 100;
    /**
     * Position within SearchAdapter.newcheckCheckedPosition of the file being downloaded; it is
     * reset to 0 after the last one.
     */
    int downloadlistsize = 0;
    ArrayList<NewDiscourcesData> mNewDiscources = new ArrayList<NewDiscourcesData>();
    Context context;
    String searchstring;
    MediaPlayer mediaPlayer3, mediaPlayer4;
    /**
     * Offset saved by pause and used by restartMedia; stopMedia resets it to 0.
     */
    private int playbackPosition = 0;
    /**
     * Space-escaped stream address written by startMusic and read in the background by
     * checkifPlayerReadyToPlay.
     */
    private String URL;
    /**
     * Elapsed and total time in milliseconds, kept as doubles and cast to long for formatting.
     */
    private double startTime = 0;
    private double finalTime = 0;
    /**
     * Drives UpdateSongTime every 100 ms.
     */
    private Handler myHandler = new Handler();
    private ProgressDialog pDialog;
    /**
     * Text built by the share handler and sent by sendingshareIntent.
     */
    String shareLinks = "";
    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only ringing and idle change playback; other states leave it unchanged.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                Log.d("Call is ringing:", "Call is ringing:");
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    // A call that arrives while the user has paused leaves this flag false, so
                    // idle does not start playback.
                    checkCallStatus = true;
                }

            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                Log.d("Call is idle:", "Call is idle:");
                if (mediaPlayer != null && checkCallStatus) {
                    mediaPlayer.start();
                    checkCallStatus = false;

                }
            }

            // Registered in onCreate and removed in onDestroy, so this only runs while the
            // activity exists.
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discource_folder);

        // Must run first: the static seekbar and buttons used below are only assigned in initView.
        initView();

        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Progress is a percentage from primarySeekBarProgressUpdater; a value of 100 is clamped
        // to this maximum.
        seekbar.setMax(99);
        seekbar.setOnTouchListener(this);

        // Gives the play and pause handlers a non-null player before any item has been chosen.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);


        searchstring = getIntent().getStringExtra("searchstring");
        title.setText("Searched for: " + searchstring);
        // Without a connection only an alert is shown and the list stays empty.
        if (Validator.hasConnection(this)) {
            new getSearchResult().execute();
        } else
            Validator.displayErrorAlert("Please enable your internet first.", this);
        playButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playmusic();
            }
        });
        pauseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // pausemusic does not check the state itself, so the check is made here.
                if (mediaPlayer.isPlaying()) {
                    pausemusic();
                }
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notification id 1 matches the id DisplayCustomNotification posts with.
                resetSeekBar();
                cancelNotification(SearchClass.this, 1);
                finish();
            }
        });
        alldiscource.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(SearchClass.this, HomeScreen.class);
                startActivity(in);
            }
        });

        downloadIm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first checked index is started here; DownloadFileFromURL.onPostExecute
                // walks downloadlistsize through the rest. Checked positions are stored as strings
                // holding indexes into MP3URL and NameOfFile.
                if (SearchAdapter.newcheckCheckedPosition.size() > 0) {

                    String urTodownload = MP3URL.get(Integer.parseInt(SearchAdapter.newcheckCheckedPosition
                            .get(0)));
                    Log.d("URL to download", urTodownload);
                    new DownloadFileFromURL().execute(urTodownload);


                } else {
                    Validator.displayErrorAlert(" Please select first any audio files and then chose favorites or Download", SearchClass.this);
                }
            }

        });
        FavoriteIm.setOnClickListener(new OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {

                if (SearchAdapter.newcheckCheckedPosition.size() > 0) {
                    // createDatabase is called before open here, as in every other use of
                    // TestAdapter in this class.
                    TestAdapter adp = new TestAdapter(SearchClass.this);

                    adp.createDatabase();
                    adp.open();
                    ProgressDialog progressDialog = new ProgressDialog(SearchClass.this);
                    progressDialog.setMessage("Saving favorite...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    for (int i = 0; i < SearchAdapter.newcheckCheckedPosition.size(); i++) {

                        adp.SaveFavorite(NameOfFile.get(Integer.parseInt(SearchAdapter.newcheckCheckedPosition.get(i)))
                                + " link" + MP3URL.get(Integer.parseInt(SearchAdapter.newcheckCheckedPosition.get(i))));

                    }
                    progressDialog.dismiss();
                    adp.close();

                    new AlertDialog.Builder(SearchClass.this).setTitle("Success")
                            .setMessage("Audio added to favorite successfully")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A new SearchAdapter over the same mNewDiscources replaces
                                    // the current one on the list.
                                    if (mNewDiscources.size() > 0) {

                                        searchAdapter = new SearchAdapter(SearchClass.this, mNewDiscources, SearchClass.this);
                                        audiolist.setAdapter(searchAdapter);
                                    }
                                }
                            }).show();
                } else {

                    Validator.displayErrorAlert(" Please select first any audio files and then chose favorites or Download.", SearchClass.this);
                }
            }
        });
        favorite.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Favorites opens only when the favorites table has at least one row; playback and
                // its notification are stopped as the screen changes.
                if (getFavoriteList()) {

                    startActivity(new Intent(SearchClass.this, Favorites.class)
                            .putExtra("FvrtOrDown", "Favorite"));
                    cancelNotification(SearchClass.this, 1);
                    resetSeekBar();
                } else {
                    Validator.displayErrorAlert("No audio files added in your favorite.", SearchClass.this);
                }
            }
        });
        shareicon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SearchAdapter.newcheckCheckedPosition.size() > 0) {
                    shareLinks = "";
                    for (int i = 0; i < SearchAdapter.newcheckCheckedPosition.size(); i++) {
                        shareLinks = shareLinks + "Audio sermon: "
                                + NameOfFile.get(Integer.parseInt(SearchAdapter.newcheckCheckedPosition.get(i))) + " - "
                                + MP3URL.get(Integer.parseInt(SearchAdapter.newcheckCheckedPosition.get(i))).replace(" ", "%20") + "\n\n";
                    }
                    Log.d("shareLinks", shareLinks);

                    sendingshareIntent();
                } else {
                    Validator.displayErrorAlert("Please select any sermons to share.", SearchClass.this);
                }

            }
        });
        download.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as favorites, but opens Favorites in "Download" mode and checks the
                // downloads table.
                if (getDownloadList()) {

                    startActivity(new Intent(SearchClass.this, Favorites.class)
                            .putExtra("FvrtOrDown", "Download"));
                    cancelNotification(SearchClass.this, 1);
                    resetSeekBar();
                } else {
                    Validator.displayErrorAlert("No audio files added in your download.", SearchClass.this);
                }

            }

        });
        // The listener is removed with LISTEN_NONE in onDestroy.
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            manager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the elapsed-time loop so it no longer writes to this activity's views.
        myHandler.removeCallbacks(UpdateSongTime);
        TelephonyManager manager1 = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (manager1 != null) {
            manager1.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * super finishes the activity first; the notification and player are then cleared.
     */
    public void onBackPressed() {

        super.onBackPressed();
        cancelNotification(this, 1);
        resetSeekBar();

    }

    /**
     * Opens the database, counts favorite rows, closes cursor and database, and returns true when
     * there is at least one row.
     */
    boolean getFavoriteList() {

        TestAdapter adp = new TestAdapter(this);
        adp.createDatabase();
        adp.open();
        Cursor c = adp.getFavorite();
        int count = c.getCount();
        c.close();
        adp.close();
        if (count > 0)
            return true;
        else
            return false;
    }

    /**
     * Same as getFavoriteList but counts the downloads table.
     */
    boolean getDownloadList() {

        TestAdapter adp = new TestAdapter(this);
        adp.createDatabase();
        adp.open();
        Cursor c = adp.getDownload();
        int count = c.getCount();
        c.close();
        adp.close();
        if (count > 0)
            return true;
        else
            return false;
    }

    /**
     * Assigns views into both instance and static fields; rl_footer and shareicon are forced
     * visible here.
     */
    void initView() {
        title = (TextView) findViewById(R.id.title);
        backButton = (Button) findViewById(R.id.btn_back_audiodiscourses_homeScreen);
        audiolist = (ListView) findViewById(R.id.listview_audio_discourses);
        rl_audioPlayer = (RelativeLayout) findViewById(R.id.rl_dailyMana_audioPlay);
        rl_footer = (RelativeLayout) findViewById(R.id.rl_audioDisc_footerView);
        rl_footer.setVisibility(View.VISIBLE);
        startTimeField = (TextView) findViewById(R.id.tv_starting_time);
        endTimeField = (TextView) findViewById(R.id.btn_dailyHeavenly_totalTime);
        seekbar = (SeekBar) findViewById(R.id.seekBar_audioPlay);
        playButton = (Button) findViewById(R.id.btn_dailyHeavenly_play_playButton);
        pauseButton = (Button) findViewById(R.id.btn_dailyHeavenly_play_pauseButton);
        backButton = (Button) findViewById(R.id.btn_back_audiodiscourses_homeScreen);
        // Built once here and shown and dismissed by getSearchResult.
        mprogressDialogue = new ProgressDialog(SearchClass.this);
        alldiscource = (LinearLayout) findViewById(R.id.AllDiscource);
        favorite = (LinearLayout) findViewById(R.id.Favourites);
        download = (LinearLayout) findViewById(R.id.download);
        downloadIm = (ImageView) findViewById(R.id.downloadIM);
        FavoriteIm = (ImageView) findViewById(R.id.starIM);
        shareicon = (ImageView) findViewById(R.id.shareicon);
        shareicon.setVisibility(View.VISIBLE);
    }

    public void startMusic(String url) {
        try {

            URL = url.replace(" ", "%20");
            Log.d("URL:", URL);
            mProgressDialog = new ProgressDialog(SearchClass.this);
            new checkifPlayerReadyToPlay().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves mediaPlayer null, so pausemusic and playmusic need a new instance from resetSeekBar
     * or checkifPlayerReadyToPlay before use.
     */
    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

        }
    }

    /**
     * Plays a raw resource once on its own player, which releases itself and clears mediaPlayer3
     * when done.
     */
    public void startButtonClickMusic(Context ctx, int startMusic) {

        mediaPlayer3 = MediaPlayer.create(ctx, startMusic);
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

    private void playAudio(String url) throws Exception {
        killMediaPlayer();
        mediaPlayer.start();
    }

    /**
     * Releases the player but keeps the reference, so it must be replaced before it is used again;
     * errors are only logged.
     */
    public void killMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resetting playbackPosition makes a later restartMedia seek to the start.
     */
    public void stopMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            playbackPosition = 0;
        }
    }

    /**
     * Resumes from the offset saved by pause, only when not already playing.
     */
    public void restartMedia() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(playbackPosition);
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playbackPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    /**
     * Callers check isPlaying first; this only pauses and swaps the play and pause buttons.
     */
    public static void pausemusic() {

        mediaPlayer.pause();
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts the seek bar chain, which keeps re-posting itself only while the player is playing.
     */
    public static void playmusic() {
        try {

            mediaPlayer.start();
            primarySeekBarProgressUpdater();
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This stops and releases the current player, replaces the static reference with a new
     * unprepared MediaPlayer, and then releases players of the other audio screens. It runs before
     * every new selection and when leaving this screen.
     */
    private void resetSeekBar() {
        if (mediaPlayer != null) {
            try {
                Log.e("m in reset seek bar method::-", "Yeaaah");
                // flag is set back to 0 by newDiscourceInterface right after it calls this method.
                flag = 1;
                mediaPlayer.stop();
                startTime = 0;
                finalTime = 0;
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                startTimeField.setText("");
                endTimeField.setText("");
                // The old player is released before the reference is replaced; the new instance
                // stays unprepared until checkifPlayerReadyToPlay swaps in its own.
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                checkIfOtherFileIsPlaying();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sets progress to position / length * 100, e.g. 30000 of 120000 ms gives 25. While length is
     * still 0, float division of position 0 gives NaN, which casts to 0. The method re-posts
     * itself every 500 ms while playing and lets the chain end once playback stops; errors end it
     * too.
     */
    private static void primarySeekBarProgressUpdater() {
        try {
            seekbar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));
            if (mediaPlayer.isPlaying()) {
                // A new Runnable is made each tick, and the field always holds the latest one so
                // removeCallbacks can cancel it.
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

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent is the buffered share of the stream, 0 to 100, shown behind the playback
        // progress.
        seekbar.setSecondaryProgress(percent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Seeks only while playing. Integer division comes first: a 125000 ms track gives 1250 per
        // step, and progress 40 seeks to 50000 ms. Returning false lets the SeekBar handle the
        // touch and move its thumb.
        if (v.getId() == R.id.seekBar_audioPlay) {
            if (mediaPlayer.isPlaying()) {

                SeekBar sb = (SeekBar) v;
                int playPositionInMilliseconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                mediaPlayer.seekTo(playPositionInMilliseconds);
            }
        }
        return false;
    }

    @Override
    public void newDiscourceInterface(NewDiscourcesData newDiscources_data, int pos, TextView textForColor) {

        position = pos;
        if (textForColor != null) {
            textForColor.setTextColor(Color.RED);
            textForColor.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        }

        Log.d("Audio link:", newDiscources_data.getLink());
        if (Validator.hasConnection(this)) {
            resetSeekBar();
            rl_audioPlayer.setVisibility(View.VISIBLE);
            flag = 0;
            // Read back by the completion handler to choose the next index.
            SharedPreferencesHandler.setIntValues(this, "music_file_discource", position);
            startMusic(newDiscources_data.getLink());
        } else
            Validator.displayErrorAlert("Please enable your internet.", this);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.show();


                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Set to 1 by resetSeekBar and to 0 when a new item is chosen.
     */
    int flag = 0;

    /**
     * Releases the static players of three other audio screens, only those that are playing; each
     * has its own try block, so a failure on one does not skip the others.
     */
    void checkIfOtherFileIsPlaying() {
        try {

            if (DiscoursesAudio.mediaPlayer != null) {
                try {
                    if (DiscoursesAudio.mediaPlayer.isPlaying()) {
                        DiscoursesAudio.mediaPlayer.release();
                    }
                } catch (Exception e) {
                }
            }
            if (ResourceAudio.mediaPlayer != null) {
                try {
                    if (ResourceAudio.mediaPlayer.isPlaying()) {
                        ResourceAudio.mediaPlayer.release();
                    }
                } catch (Exception e) {
                }
            }
            if (NewDiscources.mediaPlayer != null) {
                try {
                    if (NewDiscources.mediaPlayer.isPlaying()) {
                        NewDiscources.mediaPlayer.release();
                    }
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts an ongoing, non-clearable notification with id 1 using a custom layout;
     * cancelNotification(ctx, 1) removes it. The second line is NameOfFile.get(position), so
     * position must be a valid result index. Tapping it brings this activity to the front.
     */
    public void DisplayCustomNotification(String title, int position) {

        long when = System.currentTimeMillis(); // time at which the notification is shown
        mnotification = new Notification(R.drawable.app_logo, "Christian Resources", when);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        contentView = new RemoteViews(getPackageName(), R.layout.custom_notification); // custom view showing the playing state
        setListeners(contentView);

        contentView.setImageViewResource(R.id.image, R.drawable.app_logo); // image on the notification bar
        contentView.setTextViewText(R.id.title, title); // title on the notification bar
        contentView.setTextViewText(R.id.text, NameOfFile.get(position)); // file name on the notification bar

        contentView.setImageViewResource(R.id.isplaying, R.drawable.pause); // button on the notification bar
        mnotification.contentView = contentView;
        mnotification.bigContentView = contentView;
        Intent notificationIntent = new Intent(this, SearchClass.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        mnotification.contentIntent = contentIntent;
        mnotification.flags |= Notification.FLAG_NO_CLEAR;
        mnotification.flags |= Notification.FLAG_ONGOING_EVENT;
        mnotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        mNotificationManager.notify(1, mnotification);
    }

    /**
     * The pause icon in the notification sends a broadcast with action
     * "com.example.search.isplaying" and extra player=isplaying, using request code 100.
     */
    public void setListeners(RemoteViews view) {
        Intent isplaying = new Intent("com.example.search.isplaying");
        isplaying.putExtra("player", "isplaying");
        PendingIntent piisplaying = PendingIntent.getBroadcast(this, 100, isplaying, 0);
        view.setOnClickPendingIntent(R.id.isplaying, piisplaying);
    }

    /**
     * Sends shareLinks as plain text with ACTION_SEND and no chooser, so shareLinks must be built
     * first.
     */
    void sendingshareIntent() {

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Audio Sermon");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareLinks);
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    /**
     * Downloads one URL into the "ChristianREs" folder of external storage, named by the file name
     * of the checked index at downloadlistsize; onPostExecute records it and starts the task for
     * the next index.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String downloadingText = "Download Complete!";
        String downloadURL = "";
        boolean downloadSuccess = true;

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @SuppressWarnings("deprecation")

        @SuppressLint("NewApi")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Builds the download dialog through onCreateDialog.
            showDialog(progress_bar_type);

        }

        /**
         * Downloading file in background thread
         */
        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(String... f_url) {

            try {
                int count;
                // Spaces are escaped both for the connection and for the URL stored in the
                // downloads table.
                URL url = new URL(f_url[0].replace(" ", "%20"));

                downloadURL = f_url[0].replace(" ", "%20");
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conection.getContentLength();

                // Output stream to write file
                File fldrPath = new File(Environment.getExternalStorageDirectory() + "/ChristianREs");

                if (!fldrPath.exists()) {
                    // mkdir creates only this last folder level.
                    fldrPath.mkdir();
                }
                audioFile = new File(fldrPath,
                        NameOfFile.get(Integer.parseInt(SearchAdapter.newcheckCheckedPosition.get(downloadlistsize))));
                // Rejects names that resolve outside the folder, e.g. "../x.mp3"; the throw lands
                // in the catch below and marks the download as failed.
                if (!audioFile.getCanonicalPath().startsWith(fldrPath.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + audioFile.getName());
                }
                AddtoDownloads.add(NameOfFile.get(Integer.parseInt(SearchAdapter.newcheckCheckedPosition
                        .get(downloadlistsize))));
                // An existing file with the same name is replaced.
                if (audioFile.exists()) {
                    audioFile.delete();
                    System.out.println("delete image");
                }
                audioFile.createNewFile();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(audioFile);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output

                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a path rejected above, gives the error toast and skips
                // the database record.
                downloadSuccess = false;
                downloadingText = "Error in download! Please try again later!";
            }

            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));

        }

        /**
         * After completing background task Dismiss the progress dialog
         *
         * @param file_url
         */

        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the main thread after each file, whether it succeeded or not.
            Log.d("List Size: ", "" + SearchAdapter.newcheckCheckedPosition.size());
            Log.d("downloadlistsize", "" + downloadlistsize);
            if (downloadSuccess) {
                TestAdapter adp = new TestAdapter(SearchClass.this);
                adp.createDatabase();
                adp.open();
                boolean addname = adp.SaveDownload(NameOfFile.get(Integer.parseInt(SearchAdapter.newcheckCheckedPosition.get(downloadlistsize)))
                        + "link" + downloadURL);
                if (addname) {
                    Log.d("Download File Successfully Saved.", "Download File Successfully Saved.");
                }
                adp.close();
            }

            // Advanced even after a failure, so a failed file is skipped and the chain goes on.
            downloadlistsize++;
            if (SearchAdapter.newcheckCheckedPosition.size() > downloadlistsize) {
                new DownloadFileFromURL()
                        .execute(MP3URL.get(Integer.parseInt(SearchAdapter.newcheckCheckedPosition
                                .get(downloadlistsize))));
                Log.d("URL to download", MP3URL
                        .get(Integer.parseInt(SearchAdapter.newcheckCheckedPosition
                                .get(downloadlistsize))));
            } else {
                // Reset so the next download click starts at the first checked index again.
                downloadlistsize = 0;
                try {
                    // dismissDialog throws when the dialog was never shown through showDialog;
                    // that case is ignored.
                    dismissDialog(progress_bar_type);
                } catch (Exception e) {
                }
                if (mNewDiscources.size() > 0) {

                    searchAdapter = new SearchAdapter(SearchClass.this, mNewDiscources, SearchClass.this);
                    audiolist.setAdapter(searchAdapter);
                }
            }
            // One toast per file, with the success or error text.
            Toast.makeText(SearchClass.this,
                    downloadingText, Toast.LENGTH_LONG).show();
            System.out.println("Download Complete!");

        }

    }

    /**
     * Prepares the stream at URL off the main thread; true means setDataSource and prepare both
     * succeeded.
     */
    class checkifPlayerReadyToPlay extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                // The static player is released and replaced with a fresh instance, and the
                // buffering listener is attached again so buffer progress keeps reaching the seek
                // bar. prepare() blocks on the network, which is why this runs in the background.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnBufferingUpdateListener(SearchClass.this);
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
                mediaPlayer.prepare();
                publishProgress(1);

            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("Now Start Playing Music", "Now Start Playing Music");

                }

            });

            // Reached only when setDataSource and prepare succeeded; their failures return false.
            return true;
        }

        protected void onProgressUpdate(Integer... val) {
            super.onProgressUpdate(val);
            // Value 1 is published once prepare has returned.
            if (val[0] == 1) {
                Toast.makeText(SearchClass.this, "Buffering...", Toast.LENGTH_SHORT)
                        .show();
            }

        }

        /**
         * Runs on the main thread; on success it records the duration for seek math, starts
         * playback, posts the notification, swaps the buttons and fills both time labels.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            if (result) {
                mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
                Log.d("Result is true", "Result is true");
                mediaPlayer.start();// play audio from url
                DisplayCustomNotification("Christian Resources", position);
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);

                finalTime = mediaPlayer.getDuration();
                startTime = mediaPlayer.getCurrentPosition();
                // Minutes and remaining seconds with no zero padding: 125000 ms gives 2 minutes
                // and 125 - 120 = 5 seconds, shown as "2:5".
                endTimeField
                        .setText(String
                                .format("%d:%d",
                                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
                                                - TimeUnit.MINUTES
                                                .toSeconds(TimeUnit.MILLISECONDS
                                                        .toMinutes((long) finalTime))));
                startTimeField
                        .setText(String
                                .format("%d:%d",
                                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                                        TimeUnit.MILLISECONDS
                                                .toSeconds((long) startTime)
                                                - TimeUnit.MINUTES
                                                .toSeconds(TimeUnit.MILLISECONDS
                                                        .toMinutes((long) startTime))));
                // One refresh chain at a time: the previous track's is dropped first.
                myHandler.removeCallbacks(UpdateSongTime);
                myHandler.postDelayed(UpdateSongTime, 100);

            } else {
                Log.d("Result is false", "Result is false");
            }

            // Runs for both outcomes: the pending seek bar tick is dropped and a fresh one
            // started, which only sets progress once when nothing is playing.
            handler.removeCallbacks(seekBarUpdater);
            primarySeekBarProgressUpdater();
            // Auto-advance: the stored index plus one picks the next link from favoriteAudio,
            // whose order matches MP3URL, e.g. stored 3 plays index 4. After the last item get
            // throws, the exception is logged and playback stops.
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("One music has been done: Play next", "One music has been done: Play next");
                    try {

                        int currentPosition = SharedPreferencesHandler.getIntValues(SearchClass.this, "music_file_discource");
                        String Song_URL = favoriteAudio.get(++currentPosition);
                        position = currentPosition;
                        DisplayCustomNotification(NameOfFile.get(position), position);
                        SharedPreferencesHandler.setIntValues(SearchClass.this, "music_file_discource", position);
                        startMusic(Song_URL);// for starting song automatically
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These run right after the next track starts loading; that task's
                    // onPostExecute shows the pause button again on success.
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
            });

        }

    }

    /**
     * Updates the elapsed-time label every 100 ms with the same "m:s" format; the repost sits
     * inside the try, so an exception from the player ends the loop.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            try {
                startTime = mediaPlayer.getCurrentPosition();
                startTimeField.setText(String
                        .format("%d:%d",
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

    /**
     * Cancels by id only; id 1 is the one DisplayCustomNotification uses.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(notifyId);

    }

    /**
     * Fetches the results for searchstring and appends them to the parallel lists, then builds the
     * list adapter.
     */
    class getSearchResult extends AsyncTask<Void, Void, Void> {
        String result = "";
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mprogressDialogue.setMessage("Loading...");
            mprogressDialogue.setCancelable(false);
            // Cancel only hides the dialog; the request keeps running and onPostExecute still
            // fills the list.
            mprogressDialogue.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mprogressDialogue.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Plain http is used on API 22 and below and https above; Uri.encode escapes the
            // search text, e.g. a space becomes %20.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                url = "http://m.sermon-library.example/webservices/cr/sermons_search.php?language=ENG&searchString=" + Uri.encode(searchstring);
            else
                url = "https://m.sermon-library.example/webservices/cr/sermons_search.php?language=ENG&searchString=" + Uri.encode(searchstring);
            Log.d("URL entered", url);
            result = Webservices.ApiCallGet(url, SearchClass.this);
            try {
                Log.d("result", result);

                // A reply that is not a JSON array throws JSONException, which is logged and
                // leaves the lists empty.
                JSONArray mJsonArray = new JSONArray(result);

                // Only the static searchlist is cleared; the instance lists start empty in each
                // new activity and are appended to here.
                if (searchlist.size() > 0)
                    searchlist.clear();
                Log.d("length of array", "" + mJsonArray.length());
                for (int i = 0; i < mJsonArray.length(); i++) {

                    // Each object needs string fields subfolder, link and audio; a missing key
                    // throws and ends the loop, keeping the entries already added.
                    String mFolder = mJsonArray.getJSONObject(i).getString("subfolder");
                    String link = mJsonArray.getJSONObject(i).getString("link");
                    String audio = mJsonArray.getJSONObject(i).getString("audio");

                    Log.d("mFolder", mFolder);
                    Log.d("link", link);
                    Log.d("audio", audio);

                    MP3URL.add(link);
                    favoriteAudio.add(link);
                    // The display name becomes the file name by adding ".mp3", e.g. "Talk" gives
                    // "Talk.mp3".
                    NameOfFile.add(audio + ".mp3");

                    searchData = new ArrayList<String>();
                    searchData.add(audio + " " + mFolder);
                    searchData.add(link + "");
                    searchlist.add(searchData);

                    // Appended at the same index as the other lists, so adapter positions match
                    // MP3URL and NameOfFile.
                    mNewDiscources.add(new NewDiscourcesData(mFolder, audio, link, ""));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mprogressDialogue.dismiss();
            // With no results no adapter is set, and the list stays blank without a message.
            if (mNewDiscources.size() > 0) {

                searchAdapter = new SearchAdapter(SearchClass.this, mNewDiscources, SearchClass.this);
                audiolist.setAdapter(searchAdapter);
            }

        }

    }

}
