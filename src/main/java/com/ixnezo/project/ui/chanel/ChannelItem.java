package com.ixnezo.project.ui.chanel;

import java.io.Serializable;

/**
 * 频道bean
 */
public interface ChannelItem extends Serializable {
	/** 频道ID */
	 int getId();

	/** 频道名称 */
	 String getName();

	/** 排序ID */
	 int getOrderId();

	/** 是否已被选 */
	 int getSelected();

}
