/*
 * Fetches a JSON list of new sermons on a background task, shows it in a list, and streams a
 * tapped item through a shared static MediaPlayer with a seek bar, time labels and an ongoing
 * notification. The lists mNewDiscources, MP3URL, musicPlayerURL and NameOfFile are filled
 * together in one loop, so one list position indexes all of them. Rows checked in the adapter
 * (indices held as strings in NewDiscourcesAdapter.newcheckCheckedPosition) drive three bulk
 * actions: saving favorites to the local database, downloading files one task after another to
 * external storage, and sharing links as text. A row tap resets the player and hands its URL to an
 * async preparer, and the end of a track plays the next position saved in shared preferences. A
 * ringing call pauses playback and the return to idle resumes it.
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
import com.ChristenResources.model.NewDiscourcesData;
import com.ObdeDor.adapters.NewDiscourcesAdapter;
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
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Row taps come back from the adapter through NewDiscourceInterface, seek-bar touches through
 * OnTouchListener, and stream buffering through OnBufferingUpdateListener.
 */
public class NewDiscources extends Activity implements NewDiscourceInterface, OnTouchListener, OnBufferingUpdateListener {

	/**
	 * Filled by getnewsaudioFiles in the same order as MP3URL, musicPlayerURL and NameOfFile, so
	 * an adapter position is valid for all four lists.
	 */
	ArrayList<NewDiscourcesData> mNewDiscources = new ArrayList<NewDiscourcesData>();
	ArrayList<String> MP3URL = new ArrayList<String>();
	ArrayList<String> NameOfFile = new ArrayList<String>();
	ArrayList<String> AddtoFavorite = new ArrayList<String>();
	ArrayList<String> AddtoDownloads = new ArrayList<String>();
	ArrayList<String> musicPlayerURL = new ArrayList<String>();

