package com.ChristenResources.model;

/**
 * One sermon row: the shown name and its link, with the row's checked and highlighted flags.
 */
public class DiscorsesAudioData {

	private String folder;
	private String link;
	private boolean positionArray;
	private boolean relativePositionArray;

	public DiscorsesAudioData(String folder, String link) {
		this.folder = folder;
		this.link = link;
	}

	public String getFolder() {
		return folder;
	}

	public String getLink() {
		return link;
	}

	public boolean getPositionArray() {
		return positionArray;
	}

	public void setPositionArray(boolean positionArray) {
		this.positionArray = positionArray;
	}

	public boolean getRelativePositionArray() {
		return relativePositionArray;
	}

	public void setRelativePositionArray(boolean relativePositionArray) {
		this.relativePositionArray = relativePositionArray;
	}
}
