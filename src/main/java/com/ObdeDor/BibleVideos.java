/*
 * Downloads a video catalogue as JSON and sorts each entry into category lists by featured flag,
 * type, doctrine, comfort and language, plus one list holding every entry. One chosen list is
 * shown through a VideoAdapter, in a ListView in portrait and in a GridView in landscape. A
 * sliding filter panel, driven by FilterAnimation, offers buttons that swap which list is shown.
 * Tapping a video opens YouTubeAPI with that video's youtube_id. The lists are filled by a
 * background task and read on the UI thread only from onPostExecute and later click or rotation
 * handlers.
 */
package com.ObdeDor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ChristenResources.model.VideoData;
import com.ObdeDor.adapters.VideoAdapter;
import com.ObdeDor.constants.Validator;
import com.ObdeDor.interfaces.VideoInterface;
import com.ObdeDor.jsonparser.Webservices;
import com.ResurseCrestine.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BibleVideos extends Activity implements VideoInterface, View.OnClickListener{
    ListView bibleVideos;
    ProgressDialog mprogressDialogue;
    Button btn_back_button, filter;
    VideoAdapter videoAdapter;
    /**
     * Holds every parsed entry. It is what the "all videos" button and rotation changes display.
     */
    ArrayList<VideoData> bibleArrayList = new ArrayList<>();
    /**
     * The category lists are filled independently, so one entry can sit in several lists. For
     * example, a featured Romanian sermon goes into SpecialArrayList, sermon, romanianArrayList
     * and bibleArrayList, four lists in all.
     */
    ArrayList<VideoData> englishArrayList = new ArrayList<>();
    ArrayList<VideoData> spanishArrayList = new ArrayList<>();
    ArrayList<VideoData> romanianArrayList = new ArrayList<>();
    ArrayList<VideoData> doctorine = new ArrayList<>();
    ArrayList<VideoData> comfert = new ArrayList<>();
    ArrayList<VideoData> sermon = new ArrayList<>();
    ArrayList<VideoData> tvprograms = new ArrayList<>();
    ArrayList<VideoData> songs = new ArrayList<>();
    ArrayList<VideoData> documentryArrayList = new ArrayList<>();
    ArrayList<VideoData> SpecialArrayList = new ArrayList<>();
    LinearLayout romanian, spanish, english, comfortandcharacter, doctrineandprophecy, lsongs, videosermans,
            ltvprograms, documentary, allvideos, featuredVideos;
    /**
     * Built in initView. It sizes and slides filterLayout and findLayout once both have been laid
     * out.
     */
    FilterAnimation filterAnimation;
    LinearLayout filterLayout, findLayout;
    GridView gridView;
    String youtube_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView adds
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bible_videos);
        // initView must come before initializeAnimations, which reads filterLayout and findLayout.
        initView();
        initializeAnimations();

        // The starting orientation comes from comparing the display's width and height, so the
        // matching view is visible before any adapter is set.
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            gridView.setVisibility(View.VISIBLE);
            bibleVideos.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.GONE);
            bibleVideos.setVisibility(View.VISIBLE);
        }
        romanian.setOnClickListener(this);
        spanish.setOnClickListener(this);
        english.setOnClickListener(this);

        comfortandcharacter.setOnClickListener(this);
        doctrineandprophecy.setOnClickListener(this);
        lsongs.setOnClickListener(this);

        videosermans.setOnClickListener(this);
        ltvprograms.setOnClickListener(this);
        documentary.setOnClickListener(this);
        allvideos.setOnClickListener(this);
        featuredVideos.setOnClickListener(this);
        // A View holds a single click listener, so the anonymous listener set on filter below
        // replaces this one. Filter taps therefore only toggle the panel.
        filter.setOnClickListener(this);

        // Without a connection no data is loaded and both views stay without an adapter.
        if (Validator.hasConnection(BibleVideos.this)) {
            new getVideoList().execute();
        }
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterAnimation.toggleSliding();
            }
        });
        btn_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    void initView() {
        filterAnimation = new FilterAnimation(BibleVideos.this);
        filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        findLayout = (LinearLayout) findViewById(R.id.find_layout);
        bibleVideos = (ListView) findViewById(R.id.videolist);
        gridView = (GridView) findViewById(R.id.videogridView);
        mprogressDialogue = new ProgressDialog(BibleVideos.this);
        btn_back_button = (Button) findViewById(R.id.btn_back_homeScreen);
        filter = (Button) findViewById(R.id.filter);
        romanian = (LinearLayout) findViewById(R.id.romanian);
        spanish = (LinearLayout) findViewById(R.id.spanish);
        english = (LinearLayout) findViewById(R.id.english);

        comfortandcharacter = (LinearLayout) findViewById(R.id.comfortandcharacter);
        doctrineandprophecy = (LinearLayout) findViewById(R.id.doctrineandprophecy);
        lsongs = (LinearLayout) findViewById(R.id.songs);

        videosermans = (LinearLayout) findViewById(R.id.videosermans);
        ltvprograms = (LinearLayout) findViewById(R.id.tvprograms);
        documentary = (LinearLayout) findViewById(R.id.documentary);
        allvideos = (LinearLayout) findViewById(R.id.allvideos);
        featuredVideos = (LinearLayout) findViewById(R.id.featuredVideos);

    }

    /**
     * Each rotation builds a fresh adapter over bibleArrayList, so a filter picked before rotating
     * is replaced by the full list. For a square or undefined orientation neither branch runs and
     * the views are left unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoAdapter = new VideoAdapter(bibleArrayList, BibleVideos.this, BibleVideos.this);
            gridView.setVisibility(View.VISIBLE);
            bibleVideos.setVisibility(View.GONE);
            gridView.setAdapter(videoAdapter);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoAdapter = new VideoAdapter(bibleArrayList, BibleVideos.this, BibleVideos.this);
            gridView.setVisibility(View.GONE);
            bibleVideos.setVisibility(View.VISIBLE);
            bibleVideos.setAdapter(videoAdapter);
        }
    }

    /**
     * Only the youtube_id is passed on, under the "YoutubeURL" extra.
     */
    @Override
    public void onVideoClicked(VideoData data) {
        Intent intent = new Intent(BibleVideos.this, YouTubeAPI.class);
        intent.putExtra("YoutubeURL", data.getYoutube_id());
        startActivity(intent);
    }

    /**
     * Both panels are sized and animated only after their first layout pass, when their
     * measurements exist. Each listener removes itself first, so it runs once even though later
     * layouts fire the observer again.
     */
    private void initializeAnimations() {
        ViewTreeObserver vto = filterLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                filterLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Filter panel takes 80% of the screen width
                int width = getResources().getDisplayMetrics().widthPixels * 80 / 100;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                filterLayout.setLayoutParams(layoutParams);
                filterAnimation.initializeFilterAnimations(filterLayout);
            }
        });
        vto = findLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                findLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // findLayout gets only the other animations, not the 80% width rule applied to
                // filterLayout.
                filterAnimation.initializeOtherAnimations(findLayout);

            }
        });

    }

    /**
     * Every case closes the filter panel through toggleSliding, then puts a new adapter on both
     * the ListView and the GridView. Whichever view is visible then shows the chosen category. Ids
     * without a case, such as filter, do nothing here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.romanian:
                filterAnimation.toggleSliding();
                videoAdapter = new VideoAdapter(romanianArrayList, BibleVideos.this, BibleVideos.this);
                bibleVideos.setAdapter(videoAdapter);
                gridView.setAdapter(videoAdapter);
                break;
            case R.id.spanish:
                filterAnimation.toggleSliding();
                videoAdapter = new VideoAdapter(spanishArrayList, BibleVideos.this, BibleVideos.this);
                bibleVideos.setAdapter(videoAdapter);
                gridView.setAdapter(videoAdapter);
                break;
            case R.id.english:
                filterAnimation.toggleSliding();
                videoAdapter = new VideoAdapter(englishArrayList, BibleVideos.this, BibleVideos.this);
                bibleVideos.setAdapter(videoAdapter);
                gridView.setAdapter(videoAdapter);
                break;
            case R.id.comfortandcharacter:
                filterAnimation.toggleSliding();
                videoAdapter = new VideoAdapter(comfert, BibleVideos.this, BibleVideos.this);
                bibleVideos.setAdapter(videoAdapter);
                gridView.setAdapter(videoAdapter);
                break;
            case R.id.doctrineandprophecy:
                filterAnimation.toggleSliding();
                videoAdapter = new VideoAdapter(doctorine, BibleVideos.this, BibleVideos.this);
                bibleVideos.setAdapter(videoAdapter);
                gridView.setAdapter(videoAdapter);
                break;
            case R.id.songs:
                filterAnimation.toggleSliding();
                videoAdapter = new VideoAdapter(songs, BibleVideos.this, BibleVideos.this);
                bibleVideos.setAdapter(videoAdapter);
                gridView.setAdapter(videoAdapter);
                break;
            case R.id.videosermans:
                filterAnimation.toggleSliding();
                videoAdapter = new VideoAdapter(sermon, BibleVideos.this, BibleVideos.this);
                bibleVideos.setAdapter(videoAdapter);
                gridView.setAdapter(videoAdapter);
                break;
            case R.id.tvprograms:
                filterAnimation.toggleSliding();
                videoAdapter = new VideoAdapter(tvprograms, BibleVideos.this, BibleVideos.this);
                bibleVideos.setAdapter(videoAdapter);
                gridView.setAdapter(videoAdapter);
                break;
            case R.id.documentary:
                filterAnimation.toggleSliding();
                videoAdapter = new VideoAdapter(documentryArrayList, BibleVideos.this, BibleVideos.this);
                bibleVideos.setAdapter(videoAdapter);
                gridView.setAdapter(videoAdapter);
                break;
            case R.id.allvideos:
                filterAnimation.toggleSliding();
                videoAdapter = new VideoAdapter(bibleArrayList, BibleVideos.this, BibleVideos.this);
                bibleVideos.setAdapter(videoAdapter);
                gridView.setAdapter(videoAdapter);
                break;
            case R.id.featuredVideos:
                filterAnimation.toggleSliding();
                videoAdapter = new VideoAdapter(SpecialArrayList, BibleVideos.this, BibleVideos.this);
                bibleVideos.setAdapter(videoAdapter);
                gridView.setAdapter(videoAdapter);
                break;
        }
    }

    /**
     * Compares the current display's width and height. Equal sides return ORIENTATION_SQUARE, so
     * onCreate treats a square screen as portrait. For example, 720x1280 gives portrait and
     * 1280x720 gives landscape.
     */
    public int getScreenOrientation() {
        Display getOrient = getWindowManager().getDefaultDisplay();
        int orientation;

        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        }
        else{
            if(getOrient.getWidth() < getOrient.getHeight()){
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }


    /**
     * Shows a non-cancelable progress dialog, downloads and sorts the catalogue off the UI thread,
     * then shows the Romanian list. Its Cancel button only dismisses the dialog.
     */
    class getVideoList extends AsyncTask<Void, Void, Void> {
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
                // The endpoint differs by API level, as the comment above explains.
                url = "http://m.media-archive.example/webservices/cr/videos-http.php";
            } else{
                url =  "https://m.media-archive.example/webservices/cr/videos.php";
            }
            result = Webservices.ApiCallGet(url, BibleVideos.this);


            try {
                JSONArray jsonArray = new JSONArray(result);
                // Only the full list is emptied before refilling. The category lists are appended
                // to as they are.
                if (bibleArrayList.size() > 0) {
                    bibleArrayList.clear();
                }
                // Each element must carry all ten string keys. A missing key throws JSONException,
                // which ends the loop, and entries added before it remain in every list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String id = jsonArray.getJSONObject(i).getString("id");
                    String title = jsonArray.getJSONObject(i).getString("title");
                    String description = jsonArray.getJSONObject(i).getString("description");
                    String type = jsonArray.getJSONObject(i).getString("type");
                    String youtube_id = jsonArray.getJSONObject(i).getString("youtube_id");
                    String image = jsonArray.getJSONObject(i).getString("image");
                    String language = jsonArray.getJSONObject(i).getString("language");
                    String doctrine = jsonArray.getJSONObject(i).getString("doctrine");
                    String comfort = jsonArray.getJSONObject(i).getString("comfort");
                    String featured = jsonArray.getJSONObject(i).getString("featured");
                    // All matches ignore case, so "Yes" or "YES" also mark an entry as featured.
                    if(featured.equalsIgnoreCase("yes")){
                        SpecialArrayList.add(new VideoData(id, title, description, type, youtube_id, image, language, doctrine, comfort, featured));
                    }
                    // Type is a single string, so an entry lands in at most one of these four type
                    // lists. A type outside them reaches only the other lists.
                    if (type.equalsIgnoreCase("documentary")) {
                        documentryArrayList.add(new VideoData(id, title, description, type, youtube_id, image, language, doctrine, comfort, featured));
                    }
                    if (type.equalsIgnoreCase("sermon")) {
                        sermon.add(new VideoData(id, title, description, type, youtube_id, image, language, doctrine, comfort, featured));
                    }
                    if (type.equalsIgnoreCase("songs")) {
                        songs.add(new VideoData(id, title, description, type, youtube_id, image, language, doctrine, comfort, featured));
                    }
                    if (type.equalsIgnoreCase("tvprogram")) {
                        tvprograms.add(new VideoData(id, title, description, type, youtube_id, image, language, doctrine, comfort, featured));
                    }
                    // The doctrine and comfort fields are each compared with their own category
                    // word, independently of type and language.
                    if (doctrine.equalsIgnoreCase("doctrine")) {
                        doctorine.add(new VideoData(id, title, description, type, youtube_id, image, language, doctrine, comfort, featured));
                    }
                    if (comfort.equalsIgnoreCase("comfort")) {
                        comfert.add(new VideoData(id, title, description, type, youtube_id, image, language, doctrine, comfort, featured));
                    }
                    if (language.equalsIgnoreCase("english")) {
                        englishArrayList.add(new VideoData(id, title, description, type, youtube_id, image, language, doctrine, comfort, featured));
                    }
                    if (language.equalsIgnoreCase("spanish")) {
                        spanishArrayList.add(new VideoData(id, title, description, type, youtube_id, image, language, doctrine, comfort, featured));
                    }
                    if (language.equalsIgnoreCase("romanian")) {
                        romanianArrayList.add(new VideoData(id, title, description, type, youtube_id, image, language, doctrine, comfort, featured));
                    }
                    // Added last and unconditionally, so bibleArrayList ends with one entry per
                    // parsed element.
                    bibleArrayList.add(new VideoData(id, title, description, type, youtube_id, image, language, doctrine, comfort, featured));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("result", result);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mprogressDialogue.dismiss();

            // The first list shown after loading is the Romanian one, not all videos. It is set on
            // both views so either orientation shows it.
            videoAdapter = new VideoAdapter(romanianArrayList, BibleVideos.this, BibleVideos.this);
            bibleVideos.setAdapter(videoAdapter);
            gridView.setAdapter(videoAdapter);
        }
    }

}
