package com.ObdeDor.interfacses;

/**
 * Tells the screen which hymn collection was tapped.
 */
public interface Hymninterface {

	void humnsdataClicked(int position);
}
