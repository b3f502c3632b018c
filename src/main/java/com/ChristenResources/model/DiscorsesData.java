package com.ChristenResources.model;

/**
 * One folder row of the audio sermons and audio resources lists.
 */
public class DiscorsesData {

	private String folder;

	public DiscorsesData(String folder) {
		this.folder = folder;
	}

	public String getFolder() {
		return folder;
	}
}
