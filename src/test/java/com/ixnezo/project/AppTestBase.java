/*
 * Gives each test a newly started local HTTP server and a Robolectric environment, plus helpers
 * that drive the main looper and follow activity hand-offs. startServer runs before each test and
 * publishes the server's base URL as a system property, and stopServer stops whatever instance the
 * field holds afterwards. Network answers arrive on the main looper, so waitFor and Result.await
 * poll by idling that looper rather than blocking on it. The activity helpers chain together:
 * start builds and shows a screen, next reads the intent a screen launched and starts it, and
 * returnTo feeds a finished child's result back to its parent.
 */
package com.ixnezo.project;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.stub.YswebServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Starts the API server stand-in on a free loopback port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected YswebServer server;

	@Before
	public void startServer() {
		// The port is read back through baseUrl, so no test hard-codes it.
		server = YswebServer.start(0);
		// Set before the test body runs, so every screen and ServerDao built in the test can read
		// this test's URL.
		System.setProperty("ysweb.baseUrl", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (network answers arrive on it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten-second budget. Each pass advances the looper clock by 10 ms, then sleeps 5 ms of
		// real time so background network threads can post their answers.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// Only reached after the condition returned false, so a condition that is already true
			// returns at once.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}

	/** Lets the main looper's clock run on, e.g. for animations. */
	public static void advance(long millis) {
		// Steps in 100 ms slices, so the clock moves by millis rounded up to a multiple of 100:
		// 250 gives three steps (300 ms), and zero or a negative value gives none.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Waits for a ServerDao call to finish and returns its result. */
	public static class Result<T> implements RequestCallBack<T> {
		/**
		 * Stays null until finish runs. await treats null as "not answered yet", so a finish with
		 * a null result would keep await polling until the timeout.
		 */
		public NetResponse<T> response;

		/**
		 * Nothing needs recording when the request begins.
		 */
		public void start() {
		}

		public void finish(NetResponse<T> result) {
			response = result;
		}

		/**
		 * A call that never finishes fails with "timed out" after about ten seconds.
		 */
		public NetResponse<T> await() throws Exception {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return response != null;
				}
			});
			return response;
		}
	}

	protected ServerDao dao() {
		// A new ServerDao on the Robolectric application on every call.
		return new ServerDao(RuntimeEnvironment.getApplication());
	}

	/** Registers and logs in a new user through the server's own code path. */
	protected void register(String phone, String password) throws Exception {
		// The order matters: the server must have issued a code for the phone before lastCode can
		// hand it to findpwd.
		Result<String> code = new Result<String>();
		dao().getSmsCode(phone, null, 0, code);
		assertTrue(code.await().netMsg.success);
		Result<com.ixnezo.project.bean.User> r = new Result<com.ixnezo.project.bean.User>();
		dao().findpwd(phone, null, password, server.lastCode(phone), true, r);
		assertTrue(r.await().netMsg.success);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup drives the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity the given one started last, built and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// This consumes the started intent, so a second call on the same activity sees the next
		// one, or fails if there is none.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		// On a mismatch, the failure message names the class that was actually started.
		assertTrue(intent.getComponent().getClassName(), cls.getName().equals(intent.getComponent().getClassName()));
		return start(cls, intent);
	}

	/** Hands the finished child's result back to the parent, as the system does. */
	public static void returnTo(Activity parent, Activity child) {
		// The child's own intent is passed as the request, so the parent's result handler receives
		// the request code that launched the child.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The Me tab of the index, logged in or not. */
	public static com.ixnezo.project.ui.IndexActivity meTab() {
		com.ixnezo.project.ui.IndexActivity index = start(com.ixnezo.project.ui.IndexActivity.class, new Intent());
		// Selecting the second tab switches the content; advance then runs the work the switch
		// posted.
		index.findViewById(com.yjlc.yingshi.R.id.radioBtn2).performClick();
		advance(100);
		return index;
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** All texts on screen, in order, for a quick look at what a screen shows. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// A hidden or gone view contributes nothing, and neither do its children.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Each non-empty text is followed by " | ", so texts "A" and "B" give "A | B | ".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Fails when the app logged an exception. */
	protected static void assertNoException() {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// A log item passes if it has no throwable or was logged below WARN. A warning or
			// error that carries a throwable fails with its tag and message.
			assertTrue(item.tag + ": " + item.msg + " " + item.throwable, item.throwable == null || item.type < android.util.Log.WARN);
		}
	}
}
