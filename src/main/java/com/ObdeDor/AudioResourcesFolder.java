/*
 * Shows the subfolders of one audio folder, whose name arrives in the launching intent, and opens
 * a subfolder's audio list when one is tapped. When the device is online, onCreate starts a
 * background task that downloads a JSON array, turns each entry into a DiscorsesData, and binds
 * those to the ListView through DiscourcesAdapter. The adapter calls back into discourcesData,
 * which forwards both the subfolder and the parent folder name to ResourceAudio. The footer
 * buttons go home, or open Favorites in favorite or download mode only after a local database
 * check finds at least one saved row.
 */
package com.ObdeDor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class AudioResourcesFolder extends Activity implements DiscourcesInterface {
    /**
     * Points to this activity once initView runs. It serves as the Context for the connection
     * check, dialog and web call, and as the click listener passed to the adapter.
     */
    AudioResourcesFolder audioResourcesFolder;
    TextView title;
    Button backButton;
    ListView discourses;
    ProgressDialog mprogressDialogue;
    /**
     * Filled on the background thread and read in onPostExecute. Entries are only ever appended.
     */
    ArrayList<DiscorsesData>discourcesList=new ArrayList<>();
    DiscourcesAdapter mDiscourcesAdapter;
    RelativeLayout rl_audioPlayer, rl_footer;
    /**
     * folderName is both the query parameter for the download and the extra forwarded to
     * ResourceAudio. display_name is used only as the screen title.
     */
    String folderName, display_name;
    LinearLayout alldiscource, favorite, download;
    ImageView downloadIm,FavoriteIm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discource_folder);

        // initView must run first because it assigns title and audioResourcesFolder, which the
        // next lines and the connection check use.
        initView();
        Intent intent=getIntent();
        folderName=intent.getStringExtra("foldername");
        display_name=intent.getStringExtra("display_name");
        title.setText(display_name);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no connection nothing is fetched and the list stays empty, with no message shown.
        if (Validator.hasConnection(audioResourcesFolder)){
            new getDiscourcesaudioFiles().execute();
        }
        alldiscource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AudioResourcesFolder.this, HomeScreen.class);
                startActivity(i);
            }
        });

        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database is queried on every tap, so rows saved elsewhere since the screen
                // opened are counted.
                boolean check=getFavoriteList();
                if (check) {
                    startActivity(new Intent(AudioResourcesFolder.this, Favorites.class).putExtra("FvrtOrDown","ResourceFavorite"));
                }else {
                    Validator.displayErrorAlert("Nu aveți audio favorite.",AudioResourcesFolder.this);
                }
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check=getDownloadList();
                if (check) {
                    startActivity(new Intent(AudioResourcesFolder.this, Favorites.class).putExtra("FvrtOrDown","ResourceDownload"));
                }else {
                    Validator.displayErrorAlert("Nu aveți audio salvate.",AudioResourcesFolder.this);
                }
            }
        });
    }
    /**
     * Creates the database helper, runs createDatabase before open, counts the favorite rows, then
     * closes the cursor before the helper. Returns true for one or more rows, so a count of 0
     * makes the caller show an alert instead of opening Favorites.
     */
    boolean getFavoriteList() {
        TestAdapter mDbHelper = new TestAdapter(AudioResourcesFolder.this);
        mDbHelper.createDatabase();
        mDbHelper.open();
        Cursor mCursor = mDbHelper.getResourceFavorite();
        int count = mCursor.getCount();
        mCursor.close();
        mDbHelper.close();
        return count > 0;

    }
    /**
     * Same sequence as getFavoriteList, but counts the rows from getResourceDownload.
     */
    boolean getDownloadList() {
        TestAdapter mDbHelper = new TestAdapter(AudioResourcesFolder.this);
        mDbHelper.createDatabase();
        mDbHelper.open();
        Cursor mCursor = mDbHelper.getResourceDownload();
        int count = mCursor.getCount();
        mCursor.close();
        mDbHelper.close();
        return count > 0;
    }
    /**
     * Binds the views and shows the footer. It also hides the star and download icons, which this
     * screen does not use.
     */
    void initView(){
        audioResourcesFolder=this;
        title=(TextView)findViewById(R.id.title);
        backButton=(Button)findViewById(R.id.btn_back_audiodiscourses_homeScreen);
        mprogressDialogue=new ProgressDialog(audioResourcesFolder);
        discourses=(ListView)findViewById(R.id.listview_audio_discourses);
        rl_audioPlayer = (RelativeLayout)findViewById(R.id.rl_dailyMana_audioPlay);
        rl_footer=(RelativeLayout)findViewById(R.id.rl_audioDisc_footerView);
        rl_footer.setVisibility(View.VISIBLE);
        alldiscource = (LinearLayout)findViewById(R.id.AllDiscource);
        favorite = (LinearLayout)findViewById(R.id.Favourites);
        download = (LinearLayout)findViewById(R.id.download);
        downloadIm = (ImageView)findViewById(R.id.downloadIM);
        FavoriteIm = (ImageView)findViewById(R.id.starIM);
        downloadIm.setVisibility(View.GONE);
        FavoriteIm.setVisibility(View.GONE);

    }

    /**
     * Called by the adapter when a row is tapped. It passes the row's folder as "subfoldername"
     * together with this screen's folderName.
     */
    @Override
    public void discourcesData(DiscorsesData data, int position) {
        Log.d("SubfolderName", data.getFolder());
        startActivity(new Intent(AudioResourcesFolder.this,ResourceAudio.class).putExtra("subfoldername", data.getFolder()).putExtra("foldername", folderName));
    }
    class getDiscourcesaudioFiles extends AsyncTask<Void,Void,Void> {
        String url;
        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mprogressDialogue.setMessage("Loading...");
            mprogressDialogue.setCancelable(false);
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
            // Older platforms use the plain HTTP endpoint
            if (Build.VERSION.SDK_INT<= Build.VERSION_CODES.LOLLIPOP_MR1) {
                url = "http://m.media-archive.example/webservices/cr/audio_level1.php?folderName=" + folderName;
            } else{
                url =  "https://m.media-archive.example/webservices/cr/audio_level1.php?folderName=" + folderName;
            }
            // The response text is parsed as a JSON array whose elements each carry a "folder"
            // string.
            result = Webservices.ApiCallGet(url, audioResourcesFolder);
            try {
                // For example, a response of two objects with folder "A" and "B" adds two entries.
                // If an element has no "folder" key, JSONException ends the loop, and the entries
                // parsed before it are kept.
                JSONArray jsonArray=new JSONArray(result);
                for(int i=0;i<jsonArray.length();i++){
                    String folder=jsonArray.getJSONObject(i).getString("folder");
                    discourcesList.add(new DiscorsesData(folder));
                }
                Log.d("Size of list: ", "" + discourcesList.size());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("result",result);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mprogressDialogue.dismiss();
            // The adapter is only attached when at least one folder was parsed. The activity is
            // passed twice, once as context and once as the click listener.
            if (discourcesList.size()>0){
                mDiscourcesAdapter=new DiscourcesAdapter(audioResourcesFolder,discourcesList,audioResourcesFolder);
                discourses.setAdapter(mDiscourcesAdapter);
            }
        }
    }

}
