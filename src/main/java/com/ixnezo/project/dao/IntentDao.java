/*
 * Opens the forget-password page, passing false as the flag of
 * ForgetPasswordActivity.startActivity.
 */
package com.ixnezo.project.dao;

import android.content.Context;

import com.ixnezo.project.ui.ForgetPasswordActivity;

/**
 * 页面跳转
 */
public class IntentDao {

	/** 打开忘记密码(重置密码)页面 */
	public static void openForgetPassword(Context context) {
		ForgetPasswordActivity.startActivity(context, false);
	}
}
