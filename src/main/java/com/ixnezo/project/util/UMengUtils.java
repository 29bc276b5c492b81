/*
 * Wraps the Umeng social and update SDKs: initPlatforms registers WeChat, QQ and Sina Weibo, login
 * runs an authorization and reports the account through OnLoginOtherListener, and checkUpdate
 * reports whether a newer version exists. A listener gets onLoginOtherStart synchronously before
 * the authorization begins and onLoginOtherFinish once it completes.
 */
package com.ixnezo.project.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.UMSocialService;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.update.UmengUpdateAgent;

/**
 * 友盟: 第三方登录(微信, QQ, 新浪微博)与版本更新检查
 */
public class UMengUtils {

	/** 第三方登录回调, platName 为 "weixin", "qq" 或 "sina" */
	public interface OnLoginOtherListener {
		void onLoginOtherStart(String platName);

		void onLoginOtherFinish(boolean success, String uid, String userName, String icon, String platName);
	}

	/** 检查更新回调 */
	public interface OnCheckUpdateListener {
		void hasUpdate(boolean hasUpdate);
	}

	/** 配置可登录和分享的平台 */
	public static void initPlatforms(Context context) {
		UMSocialService.addPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
	}

	/** 第三方登录, 成功时回调平台的 uid, 昵称和头像 */
	public static void login(final Context context, SHARE_MEDIA platform, final OnLoginOtherListener listener) {
		// The name comes from the requested platform, not from the one passed to onComplete, so
		// the start and finish callbacks always report the same platName.
		final String platName = platform.toString();
		listener.onLoginOtherStart(platName);
		UMSocialService.login(context, platform, new UMSocialService.AuthListener() {

			@Override
			public void onComplete(SHARE_MEDIA platform, UMSocialService.Account account) {
				// A null account means the authorization failed: a toast is shown and the listener
				// gets false with a null uid, name and icon.
				if (account == null) {
					Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
					listener.onLoginOtherFinish(false, null, null, null, platName);
				} else {
					listener.onLoginOtherFinish(true, account.uid, account.name, account.photo, platName);
				}
			}
		});
	}

	/** Activity 的 onActivityResult 交给第三方登录 (登录不开页面, 没有要交的结果) */
	public static void onSSOActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** 手动检查更新, 有新版本时由更新组件提示 */
	public static void checkUpdate(Context context, final OnCheckUpdateListener listener) {
		UmengUpdateAgent.update(context, new UmengUpdateAgent.UpdateListener() {

			@Override
			public void onUpdateReturned(boolean hasUpdate, String version) {
				// Only the flag is passed on; the version string is dropped.
				listener.hasUpdate(hasUpdate);
			}
		});
	}
}
