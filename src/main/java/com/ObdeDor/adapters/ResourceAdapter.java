/*
 * Binds ResourceAudioData items into rows with a title, a check box and a highlight on the last
 * tapped row. Each item holds a check flag and a highlight flag that getView reads on every bind,
 * and checked positions are also recorded as strings in a static list. The highlighted row is
 * tracked by lastPos inside the adapter. A tap moves the flag, calls
 * ResourceInterface.resourceLink with a null view and rebinds the whole list.
 * setRelativePositionArray lets outside code mark a row, so that the next tap clears it.
 */
package com.ObdeDor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ChristenResources.model.ResourceAudioData;
import com.ObdeDor.constants.Validator;
import com.ObdeDor.interfaces.ResourceInterface;
import com.ResurseCrestine.R;

import java.util.ArrayList;

public class ResourceAdapter extends BaseAdapter {
	private ArrayList<ResourceAudioData> audioDataList;
	/**
	 * Static and emptied by each constructor; positions are stored as decimal strings, so row 2 is
	 * stored as "2".
	 */
	public static ArrayList<String> checkedPosition = new ArrayList<String>();
	Context mcontext;
	boolean checkPostion;
	ResourceInterface resourceInterface;
	int selectedPosition;
	Validator mvalidator ;
	TextView LastSelectedView = null;
	/**
	 * Position of the highlighted row, or -1 when no row has been tapped or marked since
	 * construction.
	 */
	int lastPos = -1;

	public ResourceAdapter(Context mcontext,
			ArrayList<ResourceAudioData> audioDataList, ResourceInterface resourceInterface) {
		if (checkedPosition.size() > 0) {
			checkedPosition.clear();
		}
		// Only the context is given to Validator; the text view and position stored there are left
		// as they are.
		this.mcontext = mcontext;
		mvalidator = Validator.getInstance();
		mvalidator.setContext(mcontext);
		this.audioDataList = audioDataList;
		this.mcontext = mcontext;
		this.resourceInterface = resourceInterface;
		// Every item starts unchecked and unhighlighted, so a reused list does not carry old
		// state.
		for(int i=0;i<audioDataList.size();i++){
			audioDataList.get(i).setPositionArray(false);
			audioDataList.get(i).setRelativePositionArray(false);
		}
	}

	@Override
	public int getCount() {
		return audioDataList.size();
	}

	@Override
	public ResourceAudioData getItem(int position) {
		return audioDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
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
		viewHolder.checkBox.setTag(position);
		viewHolder.btn_morningDevotional_right.setVisibility(View.INVISIBLE);
	    	// Removing the listener first keeps setChecked below from firing a listener bound to
	    	// the row's previous position.
	    	viewHolder.checkBox.setOnCheckedChangeListener(null); 
		if (audioDataList.get(position).getPositionArray()) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		// Highlighted rows get red bold italic sans serif. Others are reset to black, normal and
		// default, which a recycled row needs after it has shown a highlight.
		if (audioDataList.get(position).getRelativePositionArray()) {
			viewHolder.textViewUsername.setTextColor(Color.RED);
			viewHolder.textViewUsername.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD_ITALIC);
		} else {
			viewHolder.textViewUsername.setTextColor(Color.BLACK);
			viewHolder.textViewUsername.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
		}
		viewHolder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						if (isChecked) {
							viewHolder.checkBox.setChecked(true);
							checkedPosition.add(position + "");
							audioDataList.get(position).setPositionArray(true);
							notifyDataSetChanged();
						} else {
							viewHolder.checkBox.setChecked(false);
							// The argument is a String, so remove(Object) drops the first equal
							// entry rather than an index.
							checkedPosition.remove(position + "");
							audioDataList.get(position).setPositionArray(false);
							notifyDataSetChanged();
						}

					}
				});

		viewHolder.textViewUsername.setTag(audioDataList.get(position).getAudio());
		viewHolder.textViewUsername.setText(audioDataList.get(position).getAudio());
		
		
		final ResourceAudioData mresourceData = getItem(position);
		viewHolder.rl_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception, from the callback or from a list access, is printed and
				// swallowed, and the notifyDataSetChanged below is then skipped.
				try{
					if (lastPos == -1) {
						resourceInterface.resourceLink(mresourceData, position,null);
					 	audioDataList.get(position).setRelativePositionArray(true);
					 	lastPos = position;
					}else {
						resourceInterface.resourceLink(mresourceData, position,null);
						audioDataList.get(position).setRelativePositionArray(true);
						audioDataList.get(lastPos).setRelativePositionArray(false);
						lastPos = position;
					}
					// Needed because the flags change the look only when rows are bound again.
					notifyDataSetChanged();
				}catch(Exception e){
					e.printStackTrace();
				}
		}
	 });

		return convertView;
	}
	
	
	 /**
	  * Sets one item's highlight flag without rebinding. Passing true also moves lastPos there, so
	  * the next tap clears it; passing false leaves lastPos unchanged.
	  */
	 public void setRelativePositionArray(int position,boolean check) {
	    audioDataList.get(position).setRelativePositionArray(check);
	    if(check){
	    	lastPos = position;
	    }
	    }
	
	/**
	 * Writes the view and position into the Validator instance; the click handler in this class
	 * works from lastPos instead.
	 */
	protected void saveView(TextView tvName,int position){
		mvalidator.setTextView(tvName);
		mvalidator.setSelectedPosition(position);
	}
	
    protected TextView getView(){
		return mvalidator.getTextView();
	}
	
}
