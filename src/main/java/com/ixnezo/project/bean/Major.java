/*
 * A major; prefessionName is what selection lists show and return.
 */
package com.ixnezo.project.bean;

/**
 * 专业
 */
public class Major implements ItemDisplay {

	public String prefessionName;

	@Override
	public String getDisplayName() {
		return prefessionName;
	}
}
