/*
 * An industry; industryName is what selection lists show and return.
 */
package com.ixnezo.project.bean;

/**
 * 行业
 */
public class Industry implements ItemDisplay {

	public String industryName;

	@Override
	public String getDisplayName() {
		return industryName;
	}
}
