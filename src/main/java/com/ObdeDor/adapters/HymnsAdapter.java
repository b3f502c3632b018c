/*
 * Lists hymn names from a string array, one row per name, using the hyms_of_dawn_main layout. Only
 * the folder icon in each row gets a listener. Tapping it passes the row position to
 * Hymninterface.humnsdataClicked, and the caller maps the position back to its data.
 */
package com.ObdeDor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObdeDor.interfacses.Hymninterface;
import com.ResurseCrestine.R;

public class HymnsAdapter extends BaseAdapter {
    private String[] listofhymnsname;
    private Context context;
    Hymninterface hymninterface;



    public HymnsAdapter(Context context, String[] listofhymnsname ,Hymninterface hymninterface) {
        this.listofhymnsname = listofhymnsname;
        this.context =context;
        this.hymninterface =hymninterface;
    }

    @Override
    public int getCount() {
        // The row count is the array length.
        return listofhymnsname.length;
    }

    @Override
    public Object getItem(int i) {
        return listofhymnsname[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Only a null view is inflated, and a recycled row is rebound below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.hyms_of_dawn_main, null);
        }

        TextView hymns_title = (TextView)view.findViewById(R.id.tv_hymns_of_dwan_titles);
        ImageView open_folder =(ImageView)view.findViewById(R.id.iv_musicfolder);
        // The listener is reset on each bind, so a recycled row's icon reports its current
        // position.
        open_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hymninterface.humnsdataClicked(position);
            }
        });
        hymns_title.setText(listofhymnsname[position]);

        return view;
    }



}