	/**
	 * Stream address read by checkifPlayerReadyToPlay; startMusic sets it just before launching
	 * that task.
	 */
	private String URL;
	ProgressDialog mProgressDialog,mprogressDialogue;
	NewDiscources newDiscources;
	ListView discourses;
	NewDiscourcesAdapter mNewDiscourcesAdapter;
	Context context;
	private ProgressDialog pDialog;
	public static final int progress_bar_type = 0;
	LinearLayout download, favorite,alldiscource;
	String folderName;
	/**
	 * Notification state is static and is rebuilt on every DisplayCustomNotification call; it is
	 * always posted under id 1, the id that cancelNotification is given elsewhere in this class.
	 */
	public static NotificationManager mNotificationManager;
	public static Notification mnotification;
	public static RemoteViews contentView;
	TextView title;
	RelativeLayout rl_audioPlayer, rl_footer;
	public TextView startTimeField, endTimeField;
	Button backButton;
	/**
	 * Static so the static playmusic, pausemusic and primarySeekBarProgressUpdater can reach it;
	 * it is replaced by resetSeekBar and by each prepare, so any older reference points to a
	 * released player.
	 */
	public static MediaPlayer mediaPlayer;
	private static int mediaFileLengthInMilliseconds; // this value contains the
														// song duration in
														// milliseconds.
	public static Runnable seekBarUpdater;
	/**
	 * Static views hold the widgets of the most recently created instance, because initView
	 * assigns them on every onCreate.
	 */
	private static SeekBar seekbar;
	private static Button playButton, pauseButton;
	/**
	 * Index of the track now playing, used for the notification text; the next-track logic reads
	 * the saved preference instead.
	 */
	int position;
	File audioFile;
	ImageView downloadIm, FavoriteIm,shareicon;
	/**
	 * Drives the seek-bar refresh chain started by primarySeekBarProgressUpdater; time labels use
	 * the separate myHandler.
	 */
	private static Handler handler = new Handler();
	public static int oneTimeOnly = 0;
	int id = 1;
	Integer NOTIFICATION_ID = 100;
	Calendar now = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discource_folder);
		initView();
		// primarySeekBarProgressUpdater and onTouch both treat progress as a percentage of the
		// track length.
		seekbar.setMax(99); // It means 100% .0-99
		seekbar.setOnTouchListener(this);
		// A player exists before any track is chosen, so the pause button's isPlaying check and
		// resetSeekBar have an object to act on.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);

		title.setText("New Sermons");
		// newDiscources is assigned in initView, which is why initView runs first; with no
		// connection the list simply stays empty.
		if (Validator.hasConnection(newDiscources)) {
			new getnewsaudioFiles().execute();
		}
		
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops and replaces the player and removes the playback notification before the
				// screen closes.
				resetSeekBar();
				cancelNotification(NewDiscources.this, 1);
				finish();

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
				// pausemusic calls pause unconditionally, so the click is ignored unless audio is
				// playing.
				if(mediaPlayer.isPlaying()){
					pausemusic();
				}

			}
		});
		
		alldiscource.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewDiscources.this, HomeScreen.class));
				
			}
		});
		
		downloadIm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the first checked item is started here; DownloadFileFromURL starts the
				// remaining ones itself, indexing the selection with downloadlistsize, which is 0
				// when no chain is running.
				if (NewDiscourcesAdapter.newcheckCheckedPosition.size() > 0) {

					// Selections are stored as strings and parsed back to ints to index MP3URL.
					String URL = MP3URL.get(Integer
							.parseInt(NewDiscourcesAdapter.newcheckCheckedPosition
									.get(0)));
					Log.d("URL to download", URL);
					new DownloadFileFromURL().execute(URL);

				} else {

					Validator
							.displayErrorAlert(
									"Please select first any audio files and then add them to Favorites or Downloads",
									NewDiscources.this);
				}
			}
		});

		FavoriteIm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NewDiscourcesAdapter.newcheckCheckedPosition.size() > 0) {
					// A database helper is opened per click and closed after all inserts.
					TestAdapter enginesDbHelper = new TestAdapter(
							NewDiscources.this);
					enginesDbHelper.createDatabase();
					enginesDbHelper.open();

					final ProgressDialog progressDailogue = new ProgressDialog(
							NewDiscources.this);
					progressDailogue.setMessage("Saving favorite...");
					progressDailogue.setCancelable(false);
					progressDailogue.show();

					for (int j = 0; j < NewDiscourcesAdapter.newcheckCheckedPosition
							.size(); j++) {
						enginesDbHelper
								.SaveFavorite(NameOfFile
										.get(Integer
												.parseInt(NewDiscourcesAdapter.newcheckCheckedPosition
														.get(j)))
										+ " "
										+ "link"
										+ MP3URL.get(Integer
												.parseInt(NewDiscourcesAdapter.newcheckCheckedPosition
														.get(j))));

					}
					// The inserts run synchronously on the UI thread, so the dialog is shown and
					// dismissed within this one click handler.
					progressDailogue.dismiss();
					enginesDbHelper.close();

					new AlertDialog.Builder(NewDiscources.this)
							.setTitle("Success")
							.setMessage("Audio added to favorite successfully")
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											// A new adapter over the same data is set so the list
											// is rebuilt; nothing is done when the list is empty.
											if (mNewDiscources.size() > 0) {

												mNewDiscourcesAdapter = new NewDiscourcesAdapter(
														newDiscources,
														mNewDiscources,
														newDiscources);
												discourses
														.setAdapter(mNewDiscourcesAdapter);
											}

										}
									}).show();

				} else {
					Validator
							.displayErrorAlert(
									"Please select first any audio files and then add them to Favorites or Downloads.",
									NewDiscources.this);
				}

			}
		});

		favorite.setOnClickListener(new OnClickListener() {

		
			@Override
			public void onClick(View v) {

				// Opens the Favorites screen only when the favorites table has at least one row;
				// the "FvrtOrDown" extra tells that screen which list to show.
				if (getFavoriteList()) {
					startActivity(new Intent(NewDiscources.this,
							Favorites.class).putExtra("FvrtOrDown", "Favorite"));
					// Leaving for another screen ends playback here and removes the notification.
					cancelNotification(NewDiscources.this, 1);
					resetSeekBar();
				} else {
					Validator
							.displayErrorAlert(
									"No audio files added in your favorite.",
									NewDiscources.this);

				}

			}
		});

		shareicon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NewDiscourcesAdapter.newcheckCheckedPosition.size()>0){
					// Cleared first so each share contains only the current selection.
					shareLinks = "";
					for(int i = 0;i<NewDiscourcesAdapter.newcheckCheckedPosition.size();i++){
						shareLinks = shareLinks+
								"Audio sermon: "+NameOfFile.get(Integer
										.parseInt(NewDiscourcesAdapter.newcheckCheckedPosition
												.get(i)))+" - "+MP3URL.get(Integer
														.parseInt(NewDiscourcesAdapter.newcheckCheckedPosition
																.get(i))).replace(" ", "%20")+"\n\n";
					}
					Log.d("shareLinks",shareLinks);
					sendingshareIntent();
					
				}else{
					Validator.displayErrorAlert(
							"Please select any sermons to share.",
							NewDiscources.this);
				}
				
			}
		});
		
		download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getDownloadList()) {
					startActivity(new Intent(NewDiscources.this,
							Favorites.class).putExtra("FvrtOrDown", "Download"));
					cancelNotification(NewDiscources.this, 1);
					resetSeekBar();
				} else {
					Validator
							.displayErrorAlert(
									"No audio files added in your download.",
									NewDiscources.this);
				}

			}
		});
		
		// to callback whenever phone gets calls.
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// The call-state listener registered here is removed again in onDestroy with
				// LISTEN_NONE.
				if (telephonyManager != null) {
					telephonyManager.listen(phoneStateListener,
							PhoneStateListener.LISTEN_CALL_STATE);
				}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the 100 ms time-label chain so it stops updating this activity's views after it is
		// destroyed.
		myHandler.removeCallbacks(UpdateSongTime);
		// stop listening for call state changes
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		// Back also stops playback and removes the notification, in addition to finishing via
		// super.
		cancelNotification(NewDiscources.this, 1);
		resetSeekBar();

	}

	/**
	 * True when the favorites cursor has any row; the cursor and helper are closed before the
	 * count is tested.
	 */
	boolean getFavoriteList() {
		TestAdapter enginesDbHelper = new TestAdapter(this);
		enginesDbHelper.createDatabase();
		enginesDbHelper.open();
		Cursor mycursor = enginesDbHelper.getFavorite();
		int count = mycursor.getCount();
		mycursor.close();
		enginesDbHelper.close();

		if (count > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Same check as getFavoriteList against the downloads table.
	 */
	boolean getDownloadList() {
		TestAdapter enginesDbHelper = new TestAdapter(this);
		enginesDbHelper.createDatabase();
		enginesDbHelper.open();
		Cursor mycursor = enginesDbHelper.getDownload();
		int count = mycursor.getCount();
		mycursor.close();
		enginesDbHelper.close();

		if (count > 0) {
			return true;
		}
		return false;
	}

	void initView() {
		// The activity keeps a reference to itself that serves both as Context and as the
		// NewDiscourceInterface passed to each new adapter.
		this.newDiscources = this;
		title = (TextView) findViewById(R.id.title);
		mprogressDialogue = new ProgressDialog(newDiscources);
		discourses = (ListView) findViewById(R.id.listview_audio_discourses);
		rl_audioPlayer = (RelativeLayout) findViewById(R.id.rl_dailyMana_audioPlay);
		rl_footer = (RelativeLayout) findViewById(R.id.rl_audioDisc_footerView);
		rl_footer.setVisibility(View.VISIBLE);
		startTimeField = (TextView) findViewById(R.id.tv_starting_time);
		endTimeField = (TextView) findViewById(R.id.btn_dailyHeavenly_totalTime);
		seekbar = (SeekBar) findViewById(R.id.seekBar_audioPlay);
		playButton = (Button) findViewById(R.id.btn_dailyHeavenly_play_playButton);
		pauseButton = (Button) findViewById(R.id.btn_dailyHeavenly_play_pauseButton);
		backButton = (Button) findViewById(R.id.btn_back_audiodiscourses_homeScreen);
		mprogressDialogue = new ProgressDialog(newDiscources);
		
		alldiscource = (LinearLayout) findViewById(R.id.AllDiscource);
		favorite = (LinearLayout) findViewById(R.id.Favourites);
		download = (LinearLayout) findViewById(R.id.download);
		downloadIm = (ImageView) findViewById(R.id.downloadIM);
		FavoriteIm = (ImageView) findViewById(R.id.starIM);
		shareicon = (ImageView) findViewById(R.id.shareicon);
		shareicon.setVisibility(View.VISIBLE);
	}

	@Override
	public void newDiscourceInterface(NewDiscourcesData datas, int position,
			TextView tv) {
		// The tapped row is highlighted in red bold italic when a TextView is supplied; a null tv
		// is allowed.
		this.position = position;
		if (tv != null) {
			tv.setTextColor(Color.RED);
			tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
		}

		Log.d("Audio link:", datas.getLink());
		if (Validator.hasConnection(NewDiscources.this)) {
			// Stops and replaces the previous player before the new stream is prepared.
			resetSeekBar();
			rl_audioPlayer.setVisibility(View.VISIBLE);
			flag = 0;

			// The index is saved under "music_file_discource" so the completion listener can
			// compute the next track.
			SharedPreferencesHandler.setIntValues(NewDiscources.this,
					"music_file_discource", position);
			startMusic(datas.getLink());
		} else {
			Validator.displayErrorAlert("Please enable your internet.",
					NewDiscources.this);
		}

	}

	public void startMusic(String URL) {
		try {

			this.URL = URL;
			Log.d("URL:", this.URL);
			// A new dialog is created per start, so each checkifPlayerReadyToPlay run shows its
			// own.
			mProgressDialog = new ProgressDialog(this);
			new checkifPlayerReadyToPlay().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares the stream off the UI thread with a blocking prepare(); onPostExecute then starts
	 * playback, fills the time labels and restarts both refresh loops.
	 */
	class checkifPlayerReadyToPlay extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Create a progress bar to display while the audio loads
			mProgressDialog.setMessage("Loading...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		/**
		 * Exceptions here are logged and the task returns false, so onPostExecute starts nothing.
		 */
		@Override
		protected Boolean doInBackground(Void... v) {

			try {
				// Whatever player is current is released and a fresh one built, because
				// setDataSource needs a player in its idle state.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				// Buffering percentages feed the seek bar's secondary progress through
				// onBufferingUpdate.
				mediaPlayer.setOnBufferingUpdateListener(NewDiscources.this);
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
				// prepare() blocks this background thread until the stream is ready, so the
				// Buffering toast is published only after preparation has finished.
				mediaPlayer.prepare(); // might take long! (for buffering,
										// etc)
				publishProgress(1);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			// Playback start does not depend on this listener; onPostExecute starts the player.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.d("Now Start Playing Music",
							"Now Start Playing Music");

				}
			});
			return true;
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// Only progress code 1 is handled.
			switch (progress[0]) {
			case 1:
				Toast.makeText(NewDiscources.this, "Buffering...",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The loading dialog is dismissed whether or not preparation succeeded.
			mProgressDialog.dismiss();

			if (result) {
				// gets the song length in milliseconds
				mediaFileLengthInMilliseconds = mediaPlayer.getDuration();

				Log.d("Result is true", "Result is true");

				mediaPlayer.start();
				 DisplayCustomNotification("Christian Resources", position);

				pauseButton.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
				finalTime = mediaPlayer.getDuration();
				startTime = mediaPlayer.getCurrentPosition();

				// Formats minutes:seconds without zero padding, taking seconds as total seconds
				// minus whole minutes; 125000 ms gives 2 minutes and 125 - 120 = 5, shown as
				// "2:5".
				endTimeField
						.setText(String.format(
								"%d:%d",
								TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
								TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
										- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes((long) finalTime))));

				startTimeField
				.setText(String.format(
						"%d:%d",
						TimeUnit.MILLISECONDS.toMinutes((long) startTime),
						TimeUnit.MILLISECONDS.toSeconds((long) startTime)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes((long) startTime))));
				
				// One refresh chain at a time: the previous track's is dropped first.
				myHandler.removeCallbacks(UpdateSongTime);
				// The first label refresh runs after 100 ms; UpdateSongTime then reschedules
				// itself.
				myHandler.postDelayed(UpdateSongTime, 100);
				
			} else {
				Log.d("Result is false", "Result is false");
			}

			// Any pending seek-bar tick is removed before a new chain starts, so only one chain
			// runs.
			handler.removeCallbacks(seekBarUpdater);
			primarySeekBarProgressUpdater();

			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {

							Log.d("One music has been done: Play next",
									"One music has been done: Play next");

							try {
								// Plays the track after the saved index and stores the new index;
								// saved 3 plays position 4 and saves 4. Past the end of the lists,
								// get throws, the exception is printed and nothing more is
								// started.
								int counter = SharedPreferencesHandler
										.getIntValues(NewDiscources.this,
												"music_file_discource");
								position = counter + 1;
								// The file name is used as the notification title, and
								// DisplayCustomNotification also shows it as the text.
								DisplayCustomNotification(NameOfFile
										.get(position), position);
								// musicPlayerURL has the same order as NameOfFile, so one index
								// serves both.
								String playMusicUrl = musicPlayerURL.get(position);

								SharedPreferencesHandler.setIntValues(
										NewDiscources.this,
										"music_file_discource", position);

								startMusic(playMusicUrl);

							} catch (Exception e) {
								e.printStackTrace();
							}

							// startMusic only launches the async task, so the play button stays
							// visible until the next track's onPostExecute swaps the buttons.
							pauseButton.setVisibility(View.GONE);
							playButton.setVisibility(View.VISIBLE);
						}
					});

		}

	}

	/**
	 * Stops and releases the player and clears the static reference.
	 */
	public void stopMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	MediaPlayer mediaPlayer3, mediaPlayer4;

	/**
	 * Plays a short raw resource once; the completion callback releases it and clears the field.
	 */
	public void startButtonClickMusic(final Context context, int id) {
		mediaPlayer3 = MediaPlayer.create(context, id);
		mediaPlayer3.setLooping(false);
		mediaPlayer3.start();

		mediaPlayer3
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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

	private void playAudio(String audio_url) throws Exception {
		killMediaPlayer();
		mediaPlayer.start();

	}

	/**
	 * Release errors are printed and swallowed; the static field itself is left as it is.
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
	 * Playback offset in milliseconds: pause saves it, restartMedia seeks to it and stopMedia sets
	 * it back to 0.
	 */
	private int playbackPosition = 0;

	public void stopMedia() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			this.playbackPosition = 0;
		}
	}

	/**
	 * Resumes from the saved offset, and only when the player is not already playing.
	 */
	public void restartMedia() {
		if ((mediaPlayer != null) && (!mediaPlayer.isPlaying())) {
			mediaPlayer.seekTo(this.playbackPosition);
			mediaPlayer.start();
		}
	}

	public void pause() {
		if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
			this.playbackPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}
	}

	/**
	 * Elapsed and total milliseconds kept as doubles for the time labels.
	 */
	private double startTime = 0;
	private double finalTime = 0;
	private Handler myHandler = new Handler();
	
	/**
	 * Static so it can be called without an instance; it acts on the static buttons of the latest
	 * instance.
	 */
	public  static void pausemusic(){
		mediaPlayer.pause();
		pauseButton.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The seek-bar chain stops posting once the player is paused, so resuming has to start it
	 * again here.
	 */
	public static void playmusic(){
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
	 * Every 100 ms shows the elapsed time in the same m:s format; the repost sits after the
	 * setText inside the try, so an exception from a released player ends the chain.
	 */
	private Runnable UpdateSongTime = new Runnable() {
		public void run() {
			try {
				startTime = mediaPlayer.getCurrentPosition();
				startTimeField
						.setText(String.format(
								"%d:%d",
										TimeUnit.MILLISECONDS.toMinutes((long) startTime),
								TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
										TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes((long) startTime))));
				myHandler.postDelayed(this, 100);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	

	/**
	 * Stops and releases the current player, then swaps in a new unprepared one. It also stops other
	 * screens' playing audio, so only one track sounds at a time.
	 */
	private void resetSeekBar() {
		if (mediaPlayer != null) {
			try {
				Log.e("m in reset seek bar method::-", "Yeaaah");
				


				flag = 1;
			     	mediaPlayer.stop();
					startTime = 0;
					finalTime = 0;
					playButton.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.GONE);
					startTimeField.setText("");
					endTimeField.setText("");
					mediaPlayer.release();
					// The replacement player is left unprepared; checkifPlayerReadyToPlay releases
					// it again before preparing a stream.
					mediaPlayer = new MediaPlayer();
			        // Stops playing audio in the other audio screens too, so only one track sounds
			        // at a time.
			        checkIfOtherFileIsPlaying();

				} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	

	/**
	 * Builds the horizontal 0 to 100 download dialog for showDialog(progress_bar_type); its Cancel
	 * button only dismisses the dialog and does not stop DownloadFileFromURL.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case progress_bar_type:
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Downloading file. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.setMax(100);
			pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();

						}
					});

			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.show();
			return pDialog;
		default:
			return null;
		}
	}

	/**
	 * Downloads one selected file per task; onPostExecute records the result and starts the next
	 * task while selected items remain.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		String downloadingText = "Download Complete!";
		String DownloadURL = "";
		/**
		 * Stays true unless doInBackground catches an exception, which also swaps in the error
		 * toast text.
		 */
		boolean downloadSuccess = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(progress_bar_type);
		}

		@Override
		protected String doInBackground(String... file_url) {
			try {
				// Spaces are encoded as %20 before connecting, for example "a b.mp3" becomes
				// "a%20b.mp3"; the encoded form is the one saved to the downloads table.
				URL url = new URL(file_url[0].replace(" ", "%20"));
				DownloadURL = file_url[0].replace(" ", "%20");
				URLConnection connection = url.openConnection();
				connection.connect();
				// The reported length is the denominator of the progress percentage.
				int lenghtOfFile = connection.getContentLength();

				// mkdir creates only the last level of the path, under the external storage root.
				File folder = new File(Environment.getExternalStorageDirectory()
						+ "/ChristianREs");
				if (!folder.exists())
					folder.mkdir();

				// The file is named after the selected item at position downloadlistsize in the
				// current selection.
				audioFile = new File(folder, NameOfFile
						.get(Integer
								.parseInt(NewDiscourcesAdapter.newcheckCheckedPosition
										.get(downloadlistsize))));
				// Canonical paths reject names that resolve outside the folder, such as
				// "../x.mp3"; the IOException reaches the catch and marks the download as failed.
				if (!audioFile.getCanonicalPath().startsWith(
						folder.getCanonicalPath() + File.separator)) {
					throw new IOException("Invalid file name: "
							+ audioFile.getName());
				}
				AddtoDownloads
						.add(NameOfFile
								.get(Integer
										.parseInt(NewDiscourcesAdapter.newcheckCheckedPosition
												.get(downloadlistsize))));
				// An existing file with the same name is deleted and written again.
				if (audioFile.exists()) {
					// delete the old file
					audioFile.delete();
					System.out.println("delete image");
				}
				audioFile.createNewFile();
				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);

				// Output stream to write file
				OutputStream output = new FileOutputStream(audioFile);

				// Reads in 1024-byte chunks; the task's count field holds the bytes read per call.
				byte data[] = new byte[1024];

				long total = 0;

				// total is a long, so total * 100 does not overflow for large files; 250000 bytes
				// of 1000000 publishes "25".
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
			// The return value is unused; the outcome travels in downloadSuccess and
			// downloadingText.
			return null;
		}

		int count;

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * Saves the download, starts the next selected one or dismisses the
		 * progress dialog when all are done
		 * **/
		@Override
		protected void onPostExecute(String file_url) {

			Log.d("List Size: ", ""
					+ NewDiscourcesAdapter.newcheckCheckedPosition.size());
			Log.d("downloadlistsize", "" + downloadlistsize);

			// A saved download is stored as name + "link" + encoded URL with no space, unlike the
			// favorites format.
			if (downloadSuccess) {
				TestAdapter enginesDbHelper = new TestAdapter(NewDiscources.this);
				enginesDbHelper.createDatabase();
				enginesDbHelper.open();

				if (enginesDbHelper.SaveDownload(NameOfFile.get(Integer
						.parseInt(NewDiscourcesAdapter.newcheckCheckedPosition
								.get(downloadlistsize)))
						+ "" + "link" + DownloadURL)) {
					Log.d("Download File Successfully Saved.",
							"Download File Successfully Saved.");

				}
				enginesDbHelper.close();
			}

			// Advances even after a failure, so a failed item is skipped and a toast is shown for
			// every item.
			downloadlistsize++;
			// With three selections, tasks run for indices 0, 1 and 2; after the third, 3 is not
			// below 3, so the index is reset to 0.
			if (NewDiscourcesAdapter.newcheckCheckedPosition.size() > downloadlistsize) {
				new DownloadFileFromURL()
						.execute(MP3URL
								.get(Integer
										.parseInt(NewDiscourcesAdapter.newcheckCheckedPosition
												.get(downloadlistsize))));
				Log.d("URL to download",
						MP3URL.get(Integer
								.parseInt(NewDiscourcesAdapter.newcheckCheckedPosition
										.get(downloadlistsize))));
			} else {
				downloadlistsize = 0;
				try {
					// dismissDialog throws when the dialog was never shown through showDialog;
					// that exception is swallowed.
					dismissDialog(progress_bar_type);
				} catch (Exception e) {

				}

				// The adapter is rebuilt over the same data once the whole chain has finished.
				if (mNewDiscources.size() > 0) {

					mNewDiscourcesAdapter = new NewDiscourcesAdapter(newDiscources,
							mNewDiscources, newDiscources);
					discourses.setAdapter(mNewDiscourcesAdapter);
				}

			}

			Toast.makeText(NewDiscources.this, downloadingText,
					Toast.LENGTH_LONG).show();

			System.out.println("Download Complete!");

		}
	}

	/**
	 * Position within the selection of the file being downloaded, shared by the chained tasks and
	 * reset to 0 when the chain ends.
	 */
	int downloadlistsize = 0;

	/**
	 * Progress is position divided by length as a float, times 100; 30000 of 120000 ms gives 25. A
	 * new tick is posted every 500 ms only while playing.
	 */
	private static void primarySeekBarProgressUpdater() {
		try {
			// percentage of "was playing"/"song length"
			seekbar.setProgress((int) (((float) mediaPlayer
					.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While playing, a touch seeks to length / 100 * progress; 120000 ms at 25 gives 1200 * 25
		// = 30000. The integer division drops any remainder below 100 ms.
		if (v.getId() == R.id.seekBar_audioPlay) {
			/**
			 * Seekbar onTouch event handler. Method which seeks MediaPlayer to
			 * seekBar primary progress position
			 */
			if (mediaPlayer.isPlaying()) {
				SeekBar sb = (SeekBar) v;
				int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100)
						* sb.getProgress();
				mediaPlayer.seekTo(playPositionInMillisecconds);

			}
		}
		// Returning false lets the SeekBar handle the touch itself and move its thumb.
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The buffered percentage is drawn as secondary progress behind the played part.
		seekbar.setSecondaryProgress(percent);

	}

	// to callback whenever phone gets calls.
	boolean checkCallStatus = false;
	/**
	 * Ringing pauses playback only if it was playing and remembers that in checkCallStatus; idle
	 * resumes only such a pause, so music the user paused stays paused. Off-hook is not handled,
	 * so a ringing, answered and ended call still resumes at idle.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				// Incoming call: Pause music
				Log.d("Call is ringing:", "Call is ringing:");
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					    checkCallStatus = true;
					}
				}
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				// Not in call: resume music paused by the call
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
	int flag = 0;

	/**
	 * Each other screen's static player is released only while it is playing, and each in its own
	 * try, so a failure on one does not skip the others.
	 */
	void checkIfOtherFileIsPlaying() {
		try {
			// stop audio of discourses audio activity
			try {
				if (DiscoursesAudio.mediaPlayer != null) {
					if (DiscoursesAudio.mediaPlayer.isPlaying()) {
						DiscoursesAudio.mediaPlayer.release();
					}
				}
			} catch (Exception e) {
			}
			//stop audio of searchclass
			try {
				if (SearchClass.mediaPlayer != null) {
					if (SearchClass.mediaPlayer.isPlaying()) {
						SearchClass.mediaPlayer.release();
					}
				}
			} catch (Exception e) {
			}
			
			//stop audio of audioresource audio activity
			try {
				if (ResourceAudio.mediaPlayer != null) {
					if (ResourceAudio.mediaPlayer.isPlaying()) {
						ResourceAudio.mediaPlayer.release();
					}
				}
			} catch (Exception e) {
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Posts an ongoing notification under id 1; FLAG_NO_CLEAR and FLAG_ONGOING_EVENT keep it until
	 * cancelNotification removes it. Its text comes from NameOfFile at the given position.
	 */
	public void DisplayCustomNotification(String songname,int position) {
		CharSequence tickerText = "Christian Resources";
		long when = System.currentTimeMillis();
		mnotification = new Notification(R.drawable.app_logo, tickerText, when);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		contentView = new RemoteViews(getPackageName(),
				R.layout.custom_notification);
		setListeners(contentView);

		contentView.setImageViewResource(R.id.image, R.drawable.app_logo);
		contentView.setTextViewText(R.id.title, songname);
		contentView.setTextViewText(R.id.text, NameOfFile.get(position));
		contentView.setImageViewResource(R.id.isplaying, R.drawable.pause);
		mnotification.contentView = contentView;
		mnotification.bigContentView = contentView;
		Intent notificationIntent = new Intent(NewDiscources.this,
				NewDiscources.class);
		// REORDER_TO_FRONT brings an existing instance of this screen forward instead of stacking
		// a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent contentIntent = PendingIntent.getActivity(
				NewDiscources.this, 0, notificationIntent, 0);
		mnotification.contentIntent = contentIntent;
		mnotification.flags |= Notification.FLAG_NO_CLEAR;
		mnotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mnotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		mNotificationManager.notify(1, mnotification);
	}

	/**
	 * A tap on the notification's play-state icon sends a broadcast with action
	 * "com.example.newdiscource.isplaying" and extra player=isplaying, using request code 100.
	 */
	public void setListeners(RemoteViews view) {


		Intent iplay = new Intent("com.example.newdiscource.isplaying");
		iplay.putExtra("player", "isplaying");
		PendingIntent pendingIntentplay = PendingIntent.getBroadcast(this, 100,
				iplay, 0);
		view.setOnClickPendingIntent(R.id.isplaying, pendingIntentplay);


	}
	
	/**
	 * Built by the share click and read by sendingshareIntent.
	 */
	String shareLinks = "";
	
	/**
	 * Sends the links as plain text with ACTION_SEND, letting the system pick the receiving app.
	 */
	void sendingshareIntent(){
		
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent
				.putExtra(Intent.EXTRA_SUBJECT, "Audio Sermon");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareLinks);
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	/**
	 * Removes the posted notification with that id.
	 */
	public static void cancelNotification(Context ctx, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) ctx
				.getSystemService(ns);
		nMgr.cancel(notifyId);
	}

	/**
	 * Fetches the sermon list, parses it into the parallel lists and binds the adapter on the UI
	 * thread.
	 */
	class getnewsaudioFiles extends AsyncTask<Void, Void, Void> {

		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Create a progress bar to display while the list loads
			mprogressDialogue.setMessage("Loading...");
			mprogressDialogue.setCancelable(false);
			// Cancel only hides the dialog; the fetch continues and onPostExecute still fills the
			// list.
			mprogressDialogue.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {

						@SuppressWarnings("static-access")
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();

						}
					});

			mprogressDialogue.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Plain http is used up to API 22 (LOLLIPOP_MR1) and https above.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
				url = "http://m.sermon-archive.example/webservices/cr/sermons_new.php?language=ENG";
			} else {
				url = "https://m.sermon-archive.example/webservices/cr/sermons_new.php?language=ENG";
			}

			result = Webservices.ApiCallGet(url, newDiscources);
			try {
				JSONArray jsondata = new JSONArray(result);
				// Each object needs "subfolder", "audio", "link" and "time"; a missing key throws
				// JSONException, which ends parsing and keeps the items already added.
				for (int i = 0; i < jsondata.length(); i++) {

					String folder = jsondata.getJSONObject(i).getString(
							"subfolder");
					String name = jsondata.getJSONObject(i).getString("audio");
					String link = jsondata.getJSONObject(i).getString("link");
					String time = jsondata.getJSONObject(i).getString("time");

					MP3URL.add(link);
					musicPlayerURL.add(link);
					// ".mp3" is appended to the name, so "Sermon1" becomes "Sermon1.mp3";
					// downloads use this as the file name.
					NameOfFile.add(name + ".mp3");

					mNewDiscources.add(new NewDiscourcesData(folder, name,
							link, time));
				}
				Log.d("Size of list: ", "" + mNewDiscources.size());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("result", result);
			return null;
		}

		String result;

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			mprogressDialogue.dismiss();
			// The adapter is set only when at least one item was parsed.
			if (mNewDiscources.size() > 0) {
				mNewDiscourcesAdapter = new NewDiscourcesAdapter(newDiscources,
						mNewDiscources, newDiscources);
				discourses.setAdapter(mNewDiscourcesAdapter);
			}
		}
	}
}
