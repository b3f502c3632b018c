/*
 * Shows one of four saved audio lists, picked by the intent's "FvrtOrDown" extra, and plays the
 * tapped entry. Each list loader reads rows through TestAdapter and splits every stored string at
 * "link" into a display name and an audio address, filling three parallel lists that share the
 * list-row index. A tapped entry is played either from a file under "/ChristianREs/" on external
 * storage or streamed from its address; a background task prepares the shared static player, and
 * its completion step starts playback, posts an ongoing notification and starts the elapsed-time
 * and seek-bar refresh loops. When a track ends, the next index saved in shared preferences is
 * played, and an incoming call pauses playback until the phone is idle again.
 */
package com.ObdeDor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ChristenResources.database.TestAdapter;
import com.ChristenResources.database.Utility;
import com.ObdeDor.constants.SharedPreferencesHandler;
import com.ObdeDor.constants.Validator;
import com.ResurseCrestine.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own seek-bar touch listener, which seeks the player when the bar is dragged, and as
 * its own buffering listener, which feeds the seek bar's secondary progress.
 */
public class Favorites extends Activity implements View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener
{

	ListView favoritelist;
    Button backButton;
	/**
	 * Display names, one per list row; in the download modes the same string is also the file name
	 * under "/ChristianREs/".
	 */
	ArrayList<String> favoriteList = new ArrayList<String>();

	/**
	 * The part of each stored row after "link", kept at the same index as its display name.
	 */
	ArrayList<String> favoriteAudio = new ArrayList<String>();
	/**
	 * The unsplit stored row for each list position, passed unchanged to the database delete
	 * methods.
	 */
	ArrayList<String> ListToDelete = new ArrayList<String>();
	String[] favouriteArray;
	/**
	 * Static so the static play, pause and seek-bar methods reach it; a new instance replaces it
	 * for every track and on every reset.
	 */
	public static MediaPlayer mediaPlayer ;

	private static Button playButton, pauseButton;
	private static SeekBar seekbar;
	/**
	 * Saved by pause() and used by restartMedia() to resume from the same spot; stopMedia() sets
	 * it back to 0.
	 */
	private int playbackPosition=0;
	private static int mediaFileLengthInMilliseconds; // this value contains the
														// song duration in
														// milliseconds.
														// Look at
														// getDuration() method
														// in MediaPlayer class
	private double startTime = 0;
	private double finalTime = 0;
	/**
	 * myHandler drives the UpdateSongTime loop, and the static handler drives the seekBarUpdater
	 * loop.
	 */
	private Handler myHandler = new Handler();
	private static Handler handler = new Handler();
	ProgressDialog mProgressDialog;
	/**
	 * Address of the track being started, with spaces escaped as %20.
	 */
	private String URL;
	public static Runnable seekBarUpdater;
	TextView title;
	/**
	 * Mode from the intent: "Favorite", "ResourceFavorite" and "ResourceDownload" are matched by
	 * name, and any other value is treated as downloaded sermons.
	 */
	String fvrtorDown;
	String linkToPlay;

	MediaPlayer mediaPlayer3, mediaPlayer4;
	Context context;
	int flag = 0;

	RelativeLayout rl_audioPlayer, rl_footer;
	 ImageView infoicon;

	public TextView startTimeField;
	public TextView endTimeField;
	public static Notification mnotification;
	public static RemoteViews contentView;
	public NotificationManager notificationmanager;
	public static int oneTimeOnly = 0;
	/**
	 * Index of the current track in the parallel lists; the background task reads it to build the
	 * local file path.
	 */
	int position;
	public static NotificationManager mNotificationManager;
	ProgressDialog mprogressDialogue;

	//    Changes for incoming call to stop music if call comes in while phone is playing music   //
	boolean checkCallStatus = false;



