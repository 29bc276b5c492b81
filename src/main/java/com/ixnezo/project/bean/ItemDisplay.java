package com.ixnezo.project.bean;

/**
 * 选择列表的一项
 */
public interface ItemDisplay {

	/** 列表中显示的名称, 也是选择的结果 */
	String getDisplayName();
}
