/*
 * Shows a list of twelve devotion titles through CommentAdapter, with a back button that finishes
 * the activity. The screen is kept on while this activity is in front.
 */
package com.ObdeDor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ObdeDor.adapters.CommentAdapter;
import com.ResurseCrestine.R;

public class MorningDevotions extends Activity {
    private ListView listView;
    private Button btn_back_button;
    private CommentAdapter adapter;

    /**
     * Twelve titles in display order, given to CommentAdapter as the list's data.
     */
    private String[] list_array_devotions = {"Hotărârea de Dimineaţă", "Un Agajament Solemn faţă de Domnul", "1 Corinteni 13", "Matei 5:1-16", "Psalmul 23", "Închideţi Ochii pe o Clipă...",
            "Ajutor de la Domnul", "Bucurie în Domnul", "Laudă Domnului", "Puritate", "Răbdare", "Rugăciune"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The flag applies only to this activity's window, so the screen can turn off again once
        // it is gone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.morning_devotions);

        init();

        // The adapter gets the title array and this activity.
        adapter = new CommentAdapter(list_array_devotions, this);
        listView.setAdapter(adapter);

        // Closing is the only action here; no other screen is started from this activity.
        btn_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //listener for list item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    private void init() {
        listView = (ListView) findViewById(R.id.listview_morningDevotions);
        btn_back_button = (Button) findViewById(R.id.btn_back_mrngDevotions_homeScreen);
    }


}