	/**
	 * The launching intent must carry "FvrtOrDown", because a missing extra makes the
	 * equalsIgnoreCase call below fail.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fovouritelist);
		initView();
		seekbar.setMax(99); // It means 100% .0-99
		seekbar.setOnTouchListener(this);
		
		// Creating a player up front gives the back, pause and seek-bar handlers an instance to
		// query before the first track is chosen.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);

		fvrtorDown = getIntent().getStringExtra("FvrtOrDown");
		// Show the list that matches the requested mode
		if (fvrtorDown.equalsIgnoreCase("Favorite")) {
			title.setText("Favorite Sermons");
			getFavoriteList();
		}

		else if(fvrtorDown.equalsIgnoreCase("ResourceFavorite"))
		{
			title.setText("Resurse Audio Favorite");
			getResourceFavoriteList();
		}
		else if(fvrtorDown.equalsIgnoreCase("ResourceDownload"))
		{
			title.setText("Resurse Audio Salvate");
			getResourceDownloadList();
		}
		else {
			title.setText("Downloaded Sermons");
			getDownloadList();
		}
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The player is released here only while playing; otherwise resetSeekBar stops and
				// replaces it.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				// Id 1 matches the id that DisplayCustomNotification posts with.
				cancelNotification(Favorites.this, 1);
				resetSeekBar();
				finish();
			}
		});

		//Change for playing and pausing music
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playmusic();
			}
		});

		infoicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(Favorites.this)
						.setTitle("Informatii")
						.setMessage("Dacă doriți să ștergeți un fișier audio din această listă, vă rugăm să țineți apăsat pe fișierul audio dorit și selectați opțiunea de a șterge.")
						.setPositiveButton("\u00cenchide\u0163i", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						}).show();


			}
		});

		pauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// pausemusic() pauses without checking state, so it is called only while a track
				// is playing.
				if (mediaPlayer.isPlaying()) {
					pausemusic();
				}
			}
		});


		// Delete selected item from the list
		favoritelist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// Deleting looks up ListToDelete at the pressed position, the raw stored row, and
				// after a successful delete reloads the list for the current mode so all three
				// parallel lists are rebuilt.
				final TestAdapter mDbHelper = new TestAdapter(Favorites.this);

				mDbHelper.createDatabase();
				mDbHelper.open();
				new AlertDialog.Builder(Favorites.this)
						.setTitle("\u0218terge\u021bi Fi\u0219ierul Audio")
						.setMessage("Sunte\u021bi sigur c\u0103 vre\u021bi s\u0103 \u0219terge\u021bi?")
						.setPositiveButton("Da",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										if (fvrtorDown
												.equalsIgnoreCase("Favorite")) {
											if (mDbHelper
													.deleteFavorite(ListToDelete
															.get(position))) {
												title.setText("Favorite Sermons");

												getFavoriteList();

											}
										}

										else if(fvrtorDown.equalsIgnoreCase("ResourceFavorite"))
										{
											if(mDbHelper.deleteResourceFavorite(ListToDelete.get(position)))
											{
												title.setText("Favorite Audio Resources");
												getResourceFavoriteList();
											}
										}
										else if(fvrtorDown.equalsIgnoreCase("ResourceDownload"))
										{
											if(mDbHelper.deleteResourceDownload(ListToDelete.get(position)))
											{
												title.setText("Downloaded Audio Resources");
												// The local file is named by the display name at the
												// same position; the result of the file delete is
												// only logged.
												Log.d("File Deleted or not?",new File(Environment.getExternalStorageDirectory() + "/ChristianREs/" + favoriteList.get(position)).delete() +"");
												getResourceDownloadList();
											}
										}
										else {
											if (mDbHelper
													.deleteDownload(ListToDelete
															.get(position))) {
												title.setText("Downloaded Sermons");
												Log.d("File Deleted or not?",new File(
														Environment
																.getExternalStorageDirectory()
																+ "/ChristianREs/"
																+ favoriteList
																.get(position))
														.delete() + "");
												getDownloadList();
											}
										}
										mDbHelper.close();
									}
								})
						.setNegativeButton("Nu",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();

									}
								}).show();
				mDbHelper.close();
				// Returning true consumes the long press, so the item-click handler does not also
				// start playback.
				return true;
			}
		});

		// Start play selected item
		favoritelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				// Downloaded entries play from local storage, so no connectivity check is made.
				if (fvrtorDown.equalsIgnoreCase("ResourceDownload")|| fvrtorDown.equalsIgnoreCase("Download")) {
					resetSeekBar();
					rl_audioPlayer.setVisibility(View.VISIBLE);
					flag = 0;

					// The completion listener reads this saved index to choose the next track.
					SharedPreferencesHandler.setIntValues(Favorites.this,
							"music_file_discource", position);
					Log.d("favoriteAudio", favoriteAudio.get(position));

					// The index must be stored before startMusic runs, because the background task
					// reads it to build the file path.
					Favorites.this.position=position;
					startMusic(favoriteAudio.get(position));

				} else {
					// Favorite entries are streamed, so playback starts only when a connection is
					// available.
					if (Validator.hasConnection(Favorites.this)) {
						resetSeekBar();
						rl_audioPlayer.setVisibility(View.VISIBLE);
						flag = 0;
						SharedPreferencesHandler.setIntValues(Favorites.this,
								"music_file_discource", position);
						Log.d("favoriteAudio", favoriteAudio.get(position));
						Favorites.this.position=position;
						startMusic(favoriteAudio.get(position));


					} else {
						Validator
								.displayErrorAlert(
										"Please check your internet connection.",
										Favorites.this);
					}
				}

			}
		});

		// Incoming Calls
		TelephonyManager telephony = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener registered here is unregistered in onDestroy with LISTEN_NONE.
		if(telephony != null){
			telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the elapsed-time loop so it stops reposting once the activity is gone.
		myHandler.removeCallbacks(UpdateSongTime);
		// Stop listening for call state changes
		TelephonyManager telephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if(telephony != null){
			telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	@Override
	public void onBackPressed() {
		// The player and the notification are still cleaned up after the default back handling
		// finishes the activity.
		super.onBackPressed();
		cancelNotification(Favorites.this, 1);
		resetSeekBar();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Rebuilds the sermon favorites from the "favoritedata" column. Each row is split on every
	 * "link", with part 0 taken as the name and part 1 as the address; for example "A.mp3linkB"
	 * gives the name "A" and the address "B". A row with no "link" has no part 1, so the [1]
	 * lookup throws.
	 */
	void getFavoriteList() {

		TestAdapter mDbHelper = new TestAdapter(this);

		mDbHelper.createDatabase();
		mDbHelper.open();
		// Clearing all three lists before reloading keeps their indexes aligned with the new
		// adapter rows.
		if (favoriteList.size() > 0) {
			favoriteList.clear();
		}
		if (favoriteAudio.size() > 0) {
			favoriteAudio.clear();
		}
		if (ListToDelete.size() > 0) {
			ListToDelete.clear();
		}

		Cursor favorite = mDbHelper.getFavorite();
		// An empty cursor leaves the lists empty, and the adapter then shows no rows.
		if (favorite.getCount() > 0) {
			if (favorite.moveToFirst()) {
				do {
					String audioFiles = Utility.GetColumnValue(favorite,
							"favoritedata");

					Log.d("audioFiles", audioFiles);
					ListToDelete.add(audioFiles);
					String[] audioFilesPlay = audioFiles.split("link");
					// Display only: ".mp3" is dropped and "&#039;" becomes an apostrophe, so
					// "Psalm&#039;s.mp3" shows as "Psalm's".
					favoriteList.add(audioFilesPlay[0].replace(".mp3", "")
							.replace("&#039;", "'"));
					System.out.println("audioFilesPlay>"
							+ audioFilesPlay[1]);
					favoriteAudio.add(audioFilesPlay[1]);
				} while (favorite.moveToNext());
			}
		}
		favorite.close();

		if (mDbHelper != null) {
			mDbHelper.close();
		}

		favouriteArray = new String[favoriteList.size()];
		favouriteArray = favoriteList.toArray(favouriteArray);

		// Each adapter row shows one display name; getView only forces its text to black.
		favoritelist.setAdapter(new ArrayAdapter<String>(Favorites.this,
				android.R.layout.simple_list_item_1, favouriteArray) {
			// Use this method to change the textview properties inthe listview
			// here in this method we changing the textview color
			public View getView(int position, View convertView,
					android.view.ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view;

				textView.setTextColor(Color.BLACK);
				return view;
			}
		});

	}

