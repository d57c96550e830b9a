/*
 * Serializable holder for one ad: MCAdHelper.getAdList fills each field through its setter from
 * the service reply, and MCAdExhibitionHelper.setAdViewBox reads the fields to build the ad view;
 * no value is checked on the way in.
 */
package com.brasanix.ad.android.model;

import java.io.Serializable;

/**
 * One ad of the ad service: the place it is shown (position), its text (type 1) or image
 * (type 2), and the link a tap opens.
 */
public class AdModel implements Serializable {

	/**
	 * A fixed value, so a serialized AdModel stays readable as long as the field set does not
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * setAdViewBox loads imageUrl only for this type; an ad of any other type shows just its
	 * title.
	 */
	public static final int TYPE_IMAGE = 2;

	private int position;
	private int type;
	private String title;
	private String imageUrl;
	private String linkUrl;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
