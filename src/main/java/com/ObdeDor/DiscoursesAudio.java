/*
 * Lists the audio sermons of one folder and subfolder fetched from a web service, streams a tapped
 * item, and lets the user download, favorite or share the checked items. The getaudioFiles task
 * fills the parallel lists MP3URL, musicPlayerURL, NameOfFile and discourcesList in the same
 * order, so one list position indexes all four. A row tap from the adapter calls
 * discourcesAudioData, which leads to checkifPlayerReadyToPlay; that task replaces the shared
 * static mediaPlayer, prepares it off the UI thread, then starts playback, the notification, the
 * time label and the seek bar loops. On completion the index saved in shared preferences is
 * advanced to load the next item. Checked rows come from
 * DiscourceMusicAdapter.checkCheckedPosition as strings parsed into list indexes, and downloads
 * run one at a time, each task starting the next.
 */
package com.ObdeDor;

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
import android.media.MediaPlayer.OnPreparedListener;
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
import com.ChristenResources.model.DiscorsesAudioData;
import com.ObdeDor.adapters.DiscourceMusicAdapter;
import com.ObdeDor.constants.SharedPreferencesHandler;
import com.ObdeDor.constants.Validator;
import com.ObdeDor.interfaces.DiscourcesAudioInterface;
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
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the adapter's row-tap callback, the seek bar's touch listener and the player's buffering
 * listener, so the player, seek bar and buttons are shared statics reached from static helpers.
 */
public class DiscoursesAudio extends Activity implements DiscourcesAudioInterface, OnTouchListener, OnBufferingUpdateListener {
    String folderName;
    String subFolderName;
    TextView title;
    Button backButton;
    Context context;
    DiscoursesAudio discoursesAudio;
    LinearLayout download, alldiscource, favorite;
    ImageView downloadIm, FavoriteIm, shareicon;
    public static ImageView IsPlaying;
    ListView discourses;
    DiscourceMusicAdapter mDiscourcesAdapter;
    private ProgressDialog pDialog;
    RelativeLayout rl_footer, rl_audioPlayer;
    public TextView startTimeField, endTimeField;
    /**
     * Set from the prepared player's duration; read by the seek bar percent loop and by onTouch to
     * turn a 0-99 progress back into milliseconds.
     */
    private static int mediaFileLengthInMilliseconds;
    /**
     * Drives the seek bar loop; being static, it is shared with the static
     * primarySeekBarProgressUpdater.
     */
    private static Handler handler = new Handler();
    /**
     * Replaced by a fresh instance on every track load and every resetSeekBar, so code must read
     * this field at each use rather than keep an earlier instance.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Holds the most recently scheduled seek bar runnable, so removeCallbacks can drop a pending
     * loop before a new one starts.
     */
    public static Runnable seekBarUpdater;
    ArrayList<DiscorsesAudioData> discourcesList = new ArrayList<DiscorsesAudioData>();
    File audioFile;
    /**
     * MP3URL and NameOfFile are indexed by list position; NameOfFile entries carry a ".mp3" suffix
     * and also serve as download file names, and AddtoDownloads collects the name of every file a
     * download attempt reaches.
     */
    ArrayList<String> MP3URL = new ArrayList<String>(), NameOfFile = new ArrayList<String>(), AddtoFavorite = new ArrayList<String>(), AddtoDownloads = new ArrayList<String>();
    /**
     * Index into checkCheckedPosition of the file now downloading; it steps up after each task and
     * returns to 0 after the last one.
     */
    int downloadlistsize = 0;
    /**
     * mprogressDialogue covers the list fetch and is built once; mProgressDialog covers preparing
     * one track and is rebuilt for each load.
     */
    ProgressDialog mprogressDialogue, mProgressDialog;
    /**
     * Dialog id passed to showDialog, onCreateDialog and dismissDialog for the download progress
     * dialog.
     */
    public static final int progress_bar_type = 0;
    String shareLinks = "";
    /**
     * True only while this listener has paused playback for a ringing call, so going idle resumes
     * only playback it paused itself.
     */
    boolean checkCallStatus = false;
    private static SeekBar seekbar;
    private static Button pauseButton, playButton;
    public NotificationManager notificationmanager;
    /**
     * id is the notification id used for both notify and cancel; position is the list index of the
     * current track.
     */
    int id = 1, position;
    Integer NOTIFICATION_ID = 100;
    public static RemoteViews contentView;
    Handler seekBarHandler;

