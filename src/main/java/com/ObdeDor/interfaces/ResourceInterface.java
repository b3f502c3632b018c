package com.ObdeDor.interfaces;

import android.widget.TextView;

import com.ChristenResources.model.ResourceAudioData;

/**
 * Tells the screen which audio resource row was tapped.
 */
public interface ResourceInterface {

	void resourceLink(ResourceAudioData mResourceAudio, int relativePosition, TextView tv);
}
