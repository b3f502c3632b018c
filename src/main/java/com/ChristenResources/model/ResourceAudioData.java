/*
 * Holds one audio resource. The name and path are set only by the constructor, while the two flags
 * start false and are the fields a list can change through their setters.
 */
package com.ChristenResources.model;

/**
 * One audio resource file: its name and path, with the row's checked and highlighted flags.
 */
public class ResourceAudioData {

	private String audio;
	private String path;
	/**
	 * The flags are kept on the data object, not on a view.
	 */
	private boolean positionArray;
	private boolean relativePositionArray;

	public ResourceAudioData(String audio, String path) {
		this.audio = audio;
		this.path = path;
	}

	public String getAudio() {
		return audio;
	}

	public String getPath() {
		return path;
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
