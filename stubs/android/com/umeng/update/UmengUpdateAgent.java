/*
 * Stand-in for UMeng's update agent, which no registry serves here: there is no update server;
 * every check answers "no update" unless a test has called setNewVersion.
 */
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Update check. When a newer version is known it is offered in a dialog, as the real agent does.
 */
public class UmengUpdateAgent {

	/** Answer of a check. */
	public interface UpdateListener {
		void onUpdateReturned(boolean hasUpdate, String version);
	}

	private static String newVersion;

	/** Test hook: the version the next checks find; null for none. */
	public static void setNewVersion(String version) {
		newVersion = version;
	}

	/** Checks in the background; an update is only offered in the dialog. */
	public static void update(Context context) {
		update(context, null);
	}

	/** Checks, offers an update in the dialog and tells the listener on the main thread. */
	public static void update(final Context context, final UpdateListener listener) {
		final String version = newVersion;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				boolean hasUpdate = version != null;
				if (hasUpdate && context instanceof Activity && !((Activity) context).isFinishing()) {
					new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("最新版本：" + version)
							.setPositiveButton("确定", null).show();
				}
				if (listener != null) {
					listener.onUpdateReturned(hasUpdate, version);
				}
			}
		});
	}
}
