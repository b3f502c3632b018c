/*
 * Lists names from a string array with the hyms_of_dawn_main row layout, showing each name as the
 * row title. Tapping a row's folder icon sends that row's position to
 * HymnsInterface.FolderPosition. No listener is set on the rest of the row.
 */
package com.ObdeDor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObdeDor.interfaces.HymnsInterface;
import com.ResurseCrestine.R;

public class HymnsCollectionAdapter extends BaseAdapter {
    private String[] listofhymnsname;
    private Context context;
    HymnsInterface hymnsinterface;
    /**
     * The array comes first and the context second, the reverse of HymnsAdapter's constructor.
     */
    public HymnsCollectionAdapter(String[] listofhymnsname , Context context,HymnsInterface hymnsinterface) {
        this.listofhymnsname = listofhymnsname;
        this.context =context;
        this.hymnsinterface =hymnsinterface;
    }

    @Override
    public int getCount() {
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
        // Only a null view is inflated, and a recycled row gets new text and a new listener.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.hyms_of_dawn_main, null);
        }

        TextView hymns_title = (TextView)view.findViewById(R.id.tv_hymns_of_dwan_titles);
        ImageView open_folder =(ImageView)view.findViewById(R.id.iv_musicfolder);
        // The listener is set on each bind so the reported position always matches the row shown.
        open_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hymnsinterface.FolderPosition(position);
            }
        });
        hymns_title.setText(listofhymnsname[position]);

        return view;
    }

}
