package com.ObdeDor.interfaces;

import android.widget.TextView;

import com.ChristenResources.model.NewDiscourcesData;

/**
 * Tells the screen which new or found sermon row was tapped, with the row's title view.
 */
public interface NewDiscourceInterface {

	void newDiscourceInterface(NewDiscourcesData newDiscourcesData, int position, TextView textForColor);
}
