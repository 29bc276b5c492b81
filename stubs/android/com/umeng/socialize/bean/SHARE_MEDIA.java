/*
 * Stand-in for UMeng's social SDK, which no registry serves here: the third-party platforms the
 * app signs in with and shares to.
 */
package com.umeng.socialize.bean;

/**
 * Platforms; toString() gives the lower-case platform name ("weixin", "qq", "sina").
 */
public enum SHARE_MEDIA {
	WEIXIN("weixin"), QQ("qq"), SINA("sina");

	private final String platName;

	SHARE_MEDIA(String platName) {
		this.platName = platName;
	}

	@Override
	public String toString() {
		return platName;
	}
}