	/**
	 * Same row format and name cleanup as getFavoriteList, read from getResourceFavorite.
	 */
	void getResourceFavoriteList() {

		TestAdapter mDbHelper = new TestAdapter(this);

		mDbHelper.createDatabase();
		mDbHelper.open();
		if (favoriteList.size() > 0) {
			favoriteList.clear();
		}
		if (favoriteAudio.size() > 0) {
			favoriteAudio.clear();
		}
		if (ListToDelete.size() > 0) {
			ListToDelete.clear();
		}

		Cursor favorite = mDbHelper.getResourceFavorite();
		if (favorite.getCount() > 0) {
			if (favorite.moveToFirst()) {
				do {
					String audioFiles = Utility.GetColumnValue(favorite,
							"favoritedata");

					Log.d("audioFiles", audioFiles);
					ListToDelete.add(audioFiles);
					String[] audioFilesPlay = audioFiles.split("link");
					favoriteList.add(audioFilesPlay[0].replace(".mp3", "")
							.replace("&#039;", "'"));      // replacing &#039; with an apostrophe
					favoriteAudio.add(audioFilesPlay[1]);
					System.out.println("audioFiles>" + audioFiles);

				} while (favorite.moveToNext());
			}
		}
		favorite.close();

		if (mDbHelper != null) {
			mDbHelper.close();
		}

		favouriteArray = new String[favoriteList.size()];
		favouriteArray = favoriteList.toArray(favouriteArray);

		favoritelist.setAdapter(new ArrayAdapter<String>(Favorites.this,
				android.R.layout.simple_list_item_1, favouriteArray) {
			// Use this method to change the textview properties inthe listview
			// here in this method we changing the textview color
			public View getView(int position, View convertView,
								android.view.ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view;

				textView.setTextColor(Color.BLACK);
				return view;
			}
		});

	}

