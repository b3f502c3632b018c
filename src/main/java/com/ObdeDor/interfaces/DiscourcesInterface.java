package com.ObdeDor.interfaces;

import com.ChristenResources.model.DiscorsesData;

/**
 * Tells the screen which folder row was tapped.
 */
public interface DiscourcesInterface {

	void discourcesData(DiscorsesData mDiscourcesData, int position);
}
