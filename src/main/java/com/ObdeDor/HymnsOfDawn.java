/*
 * Shows a grid of hymn ranges and opens HymnsListView for the one tapped. A tap reaches
 * FolderPosition through the HymnsInterface callback, and that position goes unchanged into the
 * "position" extra.
 */
package com.ObdeDor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;

import com.ObdeDor.adapters.HymnsCollectionAdapter;
import com.ObdeDor.interfaces.HymnsInterface;
import com.ResurseCrestine.R;

public class HymnsOfDawn extends Activity implements HymnsInterface {
    Button btn_back_homeScreen;

    private GridView gridView;
    private HymnsCollectionAdapter adapter;

    /**
     * Order matters: index 0 is the full list with search, and indexes 1 to 7 are the ranges,
     * matching the codes that HymnsListView.getFileFromFolder switches on.
     */
    private String[] list_array_hymns_folder = {"Toate Cântările & Căutare", "1-50", "51-100", "101-150", "151-200", "201-250", "251-300", "301-426"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.hymns_of_dawn);

        init();

        // This activity is passed for both remaining arguments; FolderPosition below is its
        // HymnsInterface method.
        adapter = new HymnsCollectionAdapter(list_array_hymns_folder, this, this);
        gridView.setAdapter(adapter);

        btn_back_homeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void init() {
        gridView = (GridView) findViewById(R.id.grid_hymnOfDawn);
        btn_back_homeScreen = (Button) findViewById(R.id.btn_back_homeScreen);
    }

    @Override
    public void FolderPosition(int position) {
        Log.d("Position Clicked", "" + position);

        // For example, tapping "51-100" at index 2 makes HymnsListView load hymns 51 to 100 from
        // its matching folder.
        startActivity(new Intent(HymnsOfDawn.this, HymnsListView.class).putExtra("position", position));
    }
}
