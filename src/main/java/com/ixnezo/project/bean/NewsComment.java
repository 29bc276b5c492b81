/*
 * One comment with its author, text, commented news and like state; CommentAdapter changes
 * agreeSum and isAgree after a successful like.
 */
package com.ixnezo.project.bean;

/**
 * 新闻评论, 也用于我的评论列表
 */
public class NewsComment {

	public String commentId;
	/** 评论人头像 */
	public String commentImg;
	/** 评论人 */
	public String commentUser;
	public String commentTime;
	public String commentContent;
	/** 评论的新闻 */
	public String newsId;
	public String newsUrl;
	public String newsTitle;
	/** 点赞数 */
	public int agreeSum;
	/** 当前用户是否赞过 */
	public boolean isAgree;
}
