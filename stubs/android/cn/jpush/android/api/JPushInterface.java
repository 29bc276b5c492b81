/*
 * Stand-in for the JPush Android client, which no registry serves here: the push service is not
 * reached; its on/off state and the alias are kept in the app's own SharedPreferences, and a test
 * (or the app) reports an opened notification with openNotification, which sends the broadcast a
 * push receiver gets from the real client.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Push client: init, alias, stop/resume and the opened-notification broadcast.
 */
public class JPushInterface {

	/** Broadcast action for a notification the user opened. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** Extra of that broadcast: the push's custom fields as a JSON string. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String TAG = "JPush";
	private static final String SP_NAME = "jpush_stand_in";
	private static final String KEY_ALIAS = "alias";
	private static final String KEY_STOPPED = "stopped";

	private static SharedPreferences getSp(Context context) {
		return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/** Starts the client (here: reports its kept state to the log). */
	public static void init(Context context) {
		Log.d(TAG, "init: alias=" + getAlias(context) + ", stopped=" + isPushStopped(context));
	}

	/** Activity statistics of the real client; the stand-in only logs them. */
	public static void onResume(Context context) {
		Log.d(TAG, "onResume: " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause: " + context.getClass().getSimpleName());
	}

	/** Keeps the alias and answers 0 on the main thread, as the real client answers later. */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		getSp(context).edit().putString(KEY_ALIAS, alias).commit();
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, null);
				}
			});
		}
	}

	/** The alias last set, or null (test hook). */
	public static String getAlias(Context context) {
		return getSp(context).getString(KEY_ALIAS, null);
	}

	public static void stopPush(Context context) {
		getSp(context).edit().putBoolean(KEY_STOPPED, true).commit();
	}

	public static void resumePush(Context context) {
		getSp(context).edit().putBoolean(KEY_STOPPED, false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return getSp(context).getBoolean(KEY_STOPPED, false);
	}

	/**
	 * Test hook: the user opened a notification carrying extraJson. Sends
	 * {@link #ACTION_NOTIFICATION_OPENED} with {@link #EXTRA_EXTRA} to the app's own receivers,
	 * unless push is stopped.
	 *
	 * @return true if the broadcast was sent
	 */
	public static boolean openNotification(Context context, String extraJson) {
		if (isPushStopped(context)) {
			Log.d(TAG, "openNotification: push stopped, dropped " + extraJson);
			return false;
		}
		Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_EXTRA, extraJson);
		context.sendBroadcast(intent);
		return true;
	}
}