	/**
	 * Reads the "downloaddata" column. The name is kept verbatim, ".mp3" included, because it is
	 * also the file name that playback and delete look up under "/ChristianREs/".
	 */
	void getDownloadList() {
		TestAdapter mDbHelper = new TestAdapter(this);
		mDbHelper.createDatabase();
		mDbHelper.open();
		if (favoriteList.size() > 0) {
			favoriteList.clear();
		}
		if (favoriteAudio.size() > 0) {
			favoriteAudio.clear();
		}
		if (ListToDelete.size() > 0) {
			ListToDelete.clear();
		}
		Cursor favorite = mDbHelper.getDownload();
		if (favorite.getCount() > 0) {
			if (favorite.moveToFirst()) {
				do {
					String audioFiles = Utility.GetColumnValue(favorite,
							"downloaddata");
					Log.d("audioFiles", audioFiles);
					ListToDelete.add(audioFiles);
					String[] audioFilesPlay = audioFiles.split("link");

					favoriteList.add(audioFilesPlay[0]);

					favoriteAudio.add(audioFilesPlay[1]);

					System.out.println("audioFiles>" + audioFiles + "");
				} while (favorite.moveToNext());
			}
		}
		favorite.close();

		if (mDbHelper != null) {
			mDbHelper.close();
		}
		favouriteArray = new String[favoriteList.size()];
		favouriteArray = favoriteList.toArray(favouriteArray);

		favoritelist.setAdapter(new ArrayAdapter<String>(Favorites.this,
				android.R.layout.simple_list_item_1, favouriteArray) {
			// Use this method to change the textview properties inthe listview
			// here in this method we changing the textview color
			public View getView(int position, View convertView,
								android.view.ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view;

				textView.setTextColor(Color.BLACK);
				return view;
			}
		});
	}

	/**
	 * Same row handling as getDownloadList, read from getResourceDownload.
	 */
	void getResourceDownloadList() {
		TestAdapter mDbHelper = new TestAdapter(this);
		mDbHelper.createDatabase();
		mDbHelper.open();
		if (favoriteList.size() > 0) {
			favoriteList.clear();
		}
		if (favoriteAudio.size() > 0) {
			favoriteAudio.clear();
		}
		if (ListToDelete.size() > 0) {
			ListToDelete.clear();
		}
		Cursor favorite = mDbHelper.getResourceDownload();
		if (favorite.getCount() > 0) {
			if (favorite.moveToFirst()) {
				do {
					String audioFiles = Utility.GetColumnValue(favorite,
							"downloaddata");
					Log.d("audioFiles", audioFiles);
					ListToDelete.add(audioFiles);
					String[] audioFilesPlay = audioFiles.split("link");

					favoriteList.add(audioFilesPlay[0]);
					favoriteAudio.add(audioFilesPlay[1]);
					System.out.println("audioFiles>" + audioFiles + "");
				} while (favorite.moveToNext());
			}
		}
		favorite.close();

		if (mDbHelper != null) {
			mDbHelper.close();
		}

		// Convert ArrayList to Array
		favouriteArray = new String[favoriteList.size()];
		favouriteArray = favoriteList.toArray(favouriteArray);

		favoritelist.setAdapter(new ArrayAdapter<String>(Favorites.this,
				android.R.layout.simple_list_item_1, favouriteArray) {
			// Use this method to change the textview properties inthe listview
			// here in this method we changing the textview color
			public View getView(int position, View convertView,
								android.view.ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view;

				textView.setTextColor(Color.BLACK);
				return view;
			}
		});
	}


