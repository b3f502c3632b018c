/*
 * Shows one row per DiscorsesData item, titled with its folder name. A tap passes the item and its
 * position to DiscourcesInterface.discourcesData. The adapter keeps no selection state, so each
 * tap goes straight to the callback.
 */
package com.ObdeDor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ChristenResources.model.DiscorsesData;
import com.ObdeDor.interfaces.DiscourcesInterface;
import com.ResurseCrestine.R;

import java.util.ArrayList;

public class DiscourcesAdapter extends BaseAdapter {


    private ArrayList<DiscorsesData> discourcesList;
    Context mcontext;

    DiscourcesInterface discourcesinterface;

    public DiscourcesAdapter(Context mcontext, ArrayList<DiscorsesData> discourcesList, DiscourcesInterface discourcesinterface) {
        this.discourcesList = discourcesList;
        this.mcontext = mcontext;
        this.discourcesinterface = discourcesinterface;
    }

    @Override
    public int getCount() {
        // The row count follows the list's current size, so the list must not be null.
        return discourcesList.size();
    }

    @Override
    public DiscorsesData getItem(int i) {
        return discourcesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Only a null view is inflated. A recycled row gets its title and listener replaced for
        // the current position.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.discources_adapter, null);
        }

        TextView titles = (TextView)view.findViewById(R.id.tv_morningdevotional_titles);
        RelativeLayout rl_devotional_row  = (RelativeLayout)view.findViewById(R.id.rl_devotional_row);
        titles.setText(discourcesList.get(position).getFolder());
        /** Implementing onClick listener */

        final DiscorsesData mdiscourceData = getItem(position);
        // The item is captured when the row is bound, so the listener reports the item this row
        // shows now and not one from an earlier bind.
        rl_devotional_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    discourcesinterface.discourcesData(mdiscourceData, position);

            }
        });

        return view;
    }
}
