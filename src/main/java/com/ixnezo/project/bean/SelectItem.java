/*
 * Wraps one string as an ItemDisplay, so that local string choices can use ItemDisplayAdapter.
 */
package com.ixnezo.project.bean;

/**
 * 本地字符串数组的选择项
 */
public class SelectItem implements ItemDisplay {

	public String name;

	public SelectItem(String name) {
		this.name = name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}
}
