/*
 * Holds the full channel list and the channels the user chose.
 */
package com.ixnezo.project.bean;

import java.util.List;

/**
 * 用户频道: 全部频道和用户选的频道
 */
public class GsonMyTags {

	public List<NewsTag> allTitleList;
	public List<NewsTag> myTitleList;
}
