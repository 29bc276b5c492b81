/*
 * Shows and hides one loading dialog per UIUtil instance, using the loading_process_dialog_anim
 * layout with its text hidden. The dialog is built on the first showProgressDialog call with that
 * call's context and reused afterwards, so contexts passed later are ignored;
 * dismissProgressDialog only hides it and keeps it for the next show.
 */
package com.ixnezo.project.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.yjlc.yingshi.R;

/**
 * 加载进度对话框, 与 BaseActivity 的进度框相同的样式, 供 Fragment 等使用
 */
public class UIUtil {

	private AlertDialog progressDialog;

	/** 显示进度框, 已经显示时不重复显示 */
	public void showProgressDialog(Context context) {
		if (progressDialog == null) {
			View progressView = LayoutInflater.from(context).inflate(R.layout.loading_process_dialog_anim, null);
			progressView.findViewById(R.id.tvProgress).setVisibility(View.GONE);
			progressDialog = new AlertDialog.Builder(context).create();
			// The window exists only after the first show, so the view is set after it.
			progressDialog.show();
			progressDialog.getWindow().setContentView(progressView);
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
