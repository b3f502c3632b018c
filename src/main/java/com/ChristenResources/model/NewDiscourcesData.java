/*
 * Holds one sermon row. subfolder, audio, link and time are fixed by the constructor and have no
 * setters, while the two flags start false and are the only state a list can change.
 */
package com.ChristenResources.model;

/**
 * One row of the new sermons and sermon search lists, with the row's checked and highlighted flags.
 */
public class NewDiscourcesData {

	private String subfolder;
	private String audio;
	private String link;
	private String time;
	/**
	 * The flags are kept on the data object rather than on a view, so they stay with the row
	 * wherever it is shown.
	 */
	private boolean positionArray;
	private boolean relativePositionArray;

	public NewDiscourcesData(String subfolder, String audio, String link, String time) {
		this.subfolder = subfolder;
		this.audio = audio;
		this.link = link;
		this.time = time;
	}

	public String getSubfolder() {
		return subfolder;
	}

	public String getAudio() {
		return audio;
	}

	public String getLink() {
		return link;
	}

	public String getTime() {
		return time;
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
