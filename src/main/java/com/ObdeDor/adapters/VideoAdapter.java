/*
 * Shows each VideoData as a thumbnail that Picasso loads from getImage(), and reports a tap on the
 * thumbnail to VideoInterface.onVideoClicked with that item.
 */
package com.ObdeDor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ChristenResources.model.VideoData;
import com.ObdeDor.interfaces.VideoInterface;
import com.ResurseCrestine.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {
	ArrayList<VideoData> videoData;
	private Context context;
	VideoInterface mvideoInterface;

	public VideoAdapter(ArrayList<VideoData> videoData, Context context,
			VideoInterface mvideoInterface) {
		this.videoData = videoData;
		this.context = context;
		this.mvideoInterface = mvideoInterface;
	}

	@Override
	public int getCount() {
		return videoData.size();
	}

	@Override
	public VideoData getItem(int position) {
		return videoData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Inflates only when no view is recycled; the layout is given no parent, so its root
		// layout params are not applied from the list.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.video_images, null);
		}
		// The image view is looked up on every bind because no holder is kept. Picasso replaces
		// any image left from the row's earlier position, and noFade shows it without the fade-in.
		ImageView videoImage = (ImageView) vi.findViewById(R.id.videoImage);
		Picasso.with(context).load(videoData.get(position).getImage()).noFade()
				.into(videoImage);
		// Captured at bind time, so the listener set on a recycled view sends the item for the
		// current position.
		final VideoData mvideoData = getItem(position);
		videoImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mvideoInterface.onVideoClicked(mvideoData);
				
			}
		});
		
		return vi;
	}
}
