package com.ObdeDor.interfaces;

import com.ChristenResources.model.VideoData;

/**
 * Tells the screen which video was tapped.
 */
public interface VideoInterface {

	void onVideoClicked(VideoData data);
}
