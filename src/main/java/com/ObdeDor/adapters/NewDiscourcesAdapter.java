/*
 * Binds a list of NewDiscourcesData into rows that show a title with its subfolder and age, a
 * check box, and a red title on the row last tapped. Each item carries two flags, one for the
 * check box and one for the red title, and getView redraws both from them on every bind so
 * recycled rows show the right state. Checked positions are also kept, as strings, in a static
 * list that the constructor empties. The tapped title view and its position live in the Validator
 * instance, written by saveView and read by the no-argument getView, and a row tap sends the item
 * to NewDiscourceInterface.
 */
package com.ObdeDor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ChristenResources.model.NewDiscourcesData;
import com.ObdeDor.constants.Validator;
import com.ObdeDor.interfaces.NewDiscourceInterface;
import com.ResurseCrestine.R;

import java.util.ArrayList;

public class NewDiscourcesAdapter extends BaseAdapter{
	private ArrayList<NewDiscourcesData> newDiscources;
	/**
	 * Static, so each new adapter empties it; checked positions are held as decimal strings, so
	 * row 4 is stored as "4".
	 */
	public static ArrayList<String> newcheckCheckedPosition = new ArrayList<String>();
	Context mcontext;
	boolean checkPostion;
	NewDiscourceInterface newDiscourceInterface;
	int selectedPosition;
	Validator mvalidator ;

	public NewDiscourcesAdapter(Context mcontext,
			ArrayList<NewDiscourcesData> newDiscources,
			NewDiscourceInterface newDiscourceInterface) {
		if (newcheckCheckedPosition.size() > 0) {
			newcheckCheckedPosition.clear();
		}
		this.newDiscources = newDiscources;
		this.mcontext = mcontext;
		mvalidator = Validator.getInstance();
		mvalidator.setContext(mcontext);
		// No title is stored and the stored position starts at 0, so a row tapped in an earlier
		// list is not taken for one of this list.
		mvalidator.setTextView(null);
		mvalidator.setSelectedPosition(0);
		this.newDiscourceInterface = newDiscourceInterface;
		// Both flags start false, so no row opens checked or red even when the same data objects
		// were shown before.
		for(int i=0;i<newDiscources.size();i++){
			newDiscources.get(i).setPositionArray(false);
			newDiscources.get(i).setRelativePositionArray(false);
		
		}
	}

	@Override
	public int getCount() {
		return newDiscources.size();
	}

	@Override
	public NewDiscourcesData getItem(int position) {
		return newDiscources.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	class ViewHolder {
		
		TextView textViewUsername;
		RelativeLayout rl_main;
		CheckBox checkBox;
		Button btn_morningDevotional_right;
		

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		LayoutInflater inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflation and the findViewById lookups happen only for a new row; a recycled row brings
		// its ViewHolder back through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.discource_audio_adapter,
					parent, false);

			viewHolder = new ViewHolder();
			viewHolder.textViewUsername = (TextView) convertView
					.findViewById(R.id.tv_morningdevotional_titles);
			viewHolder.rl_main =  (RelativeLayout) convertView.findViewById(R.id.rl_devotional_row);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);

			viewHolder.btn_morningDevotional_right = (Button) convertView
					.findViewById(R.id.btn_morningDevotional_right);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is removed before setChecked so that restoring a recycled row's state does
		// not fire the listener bound to its previous position and change another item's flag.
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		if (newDiscources.get(position).getPositionArray()) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		// The click handler only moves the flag; the red colour is applied here when the row is
		// next bound.
		if (newDiscources.get(position).getRelativePositionArray()) {
			viewHolder.textViewUsername.setTextColor(Color.RED);
		} else {
			viewHolder.textViewUsername.setTextColor(Color.BLACK);
		}
		viewHolder.btn_morningDevotional_right.setVisibility(View.INVISIBLE);
		
		viewHolder.checkBox.setTag(position);
		// The listener captures this bind's position, so a check updates this item's flag and the
		// static list, and notifyDataSetChanged then rebinds every row from the flags.
		viewHolder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						if (isChecked) {
							viewHolder.checkBox.setChecked(true);
							newcheckCheckedPosition.add(position + "");
							newDiscources.get(position).setPositionArray(true);
							notifyDataSetChanged();
						} else {
							viewHolder.checkBox.setChecked(false);
							// The argument is a String, so this is remove(Object): it drops the
							// first equal entry, not the element at that index.
							newcheckCheckedPosition.remove(position + "");
							newDiscources.get(position).setPositionArray(false);
							notifyDataSetChanged();
						}

					}
				});

		// For a getTime() of 3, the row reads "title - subfolder - added 3 days ago", with the
		// subfolder bold and the added part red.
		String status;
		status = "<font color='#EE0000'> - added "
				+ newDiscources.get(position).getTime() + " days ago</font>";
		// The tag holds the raw audio value, apart from the formatted text.
		viewHolder.textViewUsername.setTag(newDiscources.get(position).getAudio());
		viewHolder.textViewUsername.setText(Html.fromHtml(newDiscources
				.get(position).getAudio() + "<b> - " +
		        newDiscources.get(position).getSubfolder()  +"</b>" + " "+status));

		// Captured at bind time, so the click sends the item bound to this position.
		final NewDiscourcesData mNewDiscources = getItem(position);
		viewHolder.rl_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A null stored view means no tap since the constructor, so this row becomes the
				// stored one and its own title view goes to the callback.
				if (getView() == null){
					saveView(viewHolder.textViewUsername, position);
					newDiscourceInterface.newDiscourceInterface(mNewDiscources, position,getView());
				 	newDiscources.get(position).setRelativePositionArray(true);
				}else {
					// Tapping the stored position again skips the callback. Otherwise the old title
					// goes black and the red flag moves from the stored position to this one.
					if(position != mvalidator.getSelectedPosition()) {
						getView().setTextColor(Color.BLACK);
						newDiscourceInterface.newDiscourceInterface(mNewDiscources, position,viewHolder.textViewUsername);
					 	newDiscources.get(mvalidator.getSelectedPosition()).setRelativePositionArray(false);
					 	newDiscources.get(position).setRelativePositionArray(true);
					}
					saveView(viewHolder.textViewUsername, position);
				}
		}
	    }); 
		return convertView;
	}
	
	/**
	 * Writes both into the Validator instance, which is where the click handler later reads the
	 * previous tap from.
	 */
	protected void saveView(TextView tvName, int position){
		mvalidator.setTextView(tvName);
		mvalidator.setSelectedPosition(position);
	}
	
    /**
     * This no-argument overload is not the adapter's getView(int, View, ViewGroup); it returns the
     * TextView last passed to saveView, which is null right after the constructor.
     */
    protected TextView getView(){
		return mvalidator.getTextView();
	}
	
}