    public static Notification mnotification;
    public static int oneTimeOnly = 0;

    public static NotificationManager mNotificationManager;
    /**
     * Holds the same links as MP3URL in the same order; the completion handler reads the next
     * track's link from it.
     */
    ArrayList<String> musicPlayerURL = new ArrayList<String>();
    /**
     * Millisecond position kept by pause and cleared by stopMedia, and restartMedia seeks back to
     * it.
     */
    private int playbackPosition = 0;
    /**
     * Millisecond values fed to the "%d:%d" time labels.
     */
    private double startTime = 0, finalTime = 0;
    private Handler myHandler = new Handler();
    private String URL;
    MediaPlayer mediaPlayer3, mediaPlayer4;
    int flag = 0;
    Calendar now = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView and initView must run first: the calls below use the seek bar, buttons
        // and discoursesAudio that initView looks up and assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discource_folder);
        initView();
        // The bar is treated as a percentage, so onTouch multiplies progress by duration/100 to
        // seek.
        seekbar.setMax(99); // It means 100% .0-99
        seekbar.setOnTouchListener(this);
        // Gives the button handlers a player before any track is picked; every track load swaps in
        // another instance and attaches the buffering listener again.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);

        Intent intent = getIntent();
        // Both extras are URL-encoded into the web service query; the subfolder name also becomes
        // the screen title.
        folderName = intent.getStringExtra("foldername");
        subFolderName = intent.getStringExtra("subfoldername");
        title.setText(subFolderName);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops and releases playback and removes the ongoing notification before the
                // activity closes.
                resetSeekBar();
                cancelNotification(DiscoursesAudio.this, id);
                finish();

            }
        });
        // Without a connection the list is never fetched and stays empty; discoursesAudio, set in
        // initView, is the context passed here.
        if (Validator.hasConnection(discoursesAudio))
            new getaudioFiles().execute();

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes the current player and restarts the seek bar loop, which stops by itself
                // once playback pauses.
                playmusic();
            }
        });
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause button toggles visibility only when something is actually playing.
                if (mediaPlayer.isPlaying())
                    pausemusic();
            }
        });
        downloadIm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first checked item starts here; DownloadFileFromURL chains through the
                // rest using downloadlistsize. With checked positions "4" and "7", MP3URL[4]
                // downloads first, then MP3URL[7], then the index resets to 0.
                if (DiscourceMusicAdapter.checkCheckedPosition.size() > 0) {

                    String downloadLink = MP3URL.get(Integer.parseInt(DiscourceMusicAdapter.checkCheckedPosition.get(0)));
                    Log.d("URL to download", downloadLink);
                    new DownloadFileFromURL().execute(downloadLink);

                } else {
                    Validator.displayErrorAlert(" Please select first any audio files and then chose favorites or Download", DiscoursesAudio.this);
                }
            }
        });

        FavoriteIm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DiscourceMusicAdapter.checkCheckedPosition.size() > 0) {
                    // The database is created if needed and opened on each click, then closed
                    // after every checked item is saved.
                    TestAdapter msql = new TestAdapter(DiscoursesAudio.this);
                    msql.createDatabase();
                    msql.open();

                    ProgressDialog progress = new ProgressDialog(DiscoursesAudio.this);
                    progress.setMessage("Saving favorite...");
                    progress.setCancelable(false);
                    progress.show();
                    for (int i = 0; i < DiscourceMusicAdapter.checkCheckedPosition.size(); i++) {

                        msql.SaveFavorite(NameOfFile.get(Integer.parseInt(DiscourceMusicAdapter.checkCheckedPosition.get(i))) + " link" + MP3URL.get(Integer.parseInt(DiscourceMusicAdapter.checkCheckedPosition.get(i))));
                    }
                    progress.dismiss();
                    msql.close();
                    new AlertDialog.Builder(DiscoursesAudio.this).setTitle("Success").setMessage("Audio added to favorite successfully").setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A fresh adapter is set over the same list, rebuilding every row.
                            if (discourcesList.size() > 0) {
                                mDiscourcesAdapter = new DiscourceMusicAdapter(discoursesAudio, discourcesList, discoursesAudio);
                                discourses.setAdapter(mDiscourcesAdapter);
                            }
                        }
                    }).show();

                } else {
                    Validator.displayErrorAlert(" Please select first any audio files and then chose favorites or Download.", DiscoursesAudio.this);
                }
            }
        });
        alldiscource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the home screen without finishing this activity, but playback and the
                // notification are stopped first.
                Intent intent = new Intent(DiscoursesAudio.this, HomeScreen.class);
                startActivity(intent);
                cancelNotification(DiscoursesAudio.this, id);
                resetSeekBar();
            }
        });
        favorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favorites screen opens only when the favorites table has at least one row.
                if (getFavoriteList()) {
                    Intent intent = new Intent(DiscoursesAudio.this, Favorites.class).putExtra("FvrtOrDown", "Favorite");
                    startActivity(intent);
                    cancelNotification(DiscoursesAudio.this, id);
                    resetSeekBar();
                } else {
                    Validator.displayErrorAlert("No audio files added in your favorite.", DiscoursesAudio.this);
                }

            }
        });
        shareicon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DiscourceMusicAdapter.checkCheckedPosition.size() > 0) {
                    shareLinks = "";
                    for (int i = 0; i < DiscourceMusicAdapter.checkCheckedPosition.size(); i++) {
                        shareLinks = shareLinks + "Audio sermon: " + NameOfFile.get(Integer.parseInt(DiscourceMusicAdapter.checkCheckedPosition.get(i))) + " - " + MP3URL.get(Integer.parseInt(DiscourceMusicAdapter.checkCheckedPosition.get(i))).replace(" ", "%20") + "\n\n";
                    }
                    Log.d("shareLinks", shareLinks);
                    sendingshareIntent();
                } else {
                    Validator.displayErrorAlert("Please select any sermons to share.", DiscoursesAudio.this);
                }
            }
        });
        download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The downloads screen opens only when the download table has at least one row.
                if (getDownloadList()) {
                    Intent intent = new Intent(DiscoursesAudio.this, Favorites.class).putExtra("FvrtOrDown", "Download");
                    startActivity(intent);
                    cancelNotification(DiscoursesAudio.this, id);
                    resetSeekBar();
                } else {
                    Validator.displayErrorAlert("No audio files added in your download.", DiscoursesAudio.this);
                }
            }
        });
        // Registers for call-state changes so playback can pause on ringing; onDestroy unregisters
        // the same listener.
        TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating time label update; the player is not released here.
        myHandler.removeCallbacks(UpdateSongTime);
        TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // LISTEN_NONE unregisters the listener registered in onCreate.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity, then playback and the notification are
        // stopped as on the back button.
        super.onBackPressed();
        cancelNotification(this, id);
        resetSeekBar();
    }

    /**
     * Returns true when the favorites table has any row; the cursor is closed before the database.
     */
    boolean getFavoriteList() {
        TestAdapter msql = new TestAdapter(DiscoursesAudio.this);
        msql.createDatabase();
        msql.open();
        Cursor c = msql.getFavorite();
        boolean found = c.getCount() > 0;
        c.close();
        msql.close();
        return found;

    }

    /**
     * Returns true when the download table has any row; same open, count and close order as
     * getFavoriteList.
     */
    boolean getDownloadList() {
        TestAdapter msql = new TestAdapter(DiscoursesAudio.this);
        msql.createDatabase();
        msql.open();
        Cursor c = msql.getDownload();
        boolean found = c.getCount() > 0;
        c.close();
        msql.close();
        return found;

    }

    void initView() {
        // This self-reference is the context and callback handed to each DiscourceMusicAdapter and
        // the context for the list fetch.
        discoursesAudio = this;
        rl_audioPlayer = (RelativeLayout) findViewById(R.id.rl_dailyMana_audioPlay);
        rl_footer = (RelativeLayout) findViewById(R.id.rl_audioDisc_footerView);
        rl_footer.setVisibility(View.VISIBLE);
        startTimeField = (TextView) findViewById(R.id.tv_starting_time);
        endTimeField = (TextView) findViewById(R.id.btn_dailyHeavenly_totalTime);
        seekbar = (SeekBar) findViewById(R.id.seekBar_audioPlay);
        playButton = (Button) findViewById(R.id.btn_dailyHeavenly_play_playButton);
        pauseButton = (Button) findViewById(R.id.btn_dailyHeavenly_play_pauseButton);
        title = (TextView) findViewById(R.id.title);
        backButton = (Button) findViewById(R.id.btn_back_audiodiscourses_homeScreen);
        // Built once here and reused by getaudioFiles, which sets its message and button before
        // showing it.
        mprogressDialogue = new ProgressDialog(discoursesAudio);

        discourses = (ListView) findViewById(R.id.listview_audio_discourses);
        alldiscource = (LinearLayout) findViewById(R.id.AllDiscource);
        favorite = (LinearLayout) findViewById(R.id.Favourites);
        download = (LinearLayout) findViewById(R.id.download);

        downloadIm = (ImageView) findViewById(R.id.downloadIM);
        FavoriteIm = (ImageView) findViewById(R.id.starIM);
        shareicon = (ImageView) findViewById(R.id.shareicon);
        shareicon.setVisibility(View.VISIBLE);

    }

    /**
     * Called by the adapter for a tapped row: it marks the row text red and bold italic, and with
     * a connection it stops the current track, shows the player, stores the index under
     * "music_file_discource" for auto-advance, and starts loading the link.
     */
    @Override
    public void discourcesAudioData(DiscorsesAudioData discorsesAudioData, int position, TextView txtView) {
        Log.d("AudioFile", discorsesAudioData.getLink());

        if (txtView != null) {
            txtView.setTextColor(Color.RED);
            txtView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        }
        if (Validator.hasConnection(this)) {
            resetSeekBar();
            rl_audioPlayer.setVisibility(View.VISIBLE);
            flag = 0;
            SharedPreferencesHandler.setIntValues(this, "music_file_discource", position);
            startMusic(discorsesAudioData.getLink());
            // Setting position after startMusic still works, because the load task's onPostExecute
            // runs on this UI thread only after this method returns, so the notification reads the
            // new index.
            this.position = position;
        } else {
            Validator.displayErrorAlert("Please enable your internet.", this);
        }
    }

    /**
     * Stores the link in the field that checkifPlayerReadyToPlay reads in the background, and
     * builds a new loading dialog for this load.
     */
    public void startMusic(String URL) {
        try {
            this.URL = URL;
            Log.d("URL:", this.URL);
            mProgressDialog = new ProgressDialog(this);
            new checkifPlayerReadyToPlay().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the field null; the next track load creates a new player.
     */
    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Plays a raw resource once through a separate player that releases itself on completion, so
     * it never touches the streaming player.
     */
    public void startButtonClickMusic(Context context, int name) {
        mediaPlayer3 = MediaPlayer.create(context, name);
        mediaPlayer3.setLooping(false);
        mediaPlayer3.start();
        mediaPlayer3.setOnCompletionListener(new OnCompletionListener() {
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
     * Releases the player's resources but keeps the reference in the field.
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
     * Clears the saved position so a later restartMedia begins at the start.
     */
    public void stopMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            playbackPosition = 0;
        }
    }

    /**
     * Resumes from the position saved by pause, and only when not already playing.
     */
    public void restartMedia() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(playbackPosition);
                mediaPlayer.start();
            }
        }
    }


    /**
     * Saves the current position before pausing, for restartMedia.
     */
    public void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playbackPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Static so it can be called without an instance; the seek bar loop stops itself at its next
     * tick because it reschedules only while playing.
     */
    public static void pausemusic() {
        mediaPlayer.pause();
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * An exception from start, such as IllegalStateException on an unprepared player, is logged
     * and leaves the buttons unchanged.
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
     * Stops players in other screens, stops and releases this one, and swaps in a new unprepared
     * instance; the time labels are cleared and the play button shown. Nothing happens when the
     * field is null.
     */
    private void resetSeekBar() {
        if (mediaPlayer != null) {
            try {
                Log.e("m in reset seek bar method::-", "Yeaaah");
                checkIfOtherFileIsPlaying();
                flag = 1;
                mediaPlayer.stop();
                startTime = 0;
                finalTime = 0;
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                startTimeField.setText("");
                endTimeField.setText("");
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the static players of three other screens when they are playing; each check has its
     * own try so a failure in one does not skip the rest.
     */
    void checkIfOtherFileIsPlaying() {
        //media player is playing in other activities
        try {
            if (ResourceAudio.mediaPlayer != null)
                try {
                    if (ResourceAudio.mediaPlayer.isPlaying())
                        ResourceAudio.mediaPlayer.release();
                } catch (Exception e) {
                }
            if (SearchClass.mediaPlayer != null)
                try {
                    if (SearchClass.mediaPlayer.isPlaying())
                        SearchClass.mediaPlayer.release();
                } catch (Exception e) {
                }
            if (NewDiscources.mediaPlayer != null)
                try {
                    if (NewDiscources.mediaPlayer.isPlaying())
                        NewDiscources.mediaPlayer.release();
                } catch (Exception e) {
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the track at URL: a cancelable dialog is shown, the background step releases the old
     * player, builds a new one, sets the source and prepares it, and the result decides whether
     * playback starts.
     */
    class checkifPlayerReadyToPlay extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The prepared track is then not started.
                    checkifPlayerReadyToPlay.this.cancel(false);
                    dialog.dismiss();
                }
            });
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // The old player is released before the field is replaced so its native resources are
            // not left held.
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnBufferingUpdateListener(DiscoursesAudio.this);
                // Any failure setting the source returns false, and onPostExecute then skips
                // starting playback.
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
                // prepare blocks until enough of the stream is ready, which is why it runs on the
                // background thread; progress value 1 then shows the "Buffering..." toast.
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


            return true;
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Only the value 1 published after prepare is acted on.
            if (progress[0] == 1)
                Toast.makeText(DiscoursesAudio.this, "Buffering...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            if (result == true) {
                mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
                Log.d("Result is true", "Result is true");
                mediaPlayer.start();
                DisplayCustomNotification("Christian Resources", position);
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);

                finalTime = mediaPlayer.getDuration();
                startTime = mediaPlayer.getCurrentPosition();
                // Minutes are the whole minutes and seconds the remainder, without zero padding: a
                // duration of 185000 ms gives 3 minutes and 185 - 180 = 5 seconds, shown as "3:5".
                endTimeField.setText(String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime) - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS
                                        .toMinutes((long) finalTime))));


                startTimeField.setText(String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS
                                        .toMinutes((long) startTime))));

                // One refresh chain at a time: the previous track's is dropped first.
                myHandler.removeCallbacks(UpdateSongTime);
                myHandler.postDelayed(UpdateSongTime, 100);


            } else {
                Log.d("Result is false", "Result is false");
            }
            // Dropping the pending runnable first keeps a single seek bar loop running; this also
            // runs after a failed load, where exceptions inside the updater are caught.
            handler.removeCallbacks(seekBarUpdater);
            primarySeekBarProgressUpdater();
            // Auto-advance: reads the stored index, loads the link at the next index and stores
            // that index. After the last item, e.g. index 4 of five links, get(5) throws
            // IndexOutOfBoundsException, which is caught, so playback simply ends.
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("One music has been done: Play next",
                            "One music has been done: Play next");
                    try {
                        int position = SharedPreferencesHandler.getIntValues(
                                DiscoursesAudio.this, "music_file_discource");
                        String url = musicPlayerURL.get(position + 1);
                        DiscoursesAudio.this.position = position + 1;
                        // The notification for an advanced track uses the file name as its title,
                        // unlike the fixed title used for a tapped track.
                        DisplayCustomNotification(NameOfFile.get(DiscoursesAudio.this.position), DiscoursesAudio.this.position);
                        SharedPreferencesHandler.setIntValues(
                                DiscoursesAudio.this, "music_file_discource",
                                position + 1);
                        startMusic(url);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The buttons revert to the play state at each completion; a successful next
                    // load swaps them back in its onPostExecute.
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);

                }
            });

        }

    }

    /**
     * Refreshes the elapsed-time label every 100 ms; it reschedules itself only when no exception
     * occurs, and is removed before each new track and in onDestroy.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            try {
                startTime = mediaPlayer.getCurrentPosition();
                startTimeField.setText(String.format(
                        "%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime)
                                - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS
                                        .toMinutes((long) startTime))));
                myHandler.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog: a horizontal bar from 0 to 100 that the download task fills.
        // Cancel dismisses the dialog but leaves the download running; other ids return null.
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                pDialog.show();

                return pDialog;
            default:
                return null;
        }
    }

    // download music class
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Per-task state: the encoded URL saved with the download row, a success flag that any
         * exception clears, and the toast text shown afterwards.
         */
        String downloadURL = "";
        boolean downloadSuccess = true;
        String downloadingText = "Download Complete!";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the activity-managed dialog, created by onCreateDialog with id
            // progress_bar_type.
            showDialog(progress_bar_type);

        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Spaces become %20 both for the request and for the URL saved to the database.
                URL url = new URL(f_url[0].replace(" ", "%20"));
                downloadURL = f_url[0].replace(" ", "%20");
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // mkdir creates only this single folder level.
                File file = new File(Environment.getExternalStorageDirectory() + "/ChristianREs");
                if (!file.exists())
                    file.mkdir();
                // The canonical path check rejects a name that resolves outside the folder, such
                // as "../x.mp3"; the IOException then takes the failure path.
                audioFile = new File(file, NameOfFile.get(Integer.parseInt(DiscourceMusicAdapter.checkCheckedPosition.get(downloadlistsize))));
                if (!audioFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + audioFile.getName());
                }
                // The name is recorded before any bytes arrive, so it is added even when the
                // transfer then fails.
                AddtoDownloads.add(NameOfFile.get(Integer.parseInt(DiscourceMusicAdapter.checkCheckedPosition.get(downloadlistsize))));
                // An existing file of the same name is deleted so the new download replaces it.
                if (audioFile.exists()) {
                    audioFile.delete();
                    System.out.println("delete image");
                }
                audioFile.createNewFile();
                // openStream opens a second connection to the URL; the first one supplied only the
                // content length.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream
                OutputStream output = new FileOutputStream(audioFile);
                byte data[] = new byte[1024];
                // Progress is bytes so far over the reported length: 500,000 of 2,000,000 bytes
                // publishes "25".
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
                downloadSuccess = false;
                downloadingText = "Error in download! Please try again later!";

            }

            // The return value is unused; onPostExecute reads downloadSuccess and downloadingText
            // instead.
            return null;
        }

        //update the progress of downloading
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Each task handles one file: on success it saves name + "link" + encoded URL, then
            // either starts a new task for the next checked index or resets the index and closes
            // the dialog.
            Log.d("List Size: ", "" + DiscourceMusicAdapter.checkCheckedPosition.size());
            Log.d("downloadlistsize", "" + downloadlistsize);
            if (downloadSuccess) {

                TestAdapter msql = new TestAdapter(DiscoursesAudio.this);
                msql.createDatabase();
                msql.open();
                if (msql.SaveDownload(NameOfFile.get(Integer.parseInt(DiscourceMusicAdapter.checkCheckedPosition.get(downloadlistsize))) + "link" + downloadURL)) {
                    Log.d("Download File Successfully Saved.", "Download File Successfully Saved.");
                }
                msql.close();
            }
            downloadlistsize = downloadlistsize + 1;
            if (DiscourceMusicAdapter.checkCheckedPosition.size() > downloadlistsize) {
                // A new task instance is used because an AsyncTask can execute only once; its
                // fields therefore start fresh for every file.
                new DownloadFileFromURL().execute(MP3URL.get(Integer.parseInt(DiscourceMusicAdapter.checkCheckedPosition.get(downloadlistsize))));
                Log.d("URL to download", MP3URL.get(Integer.parseInt(DiscourceMusicAdapter.checkCheckedPosition.get(downloadlistsize))));
            } else {
                downloadlistsize = 0;
                try {
                    // dismissDialog throws when no dialog with this id was shown, so that
                    // exception is ignored.
                    dismissDialog(progress_bar_type);
                } catch (Exception e) {
                }

                // Rebuilds the rows after the last file, as after saving favorites.
                if (discourcesList.size() > 0) {
                    mDiscourcesAdapter = new DiscourceMusicAdapter(discoursesAudio, discourcesList, discoursesAudio);
                    discourses.setAdapter(mDiscourcesAdapter);
                }

            }
            Toast.makeText(DiscoursesAudio.this, downloadingText, Toast.LENGTH_LONG).show();
            // The toast shows once per file, with the success or error text from that file's task.
            System.out.println("Download Complete!");
        }

    }


    // music player timer
    private static void primarySeekBarProgressUpdater() {

        // Sets progress to position over duration times 100, so 30,000 of 120,000 ms gives 25;
        // while playing it schedules a new runnable in 500 ms and keeps it in seekBarUpdater so it
        // can be removed.
        try {
            // percentage of "was playing" / "song length"
            seekbar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));
            if (mediaPlayer.isPlaying()) {
                seekBarUpdater = new Runnable() {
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

    /**
     * Touch listeners run before the SeekBar's own touch handling, so the seek uses the progress
     * held before this event: with a 200,000 ms track, progress 40 seeks to 2,000 × 40 = 80,000
     * ms. Returning false lets the bar handle the touch as usual.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.seekBar_audioPlay) {
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) view;
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                mediaPlayer.seekTo(playPositionInMillisecconds);
            }
        }
        return false;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent is the share of the stream buffered so far, drawn behind the playback progress.
        seekbar.setSecondaryProgress(percent); // This is the buffer in
        // secondary update
    }

    /**
     * Builds an ongoing, non-clearable notification with the custom layout, the given title, the
     * file name at position and a pause icon; tapping it reorders this activity to the front.
     * Posting under id replaces the previous one.
     */
    public void DisplayCustomNotification(String title, int position) {
        long when = System.currentTimeMillis();
        mnotification = new Notification(R.drawable.app_logo, "Christian Resources", when);
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        contentView = new RemoteViews(DiscoursesAudio.this.getPackageName(), R.layout.custom_notification);
        setListeners(contentView);
        contentView.setImageViewResource(R.id.image, R.drawable.app_logo);
        contentView.setTextViewText(R.id.title, title);
        contentView.setTextViewText(R.id.text, NameOfFile.get(position));
        contentView.setImageViewResource(R.id.isplaying, R.drawable.pause);
        mnotification.contentView = contentView;
        mnotification.bigContentView = contentView;
        // REORDER_TO_FRONT brings an existing instance of this activity forward instead of
        // stacking a new one.
        Intent notificationIntent = new Intent(this, DiscoursesAudio.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        mnotification.contentIntent = contentIntent;
        mnotification.flags |= Notification.FLAG_NO_CLEAR;
        mnotification.flags |= Notification.FLAG_ONGOING_EVENT;
        mnotification.flags |= Notification.FLAG_SHOW_LIGHTS;

        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mNotificationManager.notify(id, mnotification);
    }

    /**
     * Wires the notification's icon to broadcast an intent with the action string shown and the
     * extra "player" = "isplaying", using request code 100.
     */
    public void setListeners(RemoteViews view) {

        Intent isPlaying = new Intent(
                "com.example.localnotificationpoc.isplaying");
        isPlaying.putExtra("player", "isplaying");
        PendingIntent pendingIsPlaying = PendingIntent.getBroadcast(
                this, 100, isPlaying, 0);
        view.setOnClickPendingIntent(R.id.isplaying, pendingIsPlaying);

    }

    /**
     * Sends the text built by the share click to any app that accepts plain text.
     */
    void sendingshareIntent() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Audio Sermon");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareLinks);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }

    /**
     * Static so any screen can remove the notification given a context and the id used to post it.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(notifyId);
    }

    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing pauses playback only if it is playing, and marks that the pause came from
            // this listener.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                Log.d("Call is ringing:", "Call is ringing:");
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    checkCallStatus = true;

                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                Log.d("Call is idle:", "Call is idle:");
                // Going idle resumes only when this listener made the pause, so a track the user
                // paused stays paused.
                if (mediaPlayer != null && checkCallStatus) {
                    mediaPlayer.start();
                    checkCallStatus = false;
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Fetches the item list: the background step calls the web service and parses a JSON array of
     * objects with "audios" and "link", and onPostExecute shows the rows.
     */
    class getaudioFiles extends AsyncTask<Void, Void, Void> {
        String result;
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mprogressDialogue.setMessage("Loading...");
            mprogressDialogue.setCancelable(false);
            mprogressDialogue.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mprogressDialogue.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Devices at API 22 or lower use the http address; newer ones use https.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                url = "http://m.audio-library.example/webservices/cr/sermons_level3.php?folderName=" + Uri.encode(folderName) + "&subfolderName=" + Uri.encode(subFolderName);
            else
                url = "https://m.audio-library.example/webservices/cr/sermons_level3.php?folderName=" + Uri.encode(folderName) + "&subfolderName=" + Uri.encode(subFolderName);
            result = Webservices.ApiCallGet(url, discoursesAudio);
            try {
                // A JSONException ends the loop, keeping only the items already added before the
                // error.
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    String fileNames = array.getJSONObject(i).getString("audios");
                    String Link = array.getJSONObject(i).getString("link");
                    MP3URL.add(Link);
                    musicPlayerURL.add(Link);
                    NameOfFile.add(fileNames + ".mp3");
                    // The row shows the name with "&#039;" turned into an apostrophe, while
                    // NameOfFile keeps the raw name: "God&#039;s Word" shows as "God's Word" but
                    // saves as "God&#039;s Word.mp3".
                    discourcesList.add(new DiscorsesAudioData(fileNames.replace("&#039;", "'"), Link));

                }
                Log.d("Size of list: ", "" + discourcesList.size());
            } catch (JSONException e) {
                e.printStackTrace();

            }
            Log.d("result", result);
            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);
            mprogressDialogue.dismiss();
            // The adapter is set only when at least one item was parsed, so an empty result leaves
            // the list blank.
            if (discourcesList.size() > 0) {
                mDiscourcesAdapter = new DiscourceMusicAdapter(discoursesAudio, discourcesList, discoursesAudio);
                discourses.setAdapter(mDiscourcesAdapter);
            }
        }
    }
}
