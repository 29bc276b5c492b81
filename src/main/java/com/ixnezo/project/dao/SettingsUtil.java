/*
 * Static getters and setters for three user settings kept in the settings SharedPreferences file:
 * summaries in news lists, the body font level and push notifications. Until a value is saved, the
 * defaults apply: summaries shown, level 2, and notifications on.
 */
package com.ixnezo.project.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户设置: 列表显示摘要, 正文字号, 推送通知. 保存在 SharedPreferences
 */
public class SettingsUtil {

	private static final String SP_NAME = "settings";
	private static final String KEY_SHOW_DESC = "showDesc", KEY_FONT = "font", KEY_NOTIFY = "notify";

	/** 字号档位 0-4 的名称 */
	private static final String[] FONT_TITLES = { "特小", "小", "中", "大", "特大" };
	/** 默认字号档位 */
	private static final int FONT_DEFAULT = 2;

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/** 新闻列表是否显示摘要, 默认显示 */
	public static boolean getShowDesc(Context context) {
		return getSp(context).getBoolean(KEY_SHOW_DESC, true);
	}

	public static void setShowDesc(Context context, boolean showDesc) {
		getSp(context).edit().putBoolean(KEY_SHOW_DESC, showDesc).commit();
	}

	/** 正文字号档位 0-4 */
	public static int getFontSet(Context context) {
		return getSp(context).getInt(KEY_FONT, FONT_DEFAULT);
	}

	/** 当前字号档位的名称 */
	public static String getFontSetTitle(Context context) {
		// The stored level is used as an array index, so a value outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException. setFont does not check the range.
		return FONT_TITLES[getFontSet(context)];
	}

	/** 保存字号档位 0-4 */
	public static void setFont(Context context, int level) {
		// Like the other setters, this uses commit, so the value is on disk when the call returns.
		getSp(context).edit().putInt(KEY_FONT, level).commit();
	}

	/** 是否接收推送通知, 默认接收 */
	public static boolean getNotify(Context context) {
		return getSp(context).getBoolean(KEY_NOTIFY, true);
	}

	public static void setNotify(Context context, boolean notify) {
		getSp(context).edit().putBoolean(KEY_NOTIFY, notify).commit();
	}
}
