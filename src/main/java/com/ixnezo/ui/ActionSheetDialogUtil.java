/*
 * Wraps a plain Dialog whose window sits at the bottom of the screen at full width, has no title
 * and a transparent background, and shows the caller's view; touching outside closes it.
 */
package com.ixnezo.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 从底部弹出的对话框, 内容为调用者给的 contentView (按钮的点击由调用者处理)
 */
public class ActionSheetDialogUtil {

	private Dialog dialog;

	public ActionSheetDialogUtil(Context context, View contentView) {
		dialog = new Dialog(context);
		// The no-title feature has to be requested before setContentView, because Android refuses
		// feature requests once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
