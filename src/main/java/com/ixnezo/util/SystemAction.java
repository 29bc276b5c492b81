/*
 * Starts system screens through Intents: callTel opens the dialer for a number, optionally after a
 * confirm dialog, and sendMail opens a mail composer with recipient, subject and an optional body.
 * ACTION_DIAL only fills in the number; the user still places the call.
 */
package com.ixnezo.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 通过系统的 Intent 打电话, 发邮件
 */
public class SystemAction {

	/**
	 * 打开拨号界面拨打电话
	 * 
	 * @param tel
	 *            电话号码
	 * @param confirm
	 *            是否先弹框确认
	 * @param confirmMsg
	 *            确认框的内容, 为空时显示号码
	 */
	public static void callTel(final Context context, final String tel, boolean confirm, String confirmMsg) {
		if (!confirm) {
			dial(context, tel);
			return;
		}
		// Without confirmMsg the dialog asks 拨打 followed by the number; only the positive button
		// dials, while the negative one just closes.
		new AlertDialog.Builder(context).setMessage(TextUtils.isEmpty(confirmMsg) ? "拨打 " + tel + " ?" : confirmMsg)
				.setNegativeButton("取消", null).setPositiveButton("拨打", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dial(context, tel);
					}
				}).show();
	}

	private static void dial(Context context, String tel) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	/**
	 * 打开邮件应用写邮件
	 * 
	 * @param address
	 *            收件人
	 * @param subject
	 *            主题
	 * @param content
	 *            正文, 可为null
	 */
	public static void sendMail(Context context, String address, String subject, String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (content != null) {
			intent.putExtra(Intent.EXTRA_TEXT, content);
		}
		// If no app handles mailto, the exception is caught and a toast is shown instead of
		// crashing.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以发送邮件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