	/**
	 * Must run after setContentView; each new activity instance overwrites the static button and
	 * seek-bar fields.
	 */
	void initView() {
		favoritelist =  findViewById(R.id.listview_audio_discourses);
        backButton =  findViewById(R.id.btn_back_audiodiscourses_homeScreen);
        title =  findViewById(R.id.title);
		rl_audioPlayer = findViewById(R.id.rl_dailyMana_audioPlay);

		startTimeField = findViewById(R.id.tv_starting_time);
		endTimeField = findViewById(R.id.btn_dailyHeavenly_totalTime);

		seekbar =  findViewById(R.id.seekBar_audioPlay);
		playButton = findViewById(R.id.btn_dailyHeavenly_play_playButton);
		pauseButton = findViewById(R.id.btn_dailyHeavenly_play_pauseButton);
		mprogressDialogue = new ProgressDialog(this);
        infoicon = (ImageView) findViewById(R.id.infoicon);
	}
	

	/**
	 * Escapes spaces, so "my file.mp3" becomes "my%20file.mp3", creates a fresh progress dialog
	 * for the task, and starts a new preparing task on every call.
	 */
	public void startMusic(String audioUrl) {
		try {
			URL = audioUrl.replace(" ", "%20");
			Log.d("URL:", URL); 
			mProgressDialog = new ProgressDialog(this);

			new checkifPlayerReadyToPlay().execute();

		} catch (Exception e) {
			e.printStackTrace();

		}

	}



