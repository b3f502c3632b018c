/*
 * Holds the ten string fields of one listed video, taken in the constructor's order; only image
 * and youtube_id can be read back, through their getters.
 */
package com.ChristenResources.model;

/**
 * One Bible video as videos.php lists it.
 */
public class VideoData {

	private String id;
	private String title;
	private String description;
	private String type;
	private String youtube_id;
	private String image;
	private String language;
	private String doctrine;
	private String comfort;
	private String featured;

	/**
	 * All ten parameters are strings, so arguments passed in the wrong order still compile and
	 * land in the wrong fields.
	 */
	public VideoData(String id, String title, String description, String type, String youtube_id,
			String image, String language, String doctrine, String comfort, String featured) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.type = type;
		this.youtube_id = youtube_id;
		this.image = image;
		this.language = language;
		this.doctrine = doctrine;
		this.comfort = comfort;
		this.featured = featured;
	}

	public String getImage() {
		return image;
	}

	public String getYoutube_id() {
		return youtube_id;
	}
}
