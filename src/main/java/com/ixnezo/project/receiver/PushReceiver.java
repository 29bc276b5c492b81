/*
 * Handles only the JPush broadcast for an opened notification, starting IndexActivity with the
 * push's extra string copied over; other actions are ignored.
 */
package com.ixnezo.project.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.ixnezo.project.ui.IndexActivity;

/**
 * 用户点开推送通知后打开首页, 由首页根据附加信息跳转
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, IndexActivity.class);
			i.putExtra(JPushInterface.EXTRA_EXTRA, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			// NEW_TASK is needed to start an activity from a receiver's context. SINGLE_TOP hands
			// the intent to an IndexActivity already on top instead of stacking a new one.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(i);
		}
	}
}
