/*
 * Shows the hymns of one range, chosen by the integer "position" extra, and opens a hymn's text
 * when one is tapped. Loading runs as two chained AsyncTasks. getJsonFiles fills jsonFileName and
 * folderName, then ParseJsonFiles loads one JSON asset per name into jsonList, and only after that
 * is an adapter built and the progress dialog dismissed. The search box is made visible only for
 * position 0, and it filters that adapter as text is typed. A tap arrives through the
 * ListItemsClick callback and starts HymnsCantare with the hymn's fields and folderName.
 */
package com.ObdeDor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.ChristenResources.model.HymnsData;
import com.ObdeDor.adapters.HymnsListAdapter;
import com.ObdeDor.interfaces.ListItemsClick;
import com.ObdeDor.jsonparser.JsonParser;
import com.ResurseCrestine.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HymnsListView extends Activity implements ListItemsClick {


    AutoCompleteTextView inputSearch;
    ListView hymnsList;
    ImageView searchIcon;
    Button share;
    Button btn_back_homeScreen;
    Button btn_font_size;

    HymnsListAdapter hymsadapter;
    /**
     * Filled on a background thread by ParseJsonFiles, then handed to each HymnsListAdapter this
     * screen creates. Entries follow the order of jsonFileName, minus any file that failed to
     * parse.
     */
    ArrayList<HymnsData> jsonList = new ArrayList<HymnsData>();


    ProgressDialog mprogressDialog;
    ArrayAdapter<String> adapter;
    String[] searchText;

    /**
     * Asset names in display order, appended by getFileFromFolder and never cleared, so that
     * method must run only once per activity instance.
     */
    ArrayList<String> jsonFileName = new ArrayList<String>();

    /**
     * Range code from the intent, using the table in getFileFromFolder.
     */
    int position;
    /**
     * Set by getFileFromFolder, then read by getQuotesFromArray for every load and passed on to
     * HymnsCantare as the "folderName" extra.
     */
    String folderName;
    /**
     * Gets "numar. titlu" for each parsed hymn, the same text later sent as the "Title" extra.
     */
    ArrayList<String> titileArray = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.hymns_listview);

        // Keeps the soft keyboard closed on entry, even though the search field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        initView();

        share.setVisibility(View.INVISIBLE);
        btn_font_size.setVisibility(View.INVISIBLE);

        btn_back_homeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start,
                                      int before, int count) {
                // hymsadapter is assigned only once parsing finishes. Before that there is no
                // adapter to filter.
                hymsadapter.getFilter().filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // The default is the field's own initial value, 0, so an intent without the extra opens
        // the full list with search.
        position = getIntent().getIntExtra("position", position);

        if (position == 0) {
            inputSearch.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);

        }


        // Starts the chained loading; the dialog shown in onPreExecute stays up until
        // ParseJsonFiles finishes.
        new getJsonFiles().execute();


    }

    void initView() {
        hymnsList = (ListView) findViewById(R.id.hymnslist);
        share = (Button) findViewById(R.id.btn_dailyMana_share);
        btn_font_size = (Button) findViewById(R.id.btn_dailyMana_textSize);
        btn_back_homeScreen = (Button) findViewById(R.id.btn_back_homeScreen);
        inputSearch = (AutoCompleteTextView) findViewById(R.id.inputSearch);
        searchIcon = (ImageView) findViewById(R.id.iv_searchicon);
    }


    /**
     * Gets the text for one file from JsonParser.loadJSONFromAsset and uses only the first object
     * of its top-level array. A missing key or malformed JSON throws JSONException, which is
     * printed and skips that hymn, so jsonList can end up shorter than jsonFileName.
     */
    void getQuotesFromArray(String filename) {
        String jsonString = JsonParser.loadJSONFromAsset(HymnsListView.this, folderName, "H1", filename);
        try {

            JSONArray mjsonArray = new JSONArray(jsonString);

            JSONObject jsonObject = mjsonArray.getJSONObject(0);

            // getData from json array

            String numar = jsonObject.getString("numar");
            String titlu = jsonObject.getString("titlu");
            String cantare = jsonObject.getString("cantare");

            // Both lists grow together, one entry per file that parsed.
            jsonList.add(new HymnsData(numar, titlu, cantare));
            titileArray.add(numar + ". " + titlu);


            Log.d("numar", "" + numar);
            Log.d("titlu", "" + titlu);
            Log.d("cantare", "" + cantare);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Names are decimal hymn numbers as strings, with letter variants inserted right after their
     * base number. For example, position 5 yields "246", "247", "247a", "247c", "248" and so on,
     * 52 names in all. Position 7 yields 126 plus 5 variants, 131 names, and position 0 yields 426
     * plus 9, 435 names. A code outside 0 to 7 leaves folderName null and the list empty, so
     * ParseJsonFiles loads nothing.
     */
    void getFileFromFolder() {

      /*
            Codes for the selected hymn range

            0--------> For All
            1-50------> 1
            51-100----> 2
            101-150---> 3
            151-200---> 4
            201-250---> 5
            251-300---> 6
            301-426---> 7

            */

        if (position == 1) {
            folderName = "Hymns1-100";
            for (int i = 1; i <= 50; i++) {

                jsonFileName.add(i + "");
            }
        } else if (position == 2) {
            folderName = "Hymns1-100";
            for (int i = 51; i <= 100; i++) {

                jsonFileName.add(i + "");

            }

        } else if (position == 3) {
            folderName = "Hymns101-200";
            for (int i = 101; i <= 150; i++) {

                jsonFileName.add(i + "");

            }
        } else if (position == 4) {
            folderName = "Hymns101-200";
            for (int i = 151; i <= 200; i++) {

                jsonFileName.add(i + "");

            }
        } else if (position == 5) {
            folderName = "Hymns201-300";
            for (int i = 201; i <= 250; i++) {

                jsonFileName.add(i + "");

                if (i == 247) {

                    jsonFileName.add(247 + "a");
                    jsonFileName.add(247 + "c");
                }


            }
        } else if (position == 6) {
            folderName = "Hymns201-300";
            for (int i = 251; i <= 300; i++) {

                jsonFileName.add(i + "");

                if (i == 275) {

                    jsonFileName.add(275 + "a");

                } else if (i == 286) {
                    jsonFileName.add(286 + "a");
                }

            }
        } else if (position == 7) {
            folderName = "Hymns301-361";
            for (int i = 301; i <= 426; i++) {

                jsonFileName.add(i + "");

                if (i == 330) {

                    jsonFileName.add(330 + "a");

                } else if (i == 350) {
                    jsonFileName.add(350 + "a");
                } else if (i == 367) {
                    jsonFileName.add(367 + "a");
                } else if (i == 375) {
                    jsonFileName.add(375 + "a");
                } else if (i == 417) {
                    jsonFileName.add(417 + "a");
                }

            }
        } else if (position == 0) {

            folderName = "HymnsAll";
            for (int i = 1; i <= 426; i++) {

                jsonFileName.add(i + "");


                if (i == 247) {

                    jsonFileName.add(247 + "a");
                    jsonFileName.add(247 + "c");
                } else if (i == 275) {

                    jsonFileName.add(275 + "a");

                } else if (i == 286) {
                    jsonFileName.add(286 + "a");
                } else if (i == 330) {
                    jsonFileName.add(330 + "a");


                } else if (i == 350) {
                    jsonFileName.add(350 + "a");

                } else if (i == 367) {
                    jsonFileName.add(367 + "a");

                } else if (i == 375) {
                    jsonFileName.add(375 + "a");

                } else if (i == 417) {
                    jsonFileName.add(417 + "a");
                }


            }
        }
        Log.d("Size of arraylist: ", "" + jsonFileName.size());

    }                                             //build the hymn file names for the selected range


    @Override
    protected void onResume() {
        super.onResume();
        // Until ParseJsonFiles has finished and installed the adapter, jsonList is still growing
        // and is left alone. On later resumes a new adapter is built over the same list.
        if (hymsadapter != null) {


            hymsadapter = new HymnsListAdapter(HymnsListView.this, jsonList, this);

            hymnsList.setAdapter(hymsadapter);
        }
    }


    /**
     * Runs only getFileFromFolder off the UI thread, then starts ParseJsonFiles from onPostExecute
     * on the UI thread. This order makes sure folderName and jsonFileName are complete before
     * parsing reads them.
     */
    class getJsonFiles extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Not cancelable, so the back key does not dismiss it; it is closed in
            // ParseJsonFiles.onPostExecute.
            mprogressDialog = new ProgressDialog(HymnsListView.this);
            mprogressDialog.setMessage("Please wait...");
            mprogressDialog.setCancelable(false);
            mprogressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            getFileFromFolder();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            new ParseJsonFiles().execute();

        }
    }


    /**
     * Parses every name in jsonFileName in order off the UI thread, appending to jsonList. The
     * adapter is created only afterwards on the UI thread, so the list view is never bound to the
     * list while it is still growing.
     */
    class ParseJsonFiles extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {

            for (int i = 0; i < jsonFileName.size(); i++) {
                getQuotesFromArray(jsonFileName.get(i));

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            hymsadapter = new HymnsListAdapter(HymnsListView.this, jsonList, HymnsListView.this);

            hymnsList.setAdapter(hymsadapter);
            mprogressDialog.dismiss();
        }
    }

    /**
     * Called through ListItemsClick with the tapped hymn. "MP3" carries only numar, and folderName
     * tells HymnsCantare which asset folder the hymn was loaded from.
     */
    @Override
    public void getListClick(HymnsData hymnsData) {


        startActivity(new Intent(HymnsListView.this, HymnsCantare.class)
                .putExtra("cantare", hymnsData.getCantare())
                .putExtra("Title", hymnsData.getNumar() + ". " + hymnsData.getTitlu())
                .putExtra("MP3", hymnsData.getNumar())
                .putExtra("folderName", folderName));
    }

}