	/**
	 * Prepares the shared player off the UI thread. onPreExecute shows a loading dialog,
	 * doInBackground sets the data source and calls prepare(), and onPostExecute starts playback
	 * only when that returned true.
	 */
	class checkifPlayerReadyToPlay extends AsyncTask<Void, Integer, Boolean> {
        
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage("Loading..."); 
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					"Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The prepared track is then not started.
							checkifPlayerReadyToPlay.this.cancel(false);
							dialog.dismiss();
						}
					});

			mProgressDialog.show();  // SHOW LOADING ICon
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			/* 1. Instantiate the media player */
			try {
					// A new player is built for every track, and the old one released; the buffering
					// listener must be attached again since it belongs to the old instance.
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					mediaPlayer = new MediaPlayer();

					mediaPlayer.setOnBufferingUpdateListener(Favorites.this);
				Log.d("Position: ", position + "");
				try {

					// Built from the display name in every mode, but used only in the two download
					// modes.
					File songURL = new File(
							Environment.getExternalStorageDirectory()
									+ "/ChristianREs/"
									+ favoriteList.get(position));  // Path to stored file

					if (fvrtorDown.equalsIgnoreCase("ResourceDownload")) {

						Log.d("Inside ResourceDownload", songURL.toString());
						mediaPlayer.setDataSource(songURL.toString());
					} else if (fvrtorDown.equalsIgnoreCase("Download")) {
						Log.d("Inside Download", songURL.toString());
						mediaPlayer.setDataSource(songURL.toString());
					} else {
						/*
						 * 2. Point the mediaPlayer object to the URL we want
						 * to stream
						 */
						mediaPlayer.setDataSource(URL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			try {
				/*
				 * 3. Prepare the media player; prepare() blocks, so it is
				 * called here on the background thread
				 */
				mediaPlayer.prepare();			
				
				// onProgressUpdate receives this on the UI thread and shows the "Buffering..."
				// toast.
				publishProgress(1);

			} catch (IllegalStateException e) {
				e.printStackTrace();
				// A toast cannot be shown from the background thread, so it is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Validator.displayToast(
								"File Not Found playing next file...",
								Favorites.this);
					}
				});
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

	/*
	 * 4. Callback for when the media player is done preparing; it only logs
	 */
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						public void onPrepared(MediaPlayer mp) {
							Log.d("Now Start Playing Music",
									"Now Start Playing Music");

						}
					});
			// Reached only when setDataSource and prepare succeeded; their failures return false.
			return true;

		}



		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			if (progress[0] == 1) {
				Toast.makeText(Favorites.this, "Buffering...", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog is dismissed whatever the result.
			mProgressDialog.dismiss();
			if (result) {
				// Stored for the seek-bar percentage and for the seek position in onTouch.
				mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
				Log.d("Result is true", "Result is true");
				
				
				mediaPlayer.start();
				DisplayCustomNotification ("Resurse Cre\u015ftine", position);

				pauseButton.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);

				finalTime = mediaPlayer.getDuration();
				startTime = mediaPlayer.getCurrentPosition();



				// Minutes, then leftover seconds, without zero padding: 245000 ms gives 4 minutes
				// and 245 - 240 = 5 seconds, shown as "4:5".
				endTimeField.setText(String
						.format("%d:%d",
								TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
								TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
										- TimeUnit.MINUTES
										.toSeconds(TimeUnit.MILLISECONDS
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
			// Drops the previous seek-bar loop before starting a new one; the new loop posts again
			// only while the player is playing.
			handler.removeCallbacks(seekBarUpdater);    
			primarySeekBarProgressUpdater();
			
			/*
			 * Once the mediaPlayer gets over (song finished to play), we need
			 * to start playing next song
			 */

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.d("One music has been done: Play next",
							"One music has been done: Play next");
					try {
						int pos = SharedPreferencesHandler.getIntValues(
								Favorites.this, "music_file_discource");
						position = pos + 1;
						DisplayCustomNotification("Cristian Resources",
								position);
						String nextUrl = favoriteAudio.get(position);

						SharedPreferencesHandler.setIntValues(
								Favorites.this, "music_file_discource", position);
						startMusic(nextUrl);

					} catch (Exception e) {
						e.printStackTrace();
					}
					pauseButton.setVisibility(View.GONE);    
					playButton.setVisibility(View.VISIBLE);
				}
			});
		}

	}     






	/**
	 * Stops and releases the shared player and clears the field, so a later null check skips it.
	 */
	public void stopMediaPlayer() {

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}
	/**
	 * Plays a raw resource once on a separate player, which releases itself and clears its field
	 * when playback completes.
	 */
	public void startButtonClickMusic(Context context1, int music_file) {

		mediaPlayer3 = MediaPlayer.create(context1, music_file);
		mediaPlayer3.setLooping(false);
		mediaPlayer3.start();
		mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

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
	 * Exceptions from release() are printed, not thrown.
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
	
	/** Method for Stop playing music file     */
	public void stopMedia() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			playbackPosition = 0;
		}
	}

	/**
	 * Resumes from the position saved by pause(), or from 0 after stopMedia().
	 */
	public void restartMedia() {
		if (mediaPlayer != null) {
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.seekTo(playbackPosition);
				mediaPlayer.start();
			}

		}
	}

	public void pause() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				playbackPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
			}
		}
	}


	/**
	 * Static so it can act on the static player and buttons; it has no null or state check of its
	 * own.
	 */
	public static  void pausemusic()
	{
		mediaPlayer.pause();



		pauseButton.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Also restarts the seek-bar loop, which stops posting once playback is paused.
	 */
	public static void playmusic()
	{
		try {

			mediaPlayer.start();

			primarySeekBarProgressUpdater();
			pauseButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);

			}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/** Method for reset seekBar progress   */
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
				seekbar.setProgress(0);
				
				// The old player is released before the field is pointed at a new one.
				mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

        
    /** Method which updates the SeekBar primary progress by current song playing position*/
	private static void primarySeekBarProgressUpdater() {
		try {
			seekbar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This math construction give a percentage of "was playing"/"song length"
			if (mediaPlayer.isPlaying()) {
				seekBarUpdater = new Runnable() {
					public void run() {
						primarySeekBarProgressUpdater();
					}
				};
				handler.postDelayed(seekBarUpdater,500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * The buffered percentage uses the same 0-100 scale as the primary progress.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		/** Method which updates the SeekBar secondary progress by current song loading from URL position*/
		seekbar.setSecondaryProgress(percent);
	}
	
	
	/**
	 * Seeks only while playing. The length is divided by 100 in integer math and multiplied by the
	 * bar's progress: 245000 ms gives 2450 × 40 = 98000 ms. Returning false lets the SeekBar
	 * handle the touch itself so its thumb moves.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {	
		/** This method is for seekBarHint where we can drag the did
		 * music Accordingly. Below Method have made for that. */
		if(v.getId() == R.id.seekBar_audioPlay){
			/** Seekbar onTouch event handler. Method which seeks MediaPlayer to seekBar primary progress position*/
			if(mediaPlayer.isPlaying()){
				SeekBar sb = (SeekBar)v;
				int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
				mediaPlayer.seekTo(playPositionInMillisecconds);
			}
		}
	return false;
	}

    /**
     * Posts or replaces notification 1 with a custom layout whose title is the text argument.
     * Tapping it reopens this activity in the same mode and brings an existing instance to the
     * front.
     */
    public void DisplayCustomNotification (String text, int position){

    	  long when = System.currentTimeMillis();
       		mnotification = new Notification(R.drawable.app_logo, "Resurse Cre\u015ftine", when);
      
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);

        setListeners(contentView);
        contentView.setImageViewResource(R.id.image, R.drawable.app_logo);
        contentView.setTextViewText(R.id.title, text);

        contentView.setTextViewText(R.id.text, "Cristian Resources");
        contentView.setImageViewResource(R.id.isplaying, R.drawable.pause);
  
        // The collapsed and expanded notification views share the same layout.
        mnotification.bigContentView = mnotification.contentView = contentView;

        Intent notificationIntent = new Intent(this, Favorites.class).putExtra("FvrtOrDown", fvrtorDown);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent pend = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        mnotification.contentIntent = pend;
        // The ongoing and no-clear flags keep the user from swiping it away; cancelNotification
        // with id 1 removes it.
        mnotification.flags |= Notification.FLAG_ONGOING_EVENT;
        mnotification.flags |= Notification.FLAG_NO_CLEAR;

        mnotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        

        mNotificationManager.notify(1, mnotification);  
                                                        
    }
    
    
    /**
     * Attaches a broadcast for the action "com.example.favorite.isplaying", with extra "player"
     * set to "isplaying" and request code 100, to the notification's R.id.isplaying view.
     */
    public void setListeners(RemoteViews view){
        Intent isplaying = new Intent("com.example.favorite.isplaying");
        
        isplaying.putExtra("player", "isplaying");  
                                                   
        PendingIntent pendingIsPlaying = PendingIntent.getBroadcast(this, 100, isplaying, 0);   
        view.setOnClickPendingIntent(R.id.isplaying, pendingIsPlaying); 
        
 
 
    } 


	/**
	 * Static, so any caller holding a Context can remove the notification by id.
	 */
	public static void cancelNotification(Context ctx, int notifyId) {
 	 
	    String ns = Context.NOTIFICATION_SERVICE;
	    NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
	    nMgr.cancel(notifyId);
 	 
	}
	/**
	 * Refreshes the elapsed-time label and reposts itself every 100 ms. An exception skips the
	 * repost and ends the loop; onDestroy and each new track remove the pending post.
	 */
	private Runnable UpdateSongTime = new Runnable() {
		public void run() {
			try {
				startTime = mediaPlayer.getCurrentPosition();

				startTimeField.setText(String
						.format("%d:%d",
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
	
	
	// Pause music on an incoming call and resume it when the phone is idle again
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			if (state == TelephonyManager.CALL_STATE_RINGING) {
				//Incoming call: Pause music
				Log.d("Call is ringing:","Call is ringing:");

				if( mediaPlayer != null ) {
					if(mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						checkCallStatus = true;
					}
				}

			} else if(state == TelephonyManager.CALL_STATE_IDLE) {
				//Not in call: Play music
				Log.d("Call is idle:","Call is idle:");

				if( mediaPlayer != null ) {
					if(checkCallStatus) {
						mediaPlayer.start();
						checkCallStatus = false;
					}
				}

			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};
}
