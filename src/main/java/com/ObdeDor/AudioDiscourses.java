/*
 * Shows a list of top-level sermon folders fetched as JSON from a web service, and sends taps to
 * other screens. onCreate first binds the views through initView, then starts getDiscources when
 * Validator reports a connection, and wires the buttons. The search dialog hands the typed text to
 * SearchClass. The favorites and downloads buttons check local tables through TestAdapter before
 * opening Favorites with a mode extra. The background task fills discourcesList, and onPostExecute
 * binds that list to the ListView through DiscourcesAdapter. The activity passes itself to that
 * adapter, and its DiscourcesInterface method discourcesData opens DiscourseFolder for the chosen
 * folder.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

public class AudioDiscourses extends Activity implements DiscourcesInterface {

	TextView title;
	Button backButton, btnsearch, newButton;
	LinearLayout alldiscource, favorite, download;
	/**
	 * Set to this activity in initView, so it stays null until initView has run; dialogs, toasts
	 * and both tasks use it as their Context.
	 */
	AudioDiscourses audioDiscourses;
	String searchstring;
	/**
	 * Static, so it is shared across activities: AudioResources also clears and fills it. Each
	 * inner list holds exactly two strings, the label "audio subfolder" and then the link.
	 */
	public static ArrayList<ArrayList<String>> searchlist = new ArrayList<ArrayList<String>>();
	ArrayList<String> searchData;

	RelativeLayout rl_footer, rl_audioPlayer;

	ProgressDialog mprogressDialogue;

	/**
	 * Entries are appended on each getDiscources run and never cleared here.
	 */
	ArrayList<DiscorsesData> discourcesList = new ArrayList<DiscorsesData>();

	DiscourcesAdapter mDiscourcesAdapter;

	ListView discourses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_discourses);

		// Must run before the setText call and the listener setup below, because it assigns every
		// view field those lines use; otherwise they would throw NullPointerException.
		initView();

		title.setText("Over 25.000 Audio Sermons");


		// With no connection no task starts, and the list stays empty with no message shown.
		if (Validator.hasConnection(audioDiscourses))
			new getDiscources().execute();

		newButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(AudioDiscourses.this,
						NewDiscources.class));

			}
		});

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
						AudioDiscourses.this);
				builder.setTitle("Search for Sermons");
				builder.setMessage("Search by keywords, topic, or speaker. Ex: Marlow, Love God, Ben Alder, David kingdom ...  Not case sensitive");

				// Set up the input
				final EditText input = new EditText(AudioDiscourses.this);
				input.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

				builder.setView(input);

				// Set up the buttons
				builder.setPositiveButton("Search",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the exact empty string is rejected; input made only of
								// spaces passes and is sent on.
								searchstring = input.getText().toString();

								if (searchstring.equals("")) {

									Validator
											.displayToast(
													"Please enter some keyword to search.",
													audioDiscourses);
								} else {
									// SearchClass receives the raw text under the "searchstring"
									// extra.
									startActivity(new Intent(
											AudioDiscourses.this,
											SearchClass.class).putExtra(
											"searchstring", searchstring));
								}
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				builder.show();

				InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
				
				// Forces the soft keyboard open so the dialog's EditText can be typed into at
				// once.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});

		alldiscource.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AudioDiscourses.this, HomeScreen.class));

			}
		});

		favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs a database query on the UI thread on every tap, and opens Favorites only
				// when at least one favorite row exists.
				if (getFavoriteList())
					startActivity(new Intent(AudioDiscourses.this,
							Favorites.class)
							.putExtra("FvrtOrDown", "Favorite"));
				else
					Validator.displayErrorAlert(
							"No audio files added in your favorite.",
							audioDiscourses);

			}
		});

		download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "Download" mode extra tells Favorites to show the download list instead of
				// favorites.
				if (getDownloadList())
					startActivity(new Intent(AudioDiscourses.this,
							Favorites.class)
							.putExtra("FvrtOrDown", "Download"));
				else
					Validator
							.displayErrorAlert(
									"No audio files added in your download.",
									audioDiscourses);
			}
		});
	}

	/**
	 * Returns true when at least one favorite row exists. The database is created and opened on
	 * every call, and closed again.
	 */
	boolean getFavoriteList() {

		TestAdapter mTestAdapter = new TestAdapter(AudioDiscourses.this);
		mTestAdapter.createDatabase();
		mTestAdapter.open();

		Cursor res3 = mTestAdapter.getFavorite();
		int count = res3.getCount();
		res3.close();
		mTestAdapter.close();
		if (count > 0)
			return true;
		else
			return false;
	}

	/**
	 * Works like getFavoriteList but counts rows from getDownload; true only when the count is
	 * above zero.
	 */
	boolean getDownloadList() {

		TestAdapter mTestAdapter1 = new TestAdapter(AudioDiscourses.this);
		mTestAdapter1.createDatabase();
		mTestAdapter1.open();

		Cursor res4 = mTestAdapter1.getDownload();
		int count = res4.getCount();
		res4.close();
		mTestAdapter1.close();
		if (count > 0)
			return true;
		else
			return false;
	}

	/**
	 * audioDiscourses is assigned first because the ProgressDialog built below needs it as its
	 * Context. The footer is forced visible here.
	 */
	void initView() {

		audioDiscourses = AudioDiscourses.this;

		newButton = (Button) findViewById(R.id.btn_audiodiscourses_new);
		title = (TextView) findViewById(R.id.title);
		// A single dialog instance that both tasks reuse; each onPreExecute sets its message and
		// Cancel button again before showing it.
		mprogressDialogue = new ProgressDialog(audioDiscourses);
		backButton = (Button) findViewById(R.id.btn_back_audiodiscourses_homeScreen);
		discourses = (ListView) findViewById(R.id.listview_audio_discourses);
		btnsearch = (Button) findViewById(R.id.btn_audiodiscourses_search);

		rl_footer = (RelativeLayout) findViewById(R.id.rl_audioDisc_footerView);

		rl_footer.setVisibility(View.VISIBLE);

		alldiscource = (LinearLayout) findViewById(R.id.AllDiscource);
		favorite = (LinearLayout) findViewById(R.id.Favourites);
		download = (LinearLayout) findViewById(R.id.download);

	}



	/**
	 * The dialog is non-cancelable, so the back key cannot close it. The Cancel button only
	 * dismisses the dialog and does not stop the task, whose onPostExecute still binds the list.
	 */
	class getDiscources extends AsyncTask<Void, Void, Void> {

		String result = "";
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mprogressDialogue.setMessage("Loading...");
			mprogressDialogue.setCancelable(false);
			mprogressDialogue.setButton(DialogInterface.BUTTON_NEGATIVE,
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

			// API 22 (LOLLIPOP_MR1) and lower get the http URL; 23 and higher get https. For
			// example, SDK 22 gives http and SDK 23 gives https.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
				url = "http://m.audio-library.example/webservices/cr/sermons_level1.php?language=ENG";
			} else {
				url = "https://m.audio-library.example/webservices/cr/sermons_level1.php?language=ENG";

			}
			result = Webservices.ApiCallGet(url, audioDiscourses);

			try {

				Log.d("result", result);
				JSONArray jsonArray = new JSONArray(result);

				// Each element must be an object with a "folder" string. A missing key throws
				// JSONException, which ends the loop but keeps the folders already added.
				for (int i = 0; i < jsonArray.length(); i++) {

					String mFolder = jsonArray.getJSONObject(i).getString(
							"folder");

					// Filled on the background thread and read only in onPostExecute on the UI
					// thread, after doInBackground has returned.
					discourcesList.add(new DiscorsesData(mFolder));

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
			// An empty list leaves the ListView without an adapter and shows no message.
			if (discourcesList.size() > 0) {

				mDiscourcesAdapter = new DiscourcesAdapter(audioDiscourses,
						discourcesList, audioDiscourses);
				discourses.setAdapter(mDiscourcesAdapter);

			}
		}

	}

	/**
	 * Replaces the contents of the static searchlist with the server's results, then opens
	 * SearchClass if any were found.
	 */
	class getSearchResult extends AsyncTask<Void, Void, Void> {

		String result = "";
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mprogressDialogue.setMessage("Loading...");
			mprogressDialogue.setCancelable(false);
			mprogressDialogue.setButton(DialogInterface.BUTTON_NEGATIVE,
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

			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
				// Uri.encode percent-encodes the query text, so "Love God" is sent as
				// "Love%20God".
				url = "http://m.audio-library.example/webservices/cr/sermons_search.php?language=ENG&searchString="
						+ Uri.encode(searchstring);
			} else {
				url = "https://m.audio-library.example/webservices/cr/sermons_search.php?language=ENG&searchString="
						+ Uri.encode(searchstring);
			}

			Log.d("URL entered", url);

			result = Webservices.ApiCallGet(url, audioDiscourses);

			try {

				Log.d("result", result);
				JSONArray jsonArray = new JSONArray(result);
				// The clear happens only after the response parses as a JSON array, so on a parse
				// error any earlier rows remain in searchlist.
				if (searchlist.size() > 0) {
					searchlist.clear();
				}
				Log.d("length of array", jsonArray.length() + "");
				for (int i = 0; i < jsonArray.length(); i++) {

					String mFolder = jsonArray.getJSONObject(i).getString(
							"subfolder");

					String link = jsonArray.getJSONObject(i)
							.getString("link");

					String audio = jsonArray.getJSONObject(i)
							.getString("audio");

					Log.d("mFolder", mFolder);
					Log.d("link", link);
					Log.d("audio", audio);

					searchData = new ArrayList<String>();
					// Label and link per row: audio "A" with subfolder "B" gives the label "A B".
					searchData.add(audio+" "+mFolder);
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
			if (searchlist.size() > 0) {
				// No extras are sent; the results exist only in the static searchlist.
				startActivity(new Intent(AudioDiscourses.this, SearchClass.class));
			} else {
				Validator.displayToast("No result found.", audioDiscourses);
			}
		}
	}

	/**
	 * Called with the chosen folder item, and passes its folder name to DiscourseFolder under
	 * "foldername".
	 */
	@Override
	public void discourcesData(DiscorsesData mDiscourcesData, int position) {

		String folderName = mDiscourcesData.getFolder();

		Log.d("FolderName", folderName);
		startActivity(new Intent(AudioDiscourses.this,
				DiscourseFolder.class).putExtra("foldername", folderName));
	}
}
