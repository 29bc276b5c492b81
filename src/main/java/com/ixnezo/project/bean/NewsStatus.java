/*
 * A news item's comment count and the current user's like and favorite flags.
 */
package com.ixnezo.project.bean;

/**
 * 新闻状态: 评论数, 当前用户是否点赞, 是否收藏
 */
public class NewsStatus {

	public int commentSum;
	public boolean isAgree;
	public boolean isCollect;
}
