/*
 * One entry of the share menu: an icon resource id and its label.
 */
package com.ixnezo.project.bean;

/**
 * 分享菜单的一项: 图标和文字
 */
public class ShareItem {

	/** 图标资源 id */
	public int resIcon;
	public String text;

	public ShareItem(int resIcon, String text) {
		this.resIcon = resIcon;
		this.text = text;
	}
}
