package com.ObdeDor.interfaces;

import android.widget.TextView;

import com.ChristenResources.model.DiscorsesAudioData;

/**
 * Tells the screen which sermon row was tapped, with the row's title view.
 */
public interface DiscourcesAudioInterface {

	void discourcesAudioData(DiscorsesAudioData discorsesAudioData, int position, TextView txtView);
}
