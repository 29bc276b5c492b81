/*
 * Holds the data of one carousel slide: a title, an image address, and an optional local resource
 * id.
 */
package com.ixnezo.bean;

/**
 * 轮播图数据, BannerView 按此显示: 有本地资源时显示资源, 否则加载图片地址
 */
public abstract class Banner {

	/** 轮播标题 */
	public abstract String getTitle();

	/** 图片地址 */
	public abstract String getUrl();

	/** 本地图片资源 id, 0 表示没有, 使用 getUrl */
	public int getResource() {
		return 0;
	}
}
