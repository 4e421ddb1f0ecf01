/*
 * Describes one row category with a name, an id, a picture URL and a Bitmap picture, all null
 * until set. The URL and the Bitmap are separate fields that this class never links, so fetching
 * the image and storing it with setpicture is up to callers.
 */
package com.evrovan.shanxisign.model;

import android.graphics.Bitmap;

//Meta中包含的rowname分类群
public class FirstType {

	private String rowName = null;
	private String rowId = null;
	private String pictureURL = null;
	private Bitmap picture = null;
	
	public void setrowName(String rowName) {
		this.rowName = rowName;
	}

	public String getrowName() {
		return this.rowName;
	}
	
	public void setrowId(String rowId) {
		this.rowId = rowId;
	}

	public String getrowId() {
		return this.rowId;
	}
	
	public void setpicture(Bitmap picture) {
		this.picture = picture;
	}

	public Bitmap getpicture() {
		return this.picture;
	}
	
	public void setpictureURL(String pictureURL) {
		this.pictureURL = pictureURL;
	}

	public String getpictureURL() {
		return this.pictureURL;
	}
}
