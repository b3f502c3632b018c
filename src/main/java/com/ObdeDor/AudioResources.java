/*
 * Shows a grid of audio resource categories whose labels come from a bundled JSON asset. onCreate
 * binds the views through initView and runs getAudioResorces when a connection is reported. That
 * task reads every "display_name" into folderArray and binds it to the grid through
 * HymnsCollectionAdapter. FolderPosition, the HymnsInterface callback, maps a grid position to a
 * fixed folder key and title and opens AudioResourcesFolder. The favorites and downloads buttons
 * check the resource tables through TestAdapter and open Favorites in "ResourceFavorite" or
 * "ResourceDownload" mode. getSearchResult writes its rows into the shared
 * AudioDiscourses.searchlist before opening SearchClass.
 */
package com.ObdeDor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ChristenResources.database.TestAdapter;
import com.ChristenResources.model.DiscorsesData;
import com.ObdeDor.adapters.DiscourcesAdapter;
import com.ObdeDor.adapters.HymnsCollectionAdapter;
import com.ObdeDor.constants.Validator;
import com.ObdeDor.interfaces.HymnsInterface;
import com.ObdeDor.jsonparser.JsonParser;
import com.ObdeDor.jsonparser.Webservices;
import com.ResurseCrestine.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioResources extends Activity implements HymnsInterface {

	TextView title;
	Button backButton, btnsearch, newButton;
	LinearLayout alldiscource, favorite, download;
	AudioResources audioResources;
	ImageView FavoriteIm, downloadIm;
	String searchstring, folderName, display_name;
	ArrayList<String> searchData;
	
	ListView discourses;
	/**
	 * One label per asset entry, in asset order; the index is the grid position that
	 * FolderPosition receives.
	 */
	String[] folderArray;

	RelativeLayout rl_footer, rl_audioPlayer;
	private GridView gridView;
	private HymnsCollectionAdapter adapter;


	ProgressDialog mprogressDialogue;

	ArrayList<DiscorsesData> discourcesList = new ArrayList<DiscorsesData>();

	DiscourcesAdapter mDiscourcesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hymns_of_dawn);

		initView();

	// The grid is filled only when a connection is reported, even though the labels are read from
	// a local asset; offline the grid stays empty.
	if (Validator.hasConnection(audioResources)){
			new getAudioResorces().execute();
	}

		title.setText("Resurse Audio");

		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		alldiscource.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AudioResources.this, HomeScreen.class));

			}
		});
		
		favorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The mode extra "ResourceFavorite" differs from the "Favorite" used by
				// AudioDiscourses, so Favorites can tell the resource tables apart.
				if (getFavoriteList())
					startActivity(new Intent(AudioResources.this, Favorites.class)
							.putExtra("FvrtOrDown",	"ResourceFavorite"));
				else
					Validator.displayErrorAlert("Nu ave\u021bi audio favorite.", audioResources);
			}
		});
		
		download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getDownloadList())
					startActivity(new Intent(AudioResources.this, Favorites.class)
							.putExtra("FvrtOrDown",	"ResourceDownload"));
				else
					Validator.displayErrorAlert("Nu ave\u021bi audio salvate.", audioResources);
			}
		});
	}
	
	/**
	 * Opens, queries and closes the database on each call; true only when getResourceFavorite
	 * returns at least one row.
	 */
	boolean getFavoriteList() {

		TestAdapter mTestAdapter = new TestAdapter(AudioResources.this);
		mTestAdapter.createDatabase();
		mTestAdapter.open();

		Cursor res3 = mTestAdapter.getResourceFavorite();
		int count = res3.getCount();
		res3.close();
		mTestAdapter.close();
		if (count > 0)
			return true;
		else
			return false;
	}

	/**
	 * Same pattern as getFavoriteList, counting rows from getResourceDownload.
	 */
	boolean getDownloadList() {

		TestAdapter mTestAdapter1 = new TestAdapter(AudioResources.this);
		mTestAdapter1.createDatabase();
		mTestAdapter1.open();

		Cursor res4 = mTestAdapter1.getResourceDownload();
		int count = res4.getCount();
		res4.close();
		mTestAdapter1.close();
		if (count > 0)
			return true;
		else
			return false;
	}

	void initView() {

		// Assigned first because the ProgressDialog below needs it as its Context.
		audioResources = AudioResources.this;

		title = (TextView) findViewById(R.id.title);
		gridView = (GridView) findViewById(R.id.grid_hymnOfDawn);
		newButton = (Button) findViewById(R.id.btn_audiodiscourses_new);
		
		mprogressDialogue = new ProgressDialog(audioResources);
		backButton = (Button) findViewById(R.id.btn_back_homeScreen);
		discourses = (ListView) findViewById(R.id.listview_audio_discourses);
		btnsearch = (Button) findViewById(R.id.btn_audiodiscourses_search);

		rl_audioPlayer = (RelativeLayout) findViewById(R.id.rl_dailyMana_audioPlay);
		rl_footer = (RelativeLayout) findViewById(R.id.rl_audioDisc_footerView);

		rl_footer.setVisibility(View.VISIBLE);

		alldiscource = (LinearLayout) findViewById(R.id.AllDiscource);
		favorite = (LinearLayout) findViewById(R.id.Favourites);
		download = (LinearLayout) findViewById(R.id.download);

	}

	/**
	 * The dialog has no Cancel button and is non-cancelable, so it stays up until onPostExecute
	 * dismisses it.
	 */
	class getAudioResorces extends AsyncTask<Void, Void, Void> {

		String result;

		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mprogressDialogue.setMessage("Loading...");
			mprogressDialogue.setCancelable(false);

			mprogressDialogue.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				String jsonData = JsonParser.loadJSONFromAsset(audioResources,"AudioResources","File","audio_resources_first_screen_json");

				JSONArray jArray = new JSONArray(jsonData);
				// Sized from the parsed array before filling; if getString throws partway, the
				// remaining slots stay null.
				folderArray = new String[jArray.length()];

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject object = jArray.getJSONObject(i);
					folderArray[i] = object.getString("display_name");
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
			// Receives the activity as well, which implements HymnsInterface and so receives
			// FolderPosition for taps in the grid.
			adapter = new HymnsCollectionAdapter(folderArray, audioResources,audioResources);
			gridView.setAdapter(adapter);
		}

	}

	/**
	 * Writes into AudioDiscourses.searchlist rather than into a list of its own, so results from
	 * either activity replace each other.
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

			// Always uses http, with no check of the SDK version, unlike the AudioDiscourses
			// search.
			url = "http://media-portal.example/mobile/all/webservices/audio/New/Discourses_search.php?searchString="
					+ Uri.encode(searchstring);

			Log.d("URL entered", url);

			result = Webservices.ApiCallGet(url, AudioResources.this);

			try {

				Log.d("result", result);
				JSONArray jsonArray = new JSONArray(result);
				// Clears the shared list only after the response has parsed as a JSON array.
				if (AudioDiscourses.searchlist.size() > 0) {
					AudioDiscourses.searchlist.clear();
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
					// Same two-string row layout as in AudioDiscourses: the label "audio
					// subfolder", then the link.
					searchData.add(audio+" "+mFolder);
					searchData.add(link);
					AudioDiscourses.searchlist.add(searchData);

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
			if (AudioDiscourses.searchlist.size() > 0) {
				// SearchClass gets no extras; the rows are only in AudioDiscourses.searchlist.
				startActivity(new Intent(AudioResources.this,
						SearchClass.class));
			} else {
				Validator.displayToast("No result found.",
						audioResources);
			}
		}
	}

	/**
	 * Positions 0 to 6 map to fixed folder keys and titles, and any other value, including
	 * negative ones, falls through to "eng_bibleniv". For example, position 3 gives "rom_songs".
	 */
	@Override
	public void FolderPosition(int position) {
		if (position == 0) {
			folderName = "rom_bible";
			display_name = "Biblia Cornilescu";
		} else if (position == 1) {
			folderName = "rom_sermons";
			display_name = "Predici Audio";
		} else if (position == 2) {
			folderName = "rom_studies";
			display_name = "Studii Biblice Audio";
		} else if (position == 3) {
			folderName = "rom_songs";
			display_name = "C\u00e2nt\u0103ri Cre\u0219tine Rom\u00e2n\u0103";
		} else if (position == 4) {
			folderName = "rom_manna";
			display_name = "Mana Cereasc\u0103 Zilnic\u0103";
		} else if (position == 5) {
			folderName = "rom_songs_night";
			display_name = "Mana de Sear\u0103";
		} else if (position == 6) {
			folderName = "eng_songs";
			display_name = "C\u00e2nt\u0103ri Englez\u0103";
		} else{
			folderName = "eng_bibleniv";
			display_name = "Biblia Engleza NIV";
		}
		// The folder key and the title are passed as the "foldername" and "display_name" extras.
		startActivity(new Intent(AudioResources.this,
				AudioResourcesFolder.class).
				putExtra("foldername", folderName).
				putExtra("display_name",display_name));
		
	}
}
