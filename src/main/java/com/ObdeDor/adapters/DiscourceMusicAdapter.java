/*
 * Binds a list of DiscorsesAudioData items to rows that show each item's folder name and a check
 * box. Each item keeps two flags: positionArray drives the check box and relativePositionArray
 * drives the red highlight of the selected row. Checked positions are also kept as strings in the
 * static checkCheckedPosition list, which every instance shares and which a new adapter clears.
 * The selected row's TextView and position live in the Validator singleton. A row tap compares
 * against that stored state, reports a new selection to DiscourcesAudioInterface, moves the
 * highlight flag and redraws with notifyDataSetChanged.
 */
package com.ObdeDor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ChristenResources.model.DiscorsesAudioData;
import com.ObdeDor.constants.Validator;
import com.ObdeDor.interfaces.DiscourcesAudioInterface;
import com.ResurseCrestine.R;

import java.util.ArrayList;

public class DiscourceMusicAdapter extends BaseAdapter {


    private ArrayList<DiscorsesAudioData> discourcesList;
    Context mcontext;
    /**
     * Positions are stored as decimal strings such as "3", so remove(position+"") removes by equal
     * value and not by index.
     */
    public static  ArrayList<String> checkCheckedPosition =new ArrayList<>();
    DiscourcesAudioInterface discourcesinterface;
    Validator mvalidator;
    int selectedPosition;

    public DiscourceMusicAdapter(Context mcontext, ArrayList<DiscorsesAudioData> discourcesList, DiscourcesAudioInterface discourcesinterface) {
        // Each new adapter starts with no checked positions and no highlighted rows; the shared
        // Validator holds no stored title and selected position 0.
        if(checkCheckedPosition.size()>0){
            checkCheckedPosition.clear();
        }
        mvalidator = Validator.getInstance();
        mvalidator.setContext(mcontext);
        mvalidator.setTextView(null);
        mvalidator.setSelectedPosition(0);
        this.discourcesList = discourcesList;
        this.mcontext = mcontext;
        this.discourcesinterface = discourcesinterface;

        // Both flags start false on every item of the list passed in, so no check mark or
        // highlight shows until the user acts.
        for(int i=0;i<this.discourcesList.size();i++)
        {
            this.discourcesList.get(i).setPositionArray(false);
            this.discourcesList.get(i).setRelativePositionArray(false);
        }


    }

    @Override
    public int getCount() {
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

        final ViewHolder h;
        final DiscorsesAudioData mdiscourceData = getItem(position);
        LayoutInflater inflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {

            // Inflating against viewGroup with attachToRoot false keeps the row's layout params
            // without adding the row to the parent. The ViewHolder stored as the tag lets a
            // recycled row skip findViewById.
            view = inflater.inflate(R.layout.discource_audio_adapter, viewGroup, false);
               h = new ViewHolder();
               h.textViewUsername = (TextView) view.findViewById(R.id.tv_morningdevotional_titles);
               h.rl_main =(RelativeLayout)view.findViewById(R.id.rl_devotional_row);
               h.checkBox=(CheckBox) view.findViewById(R.id.checkBox);
               h.btn_morningDevotional_right = (Button)view.findViewById(R.id.btn_morningDevotional_right);
               view.setTag(h);

        } else {
                h = (ViewHolder) view.getTag();

        }


        // The old listener is removed before setChecked. Otherwise, restoring a recycled row's
        // state would fire the listener left by the row's previous position and change that item's
        // flags.
        h.checkBox.setOnCheckedChangeListener(null);
        if(discourcesList.get(position).getPositionArray())
        {
            h.checkBox.setChecked(true);

        }
        else
        {
            h.checkBox.setChecked(false);
        }

        {
            // Red marks the item whose relativePositionArray is true, which is the last selected
            // row. Every other row is black.
            if(discourcesList.get(position).getRelativePositionArray())
            {
                h.textViewUsername.setTextColor(Color.RED);
            }
            else
            {
                h.textViewUsername.setTextColor(Color.BLACK);
            }
        }


        // The right-hand button is hidden on every row of this list.
        h.btn_morningDevotional_right.setVisibility(View.INVISIBLE);

        h.checkBox.setTag(position);

        // A toggle updates this position's flag and string entry, then redraws. For example,
        // checking position 2 adds "2" and unchecking it removes the first "2".
        h.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {

                    h.checkBox.setChecked(true);
                    checkCheckedPosition.add(position+"");
                    discourcesList.get(position).setPositionArray(true);
                    notifyDataSetChanged();
                }
                else
                {
                    h.checkBox.setChecked(false);
                    checkCheckedPosition.remove(position+"");
                    discourcesList.get(position).setPositionArray(false);
                    notifyDataSetChanged();
                }            }
        });
        h.textViewUsername.setTag(discourcesList.get(position).getFolder());
        h.textViewUsername.setText(discourcesList.get(position).getFolder());


        /** Implementing onClick listener */

          h.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null stored TextView means no row has been tapped since this adapter was
                // built, because the constructor stores null.
                if(getView()!=null)
                {
                    // Tapping the position that is already saved only re-saves it, and the
                    // interface is not called again.
                    if(position != mvalidator.getSelectedPosition())
                    {
                        // The previously selected TextView turns black at once. The flag then
                        // moves from the stored position to this one. For example, with 2 stored
                        // and row 5 tapped, item 2 loses the flag, item 5 gains it, and 5 with
                        // this row's TextView is saved.
                        TextView textView_previous =  getView();
                        textView_previous.setTextColor(Color.BLACK);
                        discourcesinterface.discourcesAudioData(mdiscourceData, position,h.textViewUsername);
                        discourcesList.get(mvalidator.getSelectedPosition()).setRelativePositionArray(false);
                        discourcesList.get(position).setRelativePositionArray(true);

                    }
                    saveView(h.textViewUsername, position);

                }
                else {
                    // On the first tap the row is saved first, so the getView() passed to the
                    // interface returns this row's TextView and not null.
                    saveView(h.textViewUsername, position);
                    discourcesinterface.discourcesAudioData(mdiscourceData, position,getView());
                    discourcesList.get(position).setRelativePositionArray(true);

                }

                // Redraws so every row's color follows the flags.
                notifyDataSetChanged();
            }
        });


        return view;
    }



    /**
     * Keeps the tapped row's TextView and position in the Validator singleton, where the next tap
     * reads them.
     */
    protected void saveView(TextView v, int position)
    {
        mvalidator.setTextView(v);
        mvalidator.setSelectedPosition(position);

    }

    /**
     * This no-argument overload is separate from BaseAdapter's getView(int, View, ViewGroup). It
     * returns the stored TextView, or null if none is saved.
     */
    protected TextView getView()
    {
        return mvalidator.getTextView();
    }

    /**
     * Holds a row's views so a recycled row is bound without looking them up again.
     */
    static class ViewHolder{
        RelativeLayout rl_main;
        TextView textViewUsername;
        CheckBox checkBox;
        Button btn_morningDevotional_right;
    }

}
