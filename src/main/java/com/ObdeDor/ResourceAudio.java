/*
 * Shows the audio tracks of one folder and subfolder, taken from a web service's JSON array, and
 * streams the tapped track through a static MediaPlayer that is shared across instances. The seek
 * bar, the time labels and an ongoing notification follow the player. The fetch fills four
 * parallel lists (NameOfFile, MP3URL, audiResourceList, musicPlayerURL), so one index names the
 * same track in each of them. ResourceAdapter reports taps through resourceLink, which starts
 * checkifPlayerReadyToPlay; on success that task starts playback and sets a completion listener
 * that moves on to the next index. The favorite, share and download actions read the selected rows
 * from ResourceAdapter.checkedPosition, which holds indices as strings, and DownloadFileFromURL
 * tasks run one after another.
 */
package com.ObdeDor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.ChristenResources.downloadsongs.Download;
import com.ChristenResources.model.ResourceAudioData;
import com.ObdeDor.adapters.ResourceAdapter;
import com.ObdeDor.constants.SharedPreferencesHandler;
import com.ObdeDor.constants.Validator;
import com.ObdeDor.interfaces.ResourceInterface;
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
 * The adapter calls resourceLink through ResourceInterface when a row is tapped, the touch
 * listener serves the seek bar, and the buffering listener drives the seek bar's secondary
 * progress.
 */
