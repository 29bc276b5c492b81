/*
 * Describes an IPhoto fixed at construction: a photo with a path, or a placeholder with a null
 * path and a resource id.
 */
package com.ixnezo.project.bean;

/**
 * 图片
 */
public class Photo implements IPhoto {

	private String photoPath;
	private int photoRes;

	public Photo(String photoPath, int photoRes) {
		this.photoPath = photoPath;
		this.photoRes = photoRes;
	}

	@Override
	public String getPhotoPath() {
		return photoPath;
	}

	@Override
	public int getPhotoRes() {
		return photoRes;
	}
}
