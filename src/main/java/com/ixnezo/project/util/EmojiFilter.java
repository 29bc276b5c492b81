/*
 * Scans a string one Unicode code point at a time and returns true at the first one inside the
 * listed emoji ranges or joiner characters; null gives false.
 */
package com.ixnezo.project.util;

/**
 * 表情符号检查, 输入中暂不支持表情
 */
public class EmojiFilter {

	/** 是否含有表情符号 */
	public static boolean containsEmoji(String source) {
		if (source == null) {
			return false;
		}
		for (int i = 0; i < source.length();) {
			int codePoint = source.codePointAt(i);
			if (isEmoji(codePoint)) {
				return true;
			}
			// Stepping by charCount reads a surrogate pair, such as U+1F600 stored as two chars,
			// as one code point.
			i += Character.charCount(codePoint);
		}
		return false;
	}

	private static boolean isEmoji(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) // 表情, 交通, 旗帜等
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号, 装饰符号
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF) // 技术符号(⌚⏰)
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // 箭头, 星星(⭐)
				|| codePoint == 0xFE0F || codePoint == 0x200D || codePoint == 0x20E3; // 表情的变体/连接符
	}
}
