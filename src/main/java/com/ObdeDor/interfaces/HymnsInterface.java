package com.ObdeDor.interfaces;

/**
 * Tells the screen which collection tile was tapped.
 */
public interface HymnsInterface {

	void FolderPosition(int position);
}