public class ResourceAudio extends Activity implements ResourceInterface,
		View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener {

	String folderName, subFolderName;
	Button backButton;
	LinearLayout alldiscource, favorite, download;
	ListView discourses;
	/**
	 * These lists are appended in the same loop as NameOfFile and MP3URL. The completion listener
	 * relies on that shared indexing when it looks up the next track's path in musicPlayerURL.
	 */
	ArrayList<ResourceAudioData> audiResourceList = new ArrayList<ResourceAudioData>();
	ArrayList<String> musicPlayerURL = new ArrayList<String>();
	ResourceAudio resourceAudio;
	ProgressDialog mprogressDialogue, mProgressDialog;
	TextView audio_name, title;
	RelativeLayout rl_audioPlayer, rl_footer;
	ResourceAdapter mDiscourcesAdapter;
	/**
	 * Being static, this player outlives the activity and is replaced by each prepare task. The
	 * static play and pause methods reach it without an instance.
	 */
	public static MediaPlayer mediaPlayer;
	private static final int REQUEST_PERMISSION_SETTING = 101;
	private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
	Context context;
	public static RemoteViews contentView;
	public static NotificationManager mNotificationManager;
	public static Notification mnotification;
	public NotificationManager notificationmanager;
	Download  downloadSong = new Download();
	public static final int progress_bar_type = 0; 

	/**
	 * These static views are reassigned by initView, so they point at the views of the most
	 * recently created instance. playmusic and pausemusic are static and depend on them.
	 */
	private static Button playButton, pauseButton;
	private String URL;
	private static ImageView imgForward, imgReverse;
	public static Runnable seekBarUpdater;
	private static SeekBar seekbar;
	private static Handler handler = new Handler();
	/**
	 * Set from the player's duration when a track starts. It is the divisor in the seek bar's
	 * percent math and in onTouch.
	 */
	private static int mediaFileLengthInMilliseconds;
	public static int oneTimeOnly = 0;
	ImageView downloadIm, FavoriteIm;
	String downloadingURL;
	/**
	 * Index of the track being played, in the shared list indexing. resourceLink sets it and the
	 * completion listener advances it; DisplayCustomNotification reads NameOfFile at this index.
	 */
	int position;
	File audioFile;
	ArrayList<String> MP3URL = new ArrayList<String>();
	ArrayList<String> NameOfFile = new ArrayList<String>();
	ArrayList<String> AddtoFavorite = new ArrayList<String>();
	ArrayList<String> AddtoDownloads = new ArrayList<String>();
	/**
	 * Index into ResourceAdapter.checkedPosition of the file the current download task handles. It
	 * rises by one per finished task and returns to 0 after the last one.
	 */
	int downloadlistsize = 0;
	String shareLinks = "";
    ImageView shareicon;
    /**
     * Holds a boolean per permission name, written true after any storage request flow. Its value
     * picks the settings-redirect dialog on later taps.
     */
    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;
    private ProgressDialog pDialog;

    /**
     * Position saved by pause() and used by restartMedia(); stopMedia() sets it back to 0.
     */
    private int playbackPosition = 0;
    /**
     * Both are milliseconds. finalTime decides whether the time labels include hours, and
     * resetSeekBar sets both to 0.
     */
    private double startTime = 0;
    private double finalTime = 0;
    private Handler myHandler = new Handler();
    public TextView startTimeField, endTimeField;
    int flag = 0;
    Calendar now=Calendar.getInstance();
    int id = 1;
    Integer NOTIFICATION_ID = 100;
    /**
     * True only when a ringing call paused a playing track. Idle then resumes just that case and
     * not a track the user had paused.
     */
    boolean checkCallStatus = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discource_folder);
		initView();
		permissionStatus = getSharedPreferences("permissionStatus",MODE_PRIVATE);

		// Progress is a percent of the track. Example: 30,000 ms of 60,000 gives 50, and 100 at
		// the end is held at the max of 99.
		seekbar.setMax(99);
		seekbar.setOnTouchListener(this);
		// A player exists before any track is chosen, so the button handlers and resetSeekBar have
		// an object to call. It has no data source until a track is prepared.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);

		Intent intent = getIntent();
		folderName = intent.getStringExtra("foldername");
		subFolderName = intent.getStringExtra("subfoldername");
		title.setText(subFolderName);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetSeekBar();
                cancelNotification(ResourceAudio.this, 1);
				finish();
			}

		});

		// The list is fetched only when Validator.hasConnection reports true. Otherwise it stays
		// empty and no adapter is set.
		if (Validator.hasConnection(resourceAudio)) {
			new getaudioFiles().execute();
		}

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playmusic();
			}
		});

		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling pause in a state where the player is not playing could raise an error,
				// so the pause is skipped then.
				if (mediaPlayer.isPlaying()) {
					pausemusic();
				}
			}
		});

		imgForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
					int mediaPlayerLength = mediaPlayer.getDuration();
					// Forward works in whole seconds, so the sub-second part is dropped. Example:
					// 95,400 ms with duration 200,000 gives 95 s, and 95,000 < 170,000, so it
					// seeks to 125,000. With less than 30 s left it seeks to the duration.
					int currentPositon = mediaPlayer.getCurrentPosition() / 1000;
					Log.e("", "currentPositon" + currentPositon);

					if ((currentPositon * 1000) < (mediaPlayerLength - 30000)) {
						currentPositon = currentPositon + 30;
						currentPositon = currentPositon * 1000;
					} else {
						currentPositon = mediaPlayerLength;
					}
					mediaPlayer.seekTo(currentPositon);

				}
			}
		});

		imgReverse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {

					// Example: 45,700 ms gives 45 s, which is over 30, so it seeks to 15,000. A
					// position of 20,000 or exactly 30,000 goes back to 0.
					int currentPositon = mediaPlayer.getCurrentPosition() / 1000;
					Log.e("", "currentPositon" + currentPositon);

					if (currentPositon > 30) {
						currentPositon = currentPositon - 30;
						currentPositon = currentPositon * 1000;
					} else {
						currentPositon = 0;
					}
					mediaPlayer.seekTo(currentPositon);

				}
			}
		});

		downloadIm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Only the first checked row is kept in downloadingURL for the permission
					// path. DownloadFileFromURL then walks every checked row through
					// downloadlistsize, which starts at 0 and so matches this first URL.
					if (ResourceAdapter.checkedPosition.size() > 0) {
						downloadingURL = MP3URL
								.get(Integer
										.parseInt(ResourceAdapter.checkedPosition
												.get(0)));

						// If the permission is missing there are three paths. When the system asks
						// for a rationale, a dialog is shown and then the request is made. When
						// the stored flag is already true, a dialog offers the app's settings
						// screen. Otherwise the permission is requested at once.
						if (ActivityCompat.checkSelfPermission(ResourceAudio.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(ResourceAudio.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								AlertDialog.Builder builder = new AlertDialog.Builder(ResourceAudio.this);
								builder.setTitle("Need Storage Permission");
								builder.setMessage("This app needs storage permission.");
								builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										ActivityCompat.requestPermissions(ResourceAudio.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
									}
								});
								builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								builder.show();
							} else if (permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
								//Previously Permission Request was cancelled with 'Dont Ask Again',
								// Redirect to Settings after showing Information about why you need the permission
								AlertDialog.Builder builder = new AlertDialog.Builder(ResourceAudio.this);
								builder.setTitle("Need Storage Permission");
								builder.setMessage("This app needs storage permission.");
								builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										sentToSettings = true;
										Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										Uri uri = Uri.fromParts("package", getPackageName(), null);
										intent.setData(uri);
										startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
										Toast.makeText(getBaseContext(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
									}
								});
								builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								builder.show();
							} else {
								//just request the permission
								ActivityCompat.requestPermissions(ResourceAudio.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
							}
							// The flag is written after every path, so the settings-redirect
							// branch can only be reached on taps after a first request.
							SharedPreferences.Editor editor = permissionStatus.edit();
							editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
							editor.commit();
						} else {
							// With the permission already granted, the first download starts here.
							// The result callback takes the same route after a grant.
							proceedAfterPermission(downloadingURL);
						}
					} else {
						Validator
								.displayErrorAlert(
										"Selectați fișiere audio, apoi puteți să le salvați sau adaugați în lista de favorite",
										ResourceAudio.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		FavoriteIm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ResourceAdapter.checkedPosition.size() > 0) {
					// The database helper is created and opened here and closed after the loop.
					// The loop runs on the UI thread between showing and dismissing the progress
					// dialog.
					TestAdapter localTestAdapter = new TestAdapter(
							ResourceAudio.this);
					localTestAdapter.createDatabase();
					localTestAdapter.open();
					ProgressDialog PD = new ProgressDialog(ResourceAudio.this);
					PD.setMessage("Saving favorite...");
					PD.setCancelable(false);
					PD.show();

					for (int i = 0; i < ResourceAdapter.checkedPosition.size(); i++) {
						try {
							Log.d("Name of file",
									NameOfFile
											.get(Integer
													.parseInt(ResourceAdapter.checkedPosition
															.get(i))));
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							localTestAdapter
									.SaveResourceFavorite(NameOfFile
											.get(Integer
													.parseInt(ResourceAdapter.checkedPosition
															.get(i)))
											+ " link"
											+ MP3URL
													.get(Integer
															.parseInt(ResourceAdapter.checkedPosition
																	.get(i))));
						} catch (Exception e) {
							Log.d("value of i:", "" + i);
						}
					}
					PD.dismiss();
					localTestAdapter.close();

					new AlertDialog.Builder(ResourceAudio.this)
							.setTitle("Success")
							.setMessage(
									"Fișierile audio au fost adăugate la favorite")
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											if (audiResourceList.size() > 0) {
												mDiscourcesAdapter = new ResourceAdapter(
														resourceAudio,
														audiResourceList,
														resourceAudio);
												discourses
														.setAdapter(mDiscourcesAdapter);
											}
										}
									}).show();
				} else {
					Validator
							.displayErrorAlert(
									" Please select first any audio files and then chose favorites or Download.",
									ResourceAudio.this);
				}
			}
		});

		alldiscource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Leaving for the home screen also clears the notification and stops and resets
                // the player, so the audio does not go on in the background.
                startActivity(new Intent(ResourceAudio.this, HomeScreen.class));
                cancelNotification(ResourceAudio.this, 1);
                resetSeekBar();
            }
		});

		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The favorites screen opens only when the database holds at least one resource
				// favorite. The flag passed with the intent selects that mode.
				if (getFavoriteList()) {
					startActivity(new Intent(ResourceAudio.this,
							Favorites.class).putExtra("FvrtOrDown",
							"ResourceFavorite"));
                    cancelNotification(ResourceAudio.this, 1);
					resetSeekBar();
				} else {
					Validator.displayErrorAlert("Nu aveți audio favorite.",
							ResourceAudio.this);
				}

			}
		});

		shareicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                if (ResourceAdapter.checkedPosition.size() > 0) {
                    shareLinks = "";
                    for (int i = 0; i < ResourceAdapter.checkedPosition.size(); i++) {
                        shareLinks += "Resurse Audio: " + NameOfFile
                                .get(Integer
                                        .parseInt(ResourceAdapter.checkedPosition
                                                .get(i))).replace(".mp3", "") +
                                " - " + MP3URL.get(Integer.parseInt(ResourceAdapter.checkedPosition
                                .get(i))).replace(" ", "%20") + "\n\n";
                    }
                    Log.d("shareLinks", shareLinks);
                    sendingshareIntent();
                } else {
                    Validator.displayErrorAlert("Selectați fișiere audio pentru a trimite.", ResourceAudio.this);
                }
			}
		});

		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same check as favorites, against the download table. The "ResourceDownload"
				// extra selects that mode in the target screen.
				if (getDownloadList()) {
					startActivity(new Intent(ResourceAudio.this,
							Favorites.class).putExtra("FvrtOrDown",
							"ResourceDownload"));
                    cancelNotification(ResourceAudio.this, 1);
					resetSeekBar();
				} else {
					Validator.displayErrorAlert("Nu aveți fișiere audio salvate.",
							ResourceAudio.this);
				}
			}
		});

		// The listener is registered here and removed in onDestroy with LISTEN_NONE. Both calls
		// need this same field instance.
		TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if(mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the time-label loop so UpdateSongTime no longer reposts itself after the activity
		// is gone.
		myHandler.removeCallbacks(UpdateSongTime);
		TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if(mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back finishes the activity through super, then clears the notification and stops the
		// shared player.
		super.onBackPressed();
        cancelNotification(ResourceAudio.this, 1);
		resetSeekBar();
	}

	/**
	 * Opens the database, counts the resource-favorite rows and closes both the cursor and the
	 * database before returning. The result is true when at least one row exists.
	 */
	boolean getFavoriteList() {
		TestAdapter localTestAdapter1 = new TestAdapter(this);
		localTestAdapter1.createDatabase();
		localTestAdapter1.open();
		Cursor tempCursor = localTestAdapter1.getResourceFavorite();
		int count = tempCursor.getCount();
		tempCursor.close();
		localTestAdapter1.close();

		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same pattern as getFavoriteList, counting the rows of the resource-download table.
	 */
	boolean getDownloadList() {
		TestAdapter localTestAdapter = new TestAdapter(this);
		localTestAdapter.createDatabase();
		localTestAdapter.open();
		Cursor tempCursor = localTestAdapter.getResourceDownload();
		int count = tempCursor.getCount();
		tempCursor.close();
		localTestAdapter.close();

		if (count > 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Must run after setContentView, since it looks up views in that layout. It also sets
	 * resourceAudio, which the tasks and dialogs use as their context and callback target.
	 */
	void initView() {
		resourceAudio = this;
		audio_name = (TextView) findViewById(R.id.audio_name);
		// A TextView needs the selected state for marquee scrolling, in case its layout uses that
		// ellipsize mode.
		audio_name.setSelected(true);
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
		mprogressDialogue = new ProgressDialog(resourceAudio);
		discourses = (ListView) findViewById(R.id.listview_audio_discourses);
		alldiscource = (LinearLayout) findViewById(R.id.AllDiscource);
		favorite = (LinearLayout) findViewById(R.id.Favourites);
		download = (LinearLayout) findViewById(R.id.download);
		downloadIm = (ImageView) findViewById(R.id.downloadIM);
		FavoriteIm = (ImageView) findViewById(R.id.starIM);
        shareicon = (ImageView) findViewById(R.id.shareicon);
        shareicon.setVisibility(View.VISIBLE);
		imgReverse = (ImageView) findViewById(R.id.imgReverse);
		imgForward = (ImageView) findViewById(R.id.imgForward);

	}

	/**
	 * Fetches the track list off the UI thread and binds the adapter afterward. Its cancel button
	 * only dismisses the dialog and does not stop the task.
	 */
	class getaudioFiles extends AsyncTask<Void, Void, Void> {
		String result;
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogressDialogue.setMessage("Se încarcă...");
			mprogressDialogue.setCancelable(false);
			mprogressDialogue.setButton(AlertDialog.BUTTON_NEGATIVE,
					"Anulați", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			mprogressDialogue.show();
		}

		@Override
		protected Void doInBackground(Void... param) {
			// API 22 and below use http, and newer versions use https. The query values are
			// percent-encoded.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
				url = "http://m.catalog.example/webservices/cr/audio_level2.php?folderName="
						+ Uri.encode(folderName) + "&subfolderName=" + Uri.encode(subFolderName) + "";
			} else {
				url = "https://m.catalog.example/webservices/cr/audio_level2.php?folderName="
						+ Uri.encode(folderName) + "&subfolderName=" + Uri.encode(subFolderName) + "";
			}
			// If the response does not parse as a JSON array, the JSONException is logged and the
			// lists keep whatever they held.
			result = Webservices.ApiCallGet(url, resourceAudio);
			try {
				JSONArray mainNode = new JSONArray(result);

				if (MP3URL.size() > 0) {
					MP3URL.clear();
				}

				// Each element must have "audios" and "path1". A missing key throws JSONException
				// and ends the loop, and the entries added before it stay.
				for (int i = 0; i < mainNode.length(); i++) {

					String audio_name1 = mainNode.getJSONObject(i).getString(
							"audios");
					String path = mainNode.getJSONObject(i).getString("path1");

					// ".mp3" is appended here. The notification and share code strip it back out
					// for display.
					NameOfFile.add(audio_name1 + ".mp3");
					MP3URL.add(path);
					// The "&#039;" entity is turned into an apostrophe only for the displayed
					// title. NameOfFile and MP3URL keep the raw name and path.
					audiResourceList.add(new ResourceAudioData(audio_name1.replace("&#039;", "'"),
							path));
					musicPlayerURL.add(path);
				}
				Log.d("Size of list: ", "" + audiResourceList.size());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("result", result);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mprogressDialogue.dismiss();
			// The adapter is only bound when at least one track was parsed.
			if (audiResourceList.size() > 0) {
				mDiscourcesAdapter = new ResourceAdapter(resourceAudio,
						audiResourceList, resourceAudio);
				discourses.setAdapter(mDiscourcesAdapter);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows on return, for example after the favorites or downloads screen.
		if(mDiscourcesAdapter!=null) {
			mDiscourcesAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * The adapter calls this with the tapped row, its index and its TextView, and the TextView is
	 * highlighted red in bold italic. The index is stored under "music_file" in shared
	 * preferences, because the completion listener reads it from there rather than from the field.
	 */
	@Override
	public void resourceLink(ResourceAudioData mResourceAudio, int relativePosition, TextView tv) {
		try {
			position = relativePosition;

			if (tv != null) {
				tv.setTextColor(Color.RED);
				tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
			}

			String audiolink = mResourceAudio.getPath();
			Log.d("Final Link", audiolink);

			if (Validator.hasConnection(this)) {
				// Stops the previous track before the next one loads. The prepare task then
				// releases this fresh player as well and builds its own.
				resetSeekBar();
				rl_audioPlayer.setVisibility(View.VISIBLE);
				flag = 0;
				SharedPreferencesHandler.setIntValues(this, "music_file", position);
				audio_name.setText(mResourceAudio.getAudio());
				startMusic(audiolink);
			} else {
				Validator.displayErrorAlert("Please enable your internet.", this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only spaces are percent-encoded. The result goes into the URL field, which the prepare task
	 * reads, and each call makes a new progress dialog.
	 */
	public void startMusic(String audiolink) {
		try {
			URL = audiolink.replace(" ", "%20");
			Log.d("URL:", URL);
			mProgressDialog = new ProgressDialog(this);
			new checkifPlayerReadyToPlay().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves the static field null, so later code that uses mediaPlayer has to check for null.
	 */
	public void stopMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void playAudio(String Url) throws Exception {
		killMediaPlayer();
		mediaPlayer.start();
	}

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
	 * Builds and prepares a player for the URL field on a background thread. It returns false on
	 * any setup or prepare failure, and true once the player is prepared.
	 */
	class checkifPlayerReadyToPlay extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage("Se încarcă...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					"Anulați", new DialogInterface.OnClickListener() {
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
			try {
				if (mediaPlayer != null) {
					// The old player is released before it is replaced. The buffering listener is
					// set again because listeners belong to each player instance.
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnBufferingUpdateListener(ResourceAudio.this);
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
				// For a network source, prepare() blocks until the player is ready, which is why
				// it runs in doInBackground.
				mediaPlayer.prepare();
				publishProgress(1);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							Log.d("Now Start Playing Music",
									"Now Start Playing Music");
						}
					});
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate();
			// 1 is the only value published, and it shows a short "Buffering..." toast.
			if (values[0] == 1) {
				Toast.makeText(ResourceAudio.this, "Buffering...",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				// On success it reads the duration, starts playback, posts the notification for
				// the current position, shows the pause button, fills both time labels and starts
				// the label loop.
				if (result) {
					mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); // gets
																			// the
																			// song
																			// length
					Log.d("Result is true", "Result is true");
					mediaPlayer.start();

					DisplayCustomNotification("Resurse Creștine", position);

					pauseButton.setVisibility(View.VISIBLE);
					playButton.setVisibility(View.GONE);

					finalTime = mediaPlayer.getDuration();
                   startTime = mediaPlayer.getCurrentPosition();

                   // Under one hour the labels show mm:ss. Example: 754,000 ms gives 12 minutes
                   // and 754 − 720 = 34 s, so "12:34". The seconds are total seconds minus the
                   // seconds in whole minutes.
                   if (TimeUnit.MILLISECONDS.toHours((long) finalTime) < 1) {
                       String s = String.format("%02d:%02d",
                               TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                               TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                       TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime)));

                       endTimeField.setText(s);

                       startTimeField.setText((String.format("%02d:%02d",
                               TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                               TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                       TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))));
                   } else {
                       // From one hour up the labels show hh:mm:ss. Example: 3,725,000 ms gives 1
                       // h, 62 − 60 = 2 min and 3,725 − 3,720 = 5 s, so "01:02:05".
                       String s = String.format("%02d:%02d:%02d",
                               TimeUnit.MILLISECONDS.toHours((long) finalTime),
                               TimeUnit.MILLISECONDS.toMinutes((long) finalTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours((long) finalTime)),
                               TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                       TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime)));

                       endTimeField.setText(s);

                       startTimeField.setText((String.format("%02d:%02d:%02d",
                               TimeUnit.MILLISECONDS.toHours((long) startTime),
                               TimeUnit.MILLISECONDS.toMinutes((long) startTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours((long) startTime)),
                               TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                       TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))));
                   }
                   // One refresh chain at a time: the previous track's is dropped first.
                   myHandler.removeCallbacks(UpdateSongTime);
                   myHandler.postDelayed(UpdateSongTime, 100);

				} else {
					Log.d("Result is false", "Result is false");
				}

				// Removes the last posted seek-bar runnable before starting a new chain, so only
				// one chain refreshes the bar. This runs whether or not preparing succeeded.
				handler.removeCallbacks(seekBarUpdater);
				primarySeekBarProgressUpdater();
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {

								Log.d("One music has been done: Play next",
										"One music has been done: Play next");
								try {
									// The finished track's index comes from preferences. Its
									// highlight is cleared, and the next index is highlighted,
									// named in the label and notification, saved and started.
									// Example: with 3 tracks, finishing index 1 plays
									// musicPlayerURL[2] and stores 2.
									int mediaPlayerid = SharedPreferencesHandler
											.getIntValues(ResourceAudio.this,
													"music_file");
									mDiscourcesAdapter
											.setRelativePositionArray(
													mediaPlayerid, false);
									// When the finished track is the last one, this get is out of
									// range. The exception is caught below, and playback ends with
									// the play button shown.
									String path = musicPlayerURL
											.get(mediaPlayerid + 1); // +1 for
																		// next
																		// music
									position = mediaPlayerid + 1;

									if (position == audiResourceList.size()) {
										return;
									} else {
										mDiscourcesAdapter
												.setRelativePositionArray(
														position, true);
										audio_name.setText(audiResourceList
												.get(position).getAudio());
										mDiscourcesAdapter.notifyDataSetChanged();
										DisplayCustomNotification(
												NameOfFile.get(mediaPlayerid + 1),
												position);

										SharedPreferencesHandler.setIntValues(
												ResourceAudio.this,
												"music_file", mediaPlayerid + 1);
										startMusic(path);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// The buttons return to play even when a next track is loading.
								// That track's onPostExecute shows the pause button again once it
								// starts.
								pauseButton.setVisibility(View.GONE);
								playButton.setVisibility(View.VISIBLE);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Together with pause() and restartMedia(), this keeps playbackPosition. pause saves it,
	 * restartMedia seeks to it, and stopMedia sets it back to 0.
	 */
	public void stopMedia() {
		if (null != mediaPlayer) {
			mediaPlayer.stop();
			playbackPosition = 0;
		}
	}

	public void restartMedia() {
		if (null != mediaPlayer) {
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.seekTo(playbackPosition);
				mediaPlayer.start();
			}
		}
	}

	/**
	 * Resumes the shared player and starts a new seek-bar refresh chain. It is static so code
	 * outside an instance can call it.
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

	public static void pausemusic() {
		mediaPlayer.pause();
		pauseButton.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);
	}

	public void pause() {
		if (null != mediaPlayer) {
			if (mediaPlayer.isPlaying()) {
				playbackPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
			}
		}
	}

	/**
	 * Does nothing when no player exists. It stops and releases the current player, replaces it with
	 * a fresh one, clears the time fields and returns the buttons to the play state.
	 */
	private void resetSeekBar() {

		if (mediaPlayer != null) {
			try {
				Log.e("m in reset seek bar method::-", "Yeaaah");

				// Marks that playback was reset; resourceLink sets it back to 0 when a row starts.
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
				// Besides this screen's player, it also releases the static players of the other
				// audio screens if they are playing.
				checkIfOtherFileIsPlaying();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Builds the horizontal 0–100 download dialog for showDialog(progress_bar_type). The Activity
     * reuses a dialog it has already created for an id, so pDialog stays the same object across
     * downloads.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Vă rugăm să așteptați...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Anulați", new DialogInterface.OnClickListener() {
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

	/**
	 * Sets the bar to the played fraction as a percent, truncated. Example: 45,000 of 180,000 ms
	 * gives 25. While the track plays it posts a new Runnable every 500 ms, and the chain stops on
	 * the first call made while not playing.
	 */
	private static void primarySeekBarProgressUpdater() {
		try {
			seekbar.setProgress((int) (((float) mediaPlayer
					.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This
																					// math
																					// construction
																					// give
																					// a
																					// percentage
																					// of
																					// "was
																					// playing"/"song
																					// length"
			if (mediaPlayer.isPlaying()) {
				// A new Runnable is stored in the static field on each tick, so
				// removeCallbacks(seekBarUpdater) finds only the most recently posted one.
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
	 * Seeks only while playing. The target is (length / 100) × progress with integer division
	 * first: a length of 185,999 and progress 50 give 1,859 × 50 = 92,950 ms. It returns false so
	 * the SeekBar still handles the touch itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.seekBar_audioPlay) {
			/** Seekbar onTouch event handler. Method which seeks MediaPlayer to seekBar primary progress position */
			if (mediaPlayer.isPlaying()) {
				SeekBar sb = (SeekBar) v;
				int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress(); mediaPlayer.seekTo(playPositionInMillisecconds);
			}
		}
		return false;
	}

	/**
	 * percent is how much of the stream is buffered, shown as secondary progress on the same 0–99
	 * scale.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		/** Method which updates the SeekBar secondary progress by current song
		 * loading from URL position */
		seekbar.setSecondaryProgress(percent);
	}

	/**
	 * For each of the three other screens' static players, the player is released only if it is
	 * playing. Each check has its own try, so a failure on one player, such as isPlaying on an
	 * already released one, does not skip the others.
	 */
	void checkIfOtherFileIsPlaying() {
		try {
			try {
				if (DiscoursesAudio.mediaPlayer != null) {
					try{
						if (DiscoursesAudio.mediaPlayer.isPlaying()) {
							DiscoursesAudio.mediaPlayer.release();
						}
					}catch (Exception e){}
				}
			} catch (Exception e) {
			}
			try {
				if (SearchClass.mediaPlayer != null) {
					try{
						if (SearchClass.mediaPlayer.isPlaying()) {
							SearchClass.mediaPlayer.release();
						}
					}catch (Exception e){}
				}
			} catch (Exception e) {
			}
			try {
				if (NewDiscources.mediaPlayer != null) {
					try{
						if (NewDiscources.mediaPlayer.isPlaying()) {
							NewDiscources.mediaPlayer.release();
						}
					}catch (Exception e){}
				}
			} catch (Exception e) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Posts the playback notification under id 1, so each new track replaces the previous
     * notification. The custom view shows the title, the file name without ".mp3" and a pause
     * icon. An index outside NameOfFile throws, is caught, and nothing is posted.
     */
    public void DisplayCustomNotification(String title,int relPosition){
        try {
            long when = System.currentTimeMillis();
            mnotification = new Notification(R.drawable.android_notification_icon, "Christian Resources",when);
            mNotificationManager = (NotificationManager) ResourceAudio.this.getSystemService(Context.NOTIFICATION_SERVICE);
            contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);

            contentView.setImageViewResource(R.id.image, R.drawable.app_logo);
            contentView.setTextViewText(R.id.title, title);
            contentView.setTextViewText(R.id.text, NameOfFile.get(relPosition).replace(".mp3", ""));
            contentView.setImageViewResource(R.id.isplaying, R.drawable.pause);

            mnotification.contentView = contentView;
            Intent notificationIntent = new Intent(this, ResourceAudio.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            mnotification.contentIntent = contentIntent;
            // Together, these flags keep the user from swiping the notification away.
            // cancelNotification removes it.
            mnotification.flags |= Notification.FLAG_NO_CLEAR;
            mnotification.flags |= Notification.FLAG_ONGOING_EVENT;
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created only once, since the same id is reused. It has low
                // importance and no vibration or sound, so track changes stay silent.
                if (mNotificationManager.getNotificationChannel("my_package_channel_1") == null) {
                    NotificationChannel notificationChannel = new NotificationChannel("my_package_channel_1", "my_package_channel", NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.setDescription("my_package_first_channel");
                    notificationChannel.enableVibration(false);
                    notificationChannel.setSound(null, null);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"my_package_channel_1");
                NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
                notiStyle.setBigContentTitle(getString(R.string.app_name));
                notiStyle.bigText(NameOfFile.get(relPosition).replace(".mp3", ""));

                builder.setContentTitle(title);
                builder.setContentText(NameOfFile.get(relPosition).replace(".mp3", ""));
                builder.setSmallIcon(R.drawable.android_notification_icon);
                builder.setContentIntent(contentIntent);
                builder.setOngoing(true);

                mnotification = builder.build();
                // The custom RemoteViews replace the builder's standard layout. The pause icon's
                // click is then wired to the explicit receiver.
                mnotification.contentView = contentView;
                setOreoAboveListeners(mnotification.contentView);
                mNotificationManager.notify(1, mnotification);
            }else{
                setListeners(contentView);
                mNotificationManager.notify(1, mnotification);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a broadcast carrying only the action string and a "player" extra, with no target
     * component. It is used below Android O.
     */
    public void setListeners(RemoteViews view) {
        Intent isPlaying = new Intent("com.example.resourceaudio.isplaying");
		isPlaying.putExtra("player", "isplaying");

        PendingIntent pendingIsPlaying = PendingIntent.getBroadcast(this, 100, isPlaying, 0);
        view.setOnClickPendingIntent(R.id.isplaying, pendingIsPlaying);
    }

    /**
     * On O and above, an explicit component aims the broadcast at NotificationBroadcastReceiver,
     * because from O most implicit broadcasts no longer reach receivers declared in the manifest.
     */
    public void setOreoAboveListeners(RemoteViews view) {
        Intent isPlaying = new Intent(this, ResourceAudio.class);
        isPlaying.setAction("com.example.resourceaudio.isplaying");
        isPlaying.setComponent(new ComponentName(getPackageName(), NotificationBroadcastReceiver.class.getName()));
        PendingIntent pendingIsPlaying = PendingIntent.getBroadcast(this, 100, isPlaying, 0);

        view.setOnClickPendingIntent(R.id.isplaying, pendingIsPlaying);
    }

    /**
     * Sends the assembled shareLinks text as plain text through ACTION_SEND.
     */
    void sendingshareIntent(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareLinks);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Downloads one URL into the ChristianREs folder on external storage. The file is named from
     * NameOfFile at the checked row given by downloadlistsize. When done, it records the download
     * and starts the task for the next checked row.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String downloadURL = "", downloadingText = "Salvat cu success!";
        boolean downloadSuccess = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(progress_bar_type);
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                // Spaces are encoded in both the URL used and the one recorded in the database.
                URL url1 = new URL(url[0].replace(" ", "%20"));
                downloadURL = url[0].replace(" ", "%20");
                URLConnection conection = url1.openConnection();
                conection.connect();

                // The connection opened here is used only to read the length. openStream below
                // opens its own connection for the data.
                int lenghtOfFile = conection.getContentLength();

                File myDir = new File(Environment.getExternalStorageDirectory() +
                        "/ChristianREs");
                // mkdir creates only the last directory level under external storage.
                if (!myDir.exists()) {
                    myDir.mkdir();
                }

                audioFile = new File(myDir, NameOfFile.get(Integer
                        .parseInt(ResourceAdapter.checkedPosition
                                .get(downloadlistsize))));
                // The canonical path must stay inside myDir. A name such as "../x.mp3" resolves
                // outside it and throws, and the file then counts as a failed download.
                if (!audioFile.getCanonicalPath().startsWith(
                        myDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + audioFile.getName());
                }
                // The name is added before any bytes are written, so it is listed even if the
                // transfer later fails.
                AddtoDownloads.add(NameOfFile.get(Integer
                        .parseInt(ResourceAdapter.checkedPosition
                                .get(downloadlistsize))));

                // An existing file of the same name is deleted and recreated, so a repeated
                // download overwrites it.
                if (audioFile.exists()) {
                    audioFile.delete();
                    System.out.println("delete image");
                }

                audioFile.createNewFile();

                InputStream input = new BufferedInputStream(url1.openStream(), 8192);
                OutputStream output = new FileOutputStream(audioFile);

                byte data[] = new byte[1024];
                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Progress is published for each chunk of up to 1,024 bytes. Example: 524,288
                    // of 1,048,576 bytes gives 50.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                downloadSuccess = false;
                downloadingText = "Error in download! Please try again later!";
            }

            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // The percent travels as a string through publishProgress and is parsed back here.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            Log.d("List Size: ", "" + ResourceAdapter.checkedPosition.size());
            Log.d("downloadlistsize", "" + downloadlistsize);
            // A download is recorded only on success, as name + "link" + URL with no spaces around
            // "link".
            if (downloadSuccess) {
                TestAdapter localTestAdapter = new TestAdapter(ResourceAudio.this);
                localTestAdapter.createDatabase();
                localTestAdapter.open();
                if (localTestAdapter
                        .SaveResourceDownload(NameOfFile
                                .get(Integer
                                        .parseInt(ResourceAdapter.checkedPosition
                                                .get(downloadlistsize)))
                                + "link"
                                + downloadURL)) {
                    Log.d("Download File Successfully Saved.",
                            "Download File Successfully Saved.");
                }
                localTestAdapter.close();
            }

            // Moves to the next checked row. Example: with 3 rows checked, tasks run for indices
            // 0, 1 and 2; after the third, 3 is not below 3, so the counter resets, the dialog
            // closes and the list is rebound. A toast shows for every file.
            downloadlistsize = downloadlistsize + 1;
            if (ResourceAdapter.checkedPosition.size() > downloadlistsize) {
                new DownloadFileFromURL().execute(MP3URL.get(Integer
                        .parseInt(ResourceAdapter.checkedPosition
                                .get(downloadlistsize))));
                Log.d("URL to download",
                        MP3URL.get(Integer
                                .parseInt(ResourceAdapter.checkedPosition
                                        .get(downloadlistsize))));
            } else {
                downloadlistsize = 0;
                // dismissDialog throws if the dialog was never shown, and that exception is
                // swallowed here.
                try {
                    dismissDialog(progress_bar_type);
                } catch (Exception ignored) {
                }
                if (audiResourceList.size() > 0) {
                    mDiscourcesAdapter = new ResourceAdapter(resourceAudio,
                            audiResourceList, resourceAudio);
                    discourses.setAdapter(mDiscourcesAdapter);
                }
            }
            Toast.makeText(ResourceAudio.this, downloadingText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cancels all of this app's notifications, whatever notifyId is passed.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }

    private void proceedAfterPermission(String url) {
        //We've got the permission, now we can download the file
        new DownloadFileFromURL().execute(url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Treated as denied when the result array is empty, as when the request was interrupted,
        // or when its first entry is not granted. The download starts otherwise; only one
        // permission is requested, so there is at most one entry.
        if (requestCode == EXTERNAL_STORAGE_PERMISSION_CONSTANT) {
            if (grantResults.length <= 1 && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Permission is denied.", Toast.LENGTH_SHORT).show();
            } else {
                proceedAfterPermission(downloadingURL);
            }
        }
    }

	// timer handler
	private Runnable UpdateSongTime = new Runnable() {
		@Override
		public void run() {
          try {
			// Each run reads the position and shows it in the format finalTime chose, so it
			// matches the end label. It then reposts itself 100 ms later. An exception before the
			// repost, such as reading a released player, ends the chain.
			startTime = mediaPlayer.getCurrentPosition();

              if (TimeUnit.MILLISECONDS.toHours((long)finalTime) < 1) {
                  startTimeField.setText((String.format("%02d:%02d",
                          TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                          TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                  TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))));
              } else {
                  startTimeField.setText((String.format("%02d:%02d:%02d",
                          TimeUnit.MILLISECONDS.toHours((long) startTime),
                          TimeUnit.MILLISECONDS.toMinutes((long) startTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours((long) startTime)),
                          TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                  TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))));
              }

			myHandler.postDelayed(this, 100);
          } catch (Exception e) {
              e.printStackTrace();
          }
		}
	};

	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Ringing pauses only a playing track and records that. An answered call moves through
			// off-hook, which is not handled, so the pause lasts until the line goes idle.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				//Incoming call: Pause music
				Log.d("Call is ringing:", "Call is ringing:");
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						checkCallStatus = true;
					}
				}
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				//Not in call: Play music
				Log.d("Call is idle:", "Call is idle:");
				if (mediaPlayer != null) {
					// Idle resumes only a track paused by the ringing branch. This includes a
					// missed call, which goes from ringing straight to idle.
					if (checkCallStatus) {
						mediaPlayer.start();
						checkCallStatus = false;
					}
				}
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};
}
