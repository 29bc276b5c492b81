/*
 * Stand-in for UMeng's social SDK, which no registry serves here: no platform is reached. Sign-in
 * answers "no account" unless a test gave the platform one with setAccount; a share is recorded
 * (getShares) and reported as done. Only platforms added with addPlatforms sign in or share.
 */
package com.umeng.socialize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Third-party sign-in and share. Answers come on the main thread.
 */
public class UMSocialService {

	/** Answer of a sign-in: account is null when there is none or the user cancelled. */
	public interface AuthListener {
		void onComplete(SHARE_MEDIA platform, Account account);
	}

	/** Answer of a share. */
	public interface ShareListener {
		void onComplete(SHARE_MEDIA platform, boolean success);
	}

	/** A platform's account: id, name, photo URL. */
	public static class Account {
		public final String uid;
		public final String name;
		public final String photo;

		public Account(String uid, String name, String photo) {
			this.uid = uid;
			this.name = name;
			this.photo = photo;
		}
	}

	/** What a share hands over. */
	public static class ShareContent {
		public final SHARE_MEDIA platform;
		public final String title;
		public final String text;
		public final String link;
		public final String image;

		public ShareContent(SHARE_MEDIA platform, String title, String text, String link, String image) {
			this.platform = platform;
			this.title = title;
			this.text = text;
			this.link = link;
			this.image = image;
		}
	}

	private static final Set<SHARE_MEDIA> platforms = EnumSet.noneOf(SHARE_MEDIA.class);
	private static final Map<SHARE_MEDIA, Account> accounts = new EnumMap<SHARE_MEDIA, Account>(SHARE_MEDIA.class);
	private static final List<ShareContent> shares = new ArrayList<ShareContent>();

	/** Configures platforms for sign-in and share. */
	public static void addPlatforms(SHARE_MEDIA... list) {
		Collections.addAll(platforms, list);
	}

	/** Test hook: the account the platform's sign-in gives; uid null takes it away. */
	public static void setAccount(SHARE_MEDIA platform, String uid, String name, String photo) {
		if (uid == null) {
			accounts.remove(platform);
		} else {
			accounts.put(platform, new Account(uid, name, photo));
		}
	}

	/** Test hook: the shares done so far, oldest first. */
	public static List<ShareContent> getShares() {
		return new ArrayList<ShareContent>(shares);
	}

	/** Test hook: forgets the accounts and the recorded shares. */
	public static void reset() {
		accounts.clear();
		shares.clear();
	}

	/** Signs in; the answer comes on the main thread. */
	public static void login(Context context, final SHARE_MEDIA platform, final AuthListener listener) {
		final Account account = platforms.contains(platform) ? accounts.get(platform) : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, account);
			}
		});
	}

	/** Shares content to its platform: recorded, and reported done on the main thread. */
	public static void share(Context context, final ShareContent content, final ShareListener listener) {
		final boolean success = platforms.contains(content.platform);
		if (success) {
			shares.add(content);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(content.platform, success);
				}
			}
		});
	}
}
