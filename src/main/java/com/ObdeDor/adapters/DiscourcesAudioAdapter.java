/*
 * Lists DiscorsesAudioData items with the same discources_adapter row layout, one row per item
 * titled with its folder name. A tap calls discourcesAudioData with the item, its position and a
 * null TextView. Nothing is stored in Validator, so this list keeps no row highlight.
 */
package com.ObdeDor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ChristenResources.model.DiscorsesAudioData;
import com.ObdeDor.interfaces.DiscourcesAudioInterface;
import com.ResurseCrestine.R;

import java.util.ArrayList;

public class DiscourcesAudioAdapter extends BaseAdapter {


    private ArrayList<DiscorsesAudioData> discourcesList;
    Context mcontext;


    DiscourcesAudioInterface discourcesinterface;

    public DiscourcesAudioAdapter(Context mcontext, ArrayList<DiscorsesAudioData> discourcesList, DiscourcesAudioInterface discourcesinterface) {
        this.discourcesList = discourcesList;
        this.mcontext = mcontext;
        this.discourcesinterface = discourcesinterface;
    }

    @Override
    public int getCount() {
        // The row count follows the list's current size.
        return discourcesList.size();
    }

    @Override
    public DiscorsesAudioData getItem(int i) {
        return discourcesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Recycled rows are reused, and only a null view is inflated with no parent.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.discources_adapter, null);
        }

        TextView titles = (TextView)view.findViewById(R.id.tv_morningdevotional_titles);
        RelativeLayout rl_devotional_row  = (RelativeLayout)view.findViewById(R.id.rl_devotional_row);
        titles.setText(discourcesList.get(position).getFolder());
        /** Implementing onClick listener */

        final DiscorsesAudioData mdiscourceData = getItem(position);
        // The listener is replaced on every bind, so it always carries the current position and
        // item.
        rl_devotional_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The third argument is null because this list hands over no row view for
                // highlighting.
                discourcesinterface.discourcesAudioData(mdiscourceData, position,null);

            }
        });

        return view;
    }
}
