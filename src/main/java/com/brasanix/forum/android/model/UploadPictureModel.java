/*
 * Plain data holder extending BaseModel with a picture path, a save path and a long aid, each read
 * and written through its own getter and setter.
 */
package com.brasanix.forum.android.model;

public class UploadPictureModel extends BaseModel {

	private static final long serialVersionUID = -4249716058300622481L;

	private String picPath;
	private String savePath;
	private long aid;
	
	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

}
