package com.ixnezo.project.bean;

/**
 * 图片列表的一项: 本地路径或网络地址; 没有路径时是显示资源图的占位项(如"添加")
 */
public interface IPhoto {

	/** 本地路径或 http 地址, 占位项为 null */
	String getPhotoPath();

	/** 占位项显示的资源 id, 图片项为 0 */
	int getPhotoRes();
}
