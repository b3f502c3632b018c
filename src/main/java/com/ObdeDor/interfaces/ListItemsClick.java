package com.ObdeDor.interfaces;

import com.ChristenResources.model.HymnsData;

/**
 * Tells the screen which hymn was tapped.
 */
public interface ListItemsClick {

	void getListClick(HymnsData hymnsData);
}
