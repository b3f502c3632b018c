/*
 * Shows a searchable list of HymnsData, with each row reading "number.    title". hymnsdata holds
 * the full list and hymnsdata1 holds the list now shown. Both start as the same list object.
 * ValueFilter replaces hymnsdata1 with either a filtered copy or the full list, then redraws.
 * Tapping a row tints its top layout and passes that row's HymnsData to ListItemsClick.
 */
package com.ObdeDor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ChristenResources.model.HymnsData;
import com.ObdeDor.interfaces.ListItemsClick;
import com.ResurseCrestine.R;

import java.util.ArrayList;
import java.util.List;

public class HymnsListAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private ArrayList<HymnsData> hymnsdata;
    List<HymnsData> hymnsdata1;
    ListItemsClick listItemsClick;
    private ValueFilter valuefilter;


    public HymnsListAdapter(Context context, ArrayList<HymnsData> dataList, ListItemsClick listItemsClick) {
        this.context = context;
        this.hymnsdata1 = dataList;
        this.hymnsdata = dataList;
        // Builds the single ValueFilter now, and later getFilter calls return this same instance.
        getFilter();
        this.listItemsClick = listItemsClick;

    }

    @Override
    public int getCount() {
        // Counts the shown list, so after filtering, positions index into the matches and not the
        // full list.
        return hymnsdata1.size();
    }

    @Override
    public String getItem(int i) {
        return hymnsdata1.get(i).getTitlu();
    }

    @Override
    public long getItemId(int i) {
        // The id is the position within the shown list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call and replaces the view passed in, so each row gets
        // its own holder and listener.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hymns_title_view, null);
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.Name = (TextView) view.findViewById(R.id.hymstitle);
        viewHolder.relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        viewHolder.toplayout = (LinearLayout) view.findViewById(R.id.toplayout);
        view.setTag(viewHolder);

        // For example, Numar 12 and Titlu "Grace" give "12.    Grace".
        viewHolder.Name.setText(hymnsdata1.get(i).getNumar() + ".    " + hymnsdata1.get(i).getTitlu());
        viewHolder.Name.setTextColor(Color.parseColor("#000000"));

        // The shown item is captured at bind time, so a tap reports the filtered entry at this
        // position.
        final HymnsData mhymnsdata = hymnsdata1.get(i);
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tint is set only on this row view. A view inflated again for the same
                // position starts with the layout's own background.
                viewHolder.toplayout.setBackgroundColor(Color.parseColor("#86d6f3"));
                listItemsClick.getListClick(mhymnsdata);

            }
        });

        return view;
    }


    @Override
    public Filter getFilter() {
        if (valuefilter == null) {

            valuefilter = new ValueFilter();
        }

        return valuefilter;
    }


    private class ValueFilter extends Filter {


        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Matching ignores the case of the title and checks the whole "number.    TITLE"
            // string. A query of "12" therefore matches hymn 12 and also any hymn whose number or
            // title contains "12".
            if (constraint != null && constraint.length() > 0) {
                ArrayList<HymnsData> filteredList = new ArrayList<>();

                for (int index = 0; index < hymnsdata.size(); ++index) {
                    String strings = hymnsdata.get(index).getNumar() + ".    " + hymnsdata.get(index).getTitlu().toUpperCase();
                    if (strings.contains(constraint.toString().toUpperCase())) {


                        // Matches are copied into new HymnsData objects carrying only Numar, Titlu
                        // and Cantare.
                        HymnsData data = new HymnsData();
                        data.setNumar(hymnsdata.get(index).getNumar());
                        data.setTitlu(hymnsdata.get(index).getTitlu());
                        data.setCantare(hymnsdata.get(index).getCantare());
                        filteredList.add(data);
                    }
                }

                results.count = filteredList.size();
                results.values = filteredList;
            } else {
                // A null or empty query restores the full list object itself, not a copy.
                results.count = hymnsdata.size();
                results.values = hymnsdata;
            }

            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. Replacing hymnsdata1 changes what getCount, getItem and
            // getView read from then on.
            hymnsdata1 = (List<HymnsData>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the views of one row. The click listener reads toplayout from it.
     */
    static class ViewHolder {

        TextView Name;
        RelativeLayout relativeLayout;
        LinearLayout toplayout;

    }


}
