/*
 * Exposes a news channel through ChannelItem: id, name, order and selected state map to titleId,
 * titleName, orderId and selected.
 */
package com.ixnezo.project.bean;

import com.ixnezo.project.ui.chanel.ChannelItem;

/**
 * 新闻频道
 */
public class NewsTag implements ChannelItem {

	private static final long serialVersionUID = 1L;

	public int titleId;
	public String titleName;
	/** 排序 */
	public int orderId;
	/** 是否已被选 */
	public int selected;

	@Override
	public int getId() {
		return titleId;
	}

	@Override
	public String getName() {
		return titleName;
	}

	@Override
	public int getOrderId() {
		return orderId;
	}

	@Override
	public int getSelected() {
		return selected;
	}

	@Override
	public String toString() {
		// Prints only id and name; orderId and selected are left out.
		return "NewsTag [titleId=" + titleId + ", titleName=" + titleName + "]";
	}
}
