/*
 * Binds NewDiscourcesData search results into rows showing a title with a bold subfolder, a check
 * box, and a red title on the last tapped row. The constructor resets each item's check and
 * highlight flags, and getView reads them on every bind; checks are also kept as position strings
 * in a static list. The last tapped title view and its position are kept in the Validator instance
 * through saveView and the no-argument getView. A tap passes the item, its position and a title
 * view to NewDiscourceInterface.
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

public class SearchAdapter extends BaseAdapter{
	private ArrayList<NewDiscourcesData> newDiscources;
	/**
	 * Static and emptied by each constructor; a checked row 5 is stored as "5".
	 */
	public static ArrayList<String> newcheckCheckedPosition = new ArrayList<String>();
	Context mcontext;
	boolean checkPostion;
	NewDiscourceInterface newDiscourceInterface;
	int selectedPosition;
	Validator mvalidator ;

	public SearchAdapter(Context mcontext,
			ArrayList<NewDiscourcesData> newDiscources,
			NewDiscourceInterface newDiscourceInterface) {
		if (newcheckCheckedPosition.size() > 0) {
			newcheckCheckedPosition.clear();
		}
		this.newDiscources = newDiscources;
		this.mcontext = mcontext;
		// Only the stored view is reset, not the stored position: the first tap sees a null view
		// and overwrites the position, so the old value is never compared.
		mvalidator = Validator.getInstance();
		// A new list starts with no tapped row, so a row stored by an earlier list is not used.
		mvalidator.setTextView(null);
		this.newDiscources = newDiscources;
		this.mcontext = mcontext;
		this.newDiscourceInterface = newDiscourceInterface;
		// Every item starts unchecked and unhighlighted.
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
		// Every row reports id 0.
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
		// not fire a listener tied to its previous position.
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		if (newDiscources.get(position).getPositionArray()) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		// Only the colour is set here; the click handler moves the flag, and this line shows it
		// when the row is next bound.
		if (newDiscources.get(position).getRelativePositionArray()) {
			viewHolder.textViewUsername.setTextColor(Color.RED);
		} else {
			viewHolder.textViewUsername.setTextColor(Color.BLACK);
		}
		viewHolder.btn_morningDevotional_right.setVisibility(View.INVISIBLE);
		
		viewHolder.checkBox.setTag(position);
		// The listener captures this bind's position. After it updates the flag and the static
		// list, notifyDataSetChanged redraws all rows from the flags.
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
							// The argument is a String, so remove(Object) drops the first equal
							// entry, not the element at an index.
							newcheckCheckedPosition.remove(position + "");
							newDiscources.get(position).setPositionArray(false);
							notifyDataSetChanged();
						}

					}
				});

		viewHolder.textViewUsername.setTag(newDiscources.get(position).getAudio());
		// With audio "A" and subfolder "B", the row shows "A - B" with B in bold; no age text is
		// added here.
		viewHolder.textViewUsername.setText(Html.fromHtml(newDiscources
				.get(position).getAudio() + "<b> - " +
		        newDiscources.get(position).getSubfolder() + "</b>"));

		// Captured at bind time, so the click sends the item bound to this position.
		final NewDiscourcesData mNewDiscources = getItem(position);
		viewHolder.rl_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A null stored view means no tap since construction, so this row is stored first
				// and its own title view goes to the callback.
				if (getView() == null){
					saveView(viewHolder.textViewUsername, position);
					newDiscourceInterface.newDiscourceInterface(mNewDiscources, position,getView());
				 	newDiscources.get(position).setRelativePositionArray(true);
				}else {
					// A repeat tap on the stored position skips the callback. The stored view and
					// position are still refreshed below.
					if(position != mvalidator.getSelectedPosition()) {
						// With stored position 1 and a tap on row 4, the stored title goes black,
						// item 1 loses the flag, item 4 gains it, and saveView then stores 4; row
						// 4 turns red when it is rebound.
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
	 * Writes the view and position into the Validator instance, which the click handler reads on
	 * the next tap.
	 */
	protected void saveView(TextView tvName, int position){
		mvalidator.setTextView(tvName);
		mvalidator.setSelectedPosition(position);
	}
	
    /**
     * This overload is not the adapter's getView(int, View, ViewGroup); it returns the TextView
     * last passed to saveView, which is null after the constructor.
     */
    protected TextView getView(){
		return mvalidator.getTextView();
	}
	
}
