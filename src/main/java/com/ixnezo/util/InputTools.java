/*
 * Hides the soft keyboard for the window that holds a given view, either at once or 100 ms later
 * through the view's message queue, so that focus changes can settle first.
 */
package com.ixnezo.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class InputTools {

	/**
	 * 隐藏键盘
	 * 
	 * @param v
	 *            当前窗口中的任一View
	 */
	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 稍后隐藏键盘: 等窗口或对话框的焦点切换完成后再隐藏, 否则键盘会被重新弹出
	 */
	public static void TimerHideKeyboard(final View v) {
		v.postDelayed(new Runnable() {

			@Override
			public void run() {
				HideKeyboard(v);
			}
		}, 100);
	}
}
