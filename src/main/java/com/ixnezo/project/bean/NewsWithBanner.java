package com.ixnezo.project.bean;

import java.util.List;

/**
 * 一页新闻列表, 以及该频道的轮播广告
 */
public class NewsWithBanner {

	/** 轮播广告 */
	public List<News> advertList;
	/** 新闻 */
	public List<News> rows;
}
