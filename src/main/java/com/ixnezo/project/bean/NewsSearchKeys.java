/*
 * One search keyword, held in keywordName.
 */
package com.ixnezo.project.bean;

/**
 * 搜索关键字
 */
public class NewsSearchKeys {

	public String keywordName;
}
