/*
 * Holds one picture for the image viewer as a plain bean.
 */
package com.brasanix.forum.android.model;

/**
 * One picture of a post for the image viewer: its URL and the share text of its post.
 */
public class RichImageModel extends BaseModel {

	private static final long serialVersionUID = 1609534124417514280L;

	private String imageUrl;
	/**
	 * The share text of the post the picture belongs to, not a caption of the picture itself.
	 */
	private String imageDesc;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageDesc() {
		return imageDesc;
	}

	public void setImageDesc(String imageDesc) {
		this.imageDesc = imageDesc;
	}
}
