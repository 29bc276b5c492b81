/*
 * Describes a news item that also serves as a carousel slide. As a Banner, its title is newsTitle
 * and its image address is imgUrl, and the inherited getResource of 0 makes slides load imgUrl. It
 * is Serializable so that it can be passed whole between components.
 */
package com.ixnezo.project.bean;

import com.ixnezo.bean.Banner;

import java.io.Serializable;

/**
 * 新闻, 也用作轮播图(advertList)的一项
 */
public class News extends Banner implements Serializable {

	private static final long serialVersionUID = 1L;

	public String newsId;
	/** 详情页地址 */
	public String newsUrl;
	public String newsTitle;
	/** 不显示摘要时的标题 */
	public String longTitle;
	/** 摘要 */
	public String newsDescribe;
	public String imgUrl;
	/** 发布者 */
	public String newsPubliser;
	/** 发布时间 yyyy-MM-dd HH:mm:ss */
	public String newsDate;
	/** 0 原创 1 专家观点 2 转载 3 国际热讯 */
	public int newsType;
	/** 转载来源 (newsType 2) */
	public String reprintedSource;
	/** 2 左图 3 大图 4 无图 */
	public int showType;

	@Override
	public String getTitle() {
		return newsTitle;
	}

	@Override
	public String getUrl() {
		return imgUrl;
	}
}
