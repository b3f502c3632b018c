/*
 * Fills a list with one row per string in the constructor's array and shows each string as the row
 * title. Tapping a row starts MorningDevotionsQuote with a "fileName" extra picked from the row's
 * position. The array's order must therefore match the fixed position-to-name table in the click
 * listener.
 */
package com.ObdeDor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ObdeDor.MorningDevotionsQuote;
import com.ResurseCrestine.R;

public class CommentAdapter extends BaseAdapter {
    private String[] listofDevotions;
    private Context context;


    public CommentAdapter(String[] listofDevotions , Context context) {
        this.listofDevotions = listofDevotions;
        this.context =context;

    }

    @Override
    public int getCount() {
        // The row count is the array length, so the array must not be null.
        return listofDevotions.length;
    }

    @Override
    public Object getItem(int i) {
        return listofDevotions[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled row passed in by the list is reused, and only a null view is inflated.
        // Inflating with a null parent means no parent layout params are applied to the row's
        // root.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.morning_devotional_main, null);
        }

        TextView titles = (TextView)view.findViewById(R.id.tv_morningdevotional_titles);
        RelativeLayout rl_devotional_row  = (RelativeLayout)view.findViewById(R.id.rl_devotional_row);
        titles.setText(listofDevotions[position]);

        // The listener is set again on each bind, so a recycled row always opens the file for the
        // position it shows now.
        rl_devotional_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context,MorningDevotionsQuote.class);

                // Positions 0 to 11 each map to one name. For position 12 or higher no extra is
                // added and the activity starts without "fileName". For example, tapping the
                // fourth row (position 3) sends "matthew5".
                if(position==0){
                    intent.putExtra("fileName","resolve");
                }
                if(position==1){
                    intent.putExtra("fileName","vow");
                }
                if(position==2){
                    intent.putExtra("fileName","1corint");
                }
                if(position==3){
                    intent.putExtra("fileName","matthew5");
                }
                if(position==4){
                    intent.putExtra("fileName","psalms23");
                }
                if(position==5){
                    intent.putExtra("fileName","closeeyes");
                }
                if(position==6){
                    intent.putExtra("fileName","ajutor");
                }
                if(position==7){
                    intent.putExtra("fileName", "bucurie");
                }
                if(position==8){
                    intent.putExtra("fileName", "lauda");
                }
                if(position==9){
                    intent.putExtra("fileName", "puritate");
                }
                if(position==10){
                    intent.putExtra("fileName", "rabdare");
                }
                if(position==11){
                    intent.putExtra("fileName", "rugaciune");
                }
                context.startActivity(intent);
            }
        });

        return view;
    }
}
