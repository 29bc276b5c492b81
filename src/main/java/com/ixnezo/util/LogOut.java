/*
 * Logs debug and error lines through android.util.Log only while the shared isDebug flag is true;
 * a null message is logged as the text null.
 */
package com.ixnezo.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogOut {

	public static boolean isDebug = true;

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
