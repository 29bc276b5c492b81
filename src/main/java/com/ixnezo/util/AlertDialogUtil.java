/*
 * Creates an AlertDialog whose whole content is the given view; it is returned unshown, so the
 * caller must call show.
 */
package com.ixnezo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 对话框工具
 */
public class AlertDialogUtil {

	/** 以 view 为内容的对话框, 关闭按钮等由 view 自己处理 */
	public static AlertDialog getAlertDialog(Context context, View view) {
		return new AlertDialog.Builder(context).setView(view).create();
	}
}
