/*
 * Shows the subfolders of one sermon folder and leads on to their audio, to search, and to the
 * saved favorite and download lists. onCreate takes the folder name from the "foldername" extra
 * and, when a connection exists, runs getDiscourcesaudioFiles. That task fetches the subfolder
 * list from the web service off the main thread and hands it to a DiscourcesAdapter when it
 * finishes. The adapter reports a tapped row back through discourcesData, which opens
 * DiscoursesAudio with both the folder and subfolder names. The search dialog passes its text to
 * SearchClass, and the footer opens the home screen or, when the local database holds rows, the
 * Favorites screen in favorite or download mode.
 */
package com.ObdeDor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ChristenResources.database.TestAdapter;
import com.ChristenResources.model.DiscorsesData;
import com.ObdeDor.adapters.DiscourcesAdapter;
import com.ObdeDor.constants.Validator;
import com.ObdeDor.interfaces.DiscourcesInterface;
import com.ObdeDor.jsonparser.Webservices;
import com.ResurseCrestine.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DiscourseFolder extends Activity implements DiscourcesInterface {
	LinearLayout alldiscource, favorite, download;
	/**
	 * Self reference set in initView; the tasks, the adapter and the connection check use it as
	 * the Context, so initView must run first.
	 */
	DiscourseFolder discourseFolder;
	/**
	 * Filled on the background thread and read in onPostExecute; it is never cleared, so each run
	 * of the task appends to it.
	 */
	ArrayList<DiscorsesData> discourcesList = new ArrayList<DiscorsesData>();
	ProgressDialog mprogressDialogue;
	ListView discourses;
	DiscourcesAdapter mDiscourcesAdapter;
	TextView title;
	Button backButton, btnsearch;
	String searchstring;
	/**
	 * Static, so it outlives this screen; each entry holds two strings, the audio name joined with
	 * its subfolder, then the link.
	 */
	public static ArrayList<ArrayList<String>> searchlist = new ArrayList<ArrayList<String>>();
	ArrayList<String> searchData;
	String folderName;
	ImageView FavoriteIm, downloadIm;
	RelativeLayout rl_footer, rl_audioPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discource_folder1);
		// Must come before the lines below, which use the views and discourseFolder that it
		// assigns.
		initView();
		folderName = getIntent().getStringExtra("foldername");
		title.setText(folderName);
		// Without a connection no task runs, and the list stays empty with no message.
		if(Validator.hasConnection(discourseFolder)){
			new getDiscourcesaudioFiles().execute();
		}

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DiscourseFolder.this);
				builder.setTitle("Search for Sermons");
				builder.setMessage("Search by keywords, topic, or speaker. Ex: Marlow, Love God, Ivo Brandt, David kingdom ...  Not case sensitive");

				// Set an EditText view to get user input
				final EditText input = new EditText(DiscourseFolder.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				input.setLayoutParams(params);
				builder.setView(input);

				builder.setPositiveButton("Search",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								searchstring = input.getText().toString();
								// Only the exact empty string is rejected; a query made of spaces
								// is passed on.
								if (searchstring.equals("")) {
									Validator
											.displayToast(
													"Please enter some keyword to search.",
													DiscourseFolder.this);
								} else {
									startActivity(new Intent(
											DiscourseFolder.this,
											SearchClass.class).putExtra(
											"searchstring", searchstring));
								}
							}
						});

				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
				builder.show();
				// Forces the soft keyboard open so the user can type into the dialog's field at
				// once.
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});
		// FOOTER LAYOUT IMAGE MANAGE PART HERE.....

		alldiscource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DiscourseFolder.this, HomeScreen.class));
			}
		});

		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list screen opens only when the database holds at least one favorite;
				// otherwise an alert is shown.
				if (getFavoriteList()) {
					startActivity(new Intent(DiscourseFolder.this,
							Favorites.class).putExtra("FvrtOrDown", "Favorite"));
				} else {
					Validator.displayErrorAlert(
							"No audio files added in your favorite.",
							DiscourseFolder.this);
				}
			}
		});

		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same check for downloads, opening the same screen in Download mode.
				if (getDownloadList()) {
					startActivity(new Intent(DiscourseFolder.this,
							Favorites.class).putExtra("FvrtOrDown", "Download"));
				} else {
					Validator.displayErrorAlert(
							"No audio files added in your download.",
							DiscourseFolder.this);
				}
			}
		});

	}

	// true when any favorites are stored
	boolean getFavoriteList() {
		// Creates and opens the database on each call, and closes it again. Returns true only
		// when the cursor has at least one row.
		boolean getdata = false;
		TestAdapter db = new TestAdapter(DiscourseFolder.this);
		db.createDatabase();
		db.open();
		Cursor mcursor = db.getFavorite();
		if (mcursor.getCount() > 0) {
			getdata = true;
		}
		mcursor.close();
		db.close();

		return getdata;
	}

	// true when any downloads are stored
	boolean getDownloadList() {
		// Creates and opens the database on each call, and closes it again. Returns true only
		// when the cursor has at least one row.
		boolean getdata = false;
		TestAdapter db = new TestAdapter(DiscourseFolder.this);
		db.createDatabase();
		db.open();
		Cursor mcursor = db.getDownload();
		if (mcursor.getCount() > 0) {
			getdata = true;
		}
		mcursor.close();
		db.close();

		return getdata;
	}

	void initView() {
		discourseFolder = this;
		title = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.btn_back_audiodiscourses_homeScreen);
		// One dialog is shared by both tasks; each sets it up and shows it in onPreExecute.
		mprogressDialogue = new ProgressDialog(discourseFolder);
		discourses = (ListView) findViewById(R.id.listview_audio_discourses);
		btnsearch = (Button) findViewById(R.id.btn_audiodiscourses_search);
		rl_footer = (RelativeLayout) findViewById(R.id.rl_audioDisc_footerView);

		rl_footer.setVisibility(View.VISIBLE);

		alldiscource = (LinearLayout) findViewById(R.id.AllDiscource);
		favorite = (LinearLayout) findViewById(R.id.Favourites);
		download = (LinearLayout) findViewById(R.id.download);
		downloadIm = (ImageView) findViewById(R.id.downloadIM);
		FavoriteIm = (ImageView) findViewById(R.id.starIM);
		// The footer's star and download icons are hidden on this screen.
		downloadIm.setVisibility(View.INVISIBLE);
		FavoriteIm.setVisibility(View.INVISIBLE);
	}

	@Override
	public void discourcesData(DiscorsesData mDiscorsesData, int position) {
		Log.d("SubfolderName", mDiscorsesData.getFolder());
		startActivity(new Intent(DiscourseFolder.this, DiscoursesAudio.class)
				.putExtra("subfoldername", mDiscorsesData.getFolder())
						.putExtra("foldername", folderName));
	}

	/**
	 * Runs once per onCreate: onPreExecute shows the dialog on the main thread, doInBackground
	 * does the network call and parsing, and onPostExecute binds the list back on the main thread.
	 */
	class getDiscourcesaudioFiles extends AsyncTask<Void, Void, Void> {
		String result;
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogressDialogue.setMessage("Loading...");
			mprogressDialogue.setCancelable(false);
			// Cancel only dismisses the dialog; the task keeps running and onPostExecute still
			// binds the list.
			mprogressDialogue.setButton(ProgressDialog.BUTTON_NEGATIVE,
					"Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			mprogressDialogue.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Android 5.1 (API 22) and earlier get the http address and later versions get https,
			// with the same path; Uri.encode escapes the folder name, so a space becomes %20.
			if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){
				url = "http://m.service-host.example/webservices/cr/sermons_level2.php?folderName="
						+ Uri.encode(folderName);
			}else{
				url = "https://m.service-host.example/webservices/cr/sermons_level2.php?folderName="
						+ Uri.encode(folderName);
			}
			
			result = Webservices.ApiCallGet(url, discourseFolder);
			try {
				// A response that is not a JSON array, or an item without subfolder, ends the
				// parsing; items added before the error are kept.
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					String json_result = jsonArray.getJSONObject(i).getString(
							"subfolder");
					discourcesList.add(new DiscorsesData(json_result));
				}
				Log.d("Size of list: ", "" + discourcesList.size());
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
			// An empty result leaves the ListView without an adapter, so nothing is shown.
			if (discourcesList.size() > 0) {
				mDiscourcesAdapter = new DiscourcesAdapter(discourseFolder,
						discourcesList, discourseFolder);
				discourses.setAdapter(mDiscourcesAdapter);
			}
		}

	}

	/**
	 * Fills the static searchlist from the search service, then opens SearchClass when anything
	 * was found.
	 */
	class getSearchResult extends AsyncTask<Void, Void, Void> {
		String result = "", url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogressDialogue.setMessage("Loading...");
			mprogressDialogue.setCancelable(false);
			mprogressDialogue.setButton(ProgressDialog.BUTTON_NEGATIVE,
					"Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			mprogressDialogue.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The same version split as the folder request, pointing at the search service with
			// the language fixed to ENG.
			if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){
				url = "http://m.service-host.example/webservices/cr/sermons_search.php?language=ENG&searchString="
						+ searchstring;
			}else{
				url = "https://m.service-host.example/webservices/cr/sermons_search.php?language=ENG&searchString="
						+ searchstring;
			}
			
			Log.d("URL entered", url);
			result = Webservices.ApiCallGet(url, discourseFolder);

			try {

				Log.d("result", result);
				JSONArray jsonArray = new JSONArray(result);
				// Cleared only once the response parses as a JSON array, so a failed parse keeps
				// the previous results.
				if(searchlist.size()>0){
				searchlist.clear();
				}
				Log.d("length of array", "" + jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++) {
					String mFolder = jsonArray.getJSONObject(i).getString(
							"subfolder");
					String link = jsonArray.getJSONObject(i).getString("link");
					String audioname = jsonArray.getJSONObject(i).getString(
							"audio");
					Log.d("mFolder", mFolder);
					Log.d("link", link);
					Log.d("audio", audioname);
					searchData = new ArrayList<String>();
					// For audio "Intro" in subfolder "Part1" the entry is ["Intro Part1", link].
					searchData.add(audioname + " " + mFolder);
					searchData.add(link);
					searchlist.add(searchData);
				}
				Log.d("Size of list: ", "" + discourcesList.size());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mprogressDialogue.dismiss();
			// SearchClass is started here with no extras; the results are left in the static
			// searchlist.
			if (searchlist.size() > 0) {
				startActivity(new Intent(DiscourseFolder.this,
						SearchClass.class));
			} else {
				Validator.displayToast("No result found.", DiscourseFolder.this);
			}
		}

	}
}
