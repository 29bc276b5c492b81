/*
 * One system message: its id, content, optional news link, send time and read flag.
 */
package com.ixnezo.project.bean;

/**
 * 系统消息(站内信)
 */
public class Messages {

	public String sysMsgId;
	public String sysMsgContent;
	/** 点击打开的新闻地址, 可为空 */
	public String sysMsgUrl;
	/** 发送时间 yyyy-MM-dd HH:mm:ss */
	public String createTime;
	/** 1 已读 */
	public int isRead;
}
