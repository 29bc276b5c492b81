/*
 * Drives the account screens end to end with Robolectric against the test server and DAO of
 * AppTestBase: registering and resetting by code, password and third-party login, the Me tab of
 * IndexActivity, the profile screen and its editors, push aliases and logout. Each test starts a
 * screen, taps views by id, follows the Activity each tap starts and waits for background replies
 * before it checks views, toasts, the user cached by the DAO and the Umeng or JPush state.
 * UMSocialService gives no account until setAccount is called, so third-party sign-ins fail with
 * 授权失败 before that.
 */
package com.ixnezo.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixnezo.project.bean.User;
import com.ixnezo.project.ui.AuthRegActivity;
import com.ixnezo.project.ui.BindPhoneActivity;
import com.ixnezo.project.ui.CustomerInputActivity;
import com.ixnezo.project.ui.ForgetPasswordActivity;
import com.ixnezo.project.ui.IndexActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.ModifyPasswordActivity;
import com.ixnezo.project.ui.MyCollectionActivity;
import com.ixnezo.project.ui.MyCommentActivity;
import com.ixnezo.project.ui.MyMessgesActivity;
import com.ixnezo.project.ui.PersonInfoActivity;
import com.ixnezo.project.ui.SelectPositionTypeActivity;
import com.ixnezo.project.ui.SettingsActivity;
import com.ixnezo.project.ui.SuggestActivity;
import com.ixnezo.project.ui.TakePhotoActivity;
import com.ixnezo.project.ui.WebViewActivity;
import com.umeng.socialize.UMSocialService;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yjlc.yingshi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account jobs: register, reset, login, third-party login, the Me tab and the profile. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Clears the accounts set with UMSocialService.setAccount, so one test's third-party sign-ins
	 * cannot carry over into the next.
	 */
	@After
	public void resetSignIn() {
		UMSocialService.reset();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * performClick returns true only when a click listener ran, so a view without a handler fails
	 * the test here.
	 */
	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the screen has called finish.
	 */
	static void waitFinished(Activity a) throws Exception {
		waitFor(() -> a.isFinishing());
	}

	/**
	 * Polls until the TextView with that id shows exactly the given text, for views that change
	 * after a server reply.
	 */
	static void waitText(Activity a, int id, String text) throws Exception {
		waitFor(() -> text.equals(text(a, id)));
	}

	/** The logged-in user that ServerDao has cached, or null. */
	User cached() {
		return dao().getCacheUser();
	}


	@Test
	public void registerByMailLogsInAndClosesBothScreens() throws Exception {
		// The register screen is ForgetPasswordActivity in its 注册 mode, opened from the login
		// screen; its user agreement link opens WebViewActivity titled 用户协议.
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.tvRegist);
		ForgetPasswordActivity reg = next(login, ForgetPasswordActivity.class);
		assertEquals("注册", text(reg, R.id.action_bar_title));
		click(reg, R.id.tvUserAgree);
		assertEquals("用户协议", next(reg, WebViewActivity.class).getIntent().getStringExtra("title"));

		View getCode = reg.findViewById(R.id.btnGetSmsCode);
		// The account field takes email too: new.user@mail fails the EMAIL pattern because it has
		// no dot after the @, so the get-code button stays disabled until the full address is
		// typed.
		type(reg, R.id.etPhone, "new.user@mail");
		assertFalse(getCode.isEnabled());
		type(reg, R.id.etPhone, "new.user@mail.example");
		assertTrue(getCode.isEnabled());
		getCode.performClick();
		waitFor(() -> !getCode.isEnabled());
		assertNotNull(server.lastCode("new.user@mail.example"));
		// The first countdown tick shows 60; after the clock is advanced by 60,000 ms the count
		// has ended, and the button is enabled again and shows 重新获取.
		assertEquals("60秒后重新获取", text(reg, R.id.btnGetSmsCode));
		advance(60000);
		assertTrue(getCode.isEnabled());
		assertEquals("重新获取", text(reg, R.id.btnGetSmsCode));

		type(reg, R.id.etPassword, "pw2024");
		click(reg, R.id.btnOk);
		// The empty-code check is made on the screen itself, so the toast is checked at once,
		// without waitFor.
		assertEquals("验证码不能为空", lastToast());
		// Picks a code sure to differ from the issued one: 111111 if the server issued 000000,
		// otherwise 000000.
		type(reg, R.id.etSmsCode, "000000".equals(server.lastCode("new.user@mail.example")) ? "111111" : "000000");
		click(reg, R.id.btnOk);
		waitFor(() -> "验证码错误".equals(lastToast()));
		assertFalse(reg.isFinishing());
		CheckBox agree = (CheckBox) reg.findViewById(R.id.cbAgree);
		agree.setChecked(false);
		// The agreement checkbox controls the OK button; it is ticked again so the final submit
		// can go through.
		assertFalse(reg.findViewById(R.id.btnOk).isEnabled());
		agree.setChecked(true);

		type(reg, R.id.etSmsCode, server.lastCode("new.user@mail.example"));
		click(reg, R.id.btnOk);
		waitFinished(reg);
		// Success finishes the register screen with RESULT_OK and caches the new user under the
		// address it registered with.
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals("new.user@mail.example", cached().mail);
		// Handing that result back to the login screen makes it finish with RESULT_OK as well, so
		// both screens close.
		returnTo(login, reg);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertNoException();
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.tvForgetPassword);
		ForgetPasswordActivity reset = next(login, ForgetPasswordActivity.class);
		// In reset mode the agreement row is INVISIBLE, not GONE, so the layout keeps its space.
		assertEquals(View.INVISIBLE, reset.findViewById(R.id.layoutAgree).getVisibility());
		type(reset, R.id.etPhone, "13900000009");
		click(reset, R.id.btnGetSmsCode);
		// An unregistered number is refused with a toast and no countdown starts, so the button
		// stays enabled.
		waitFor(() -> "该账号未注册".equals(lastToast()));
		assertTrue(reset.findViewById(R.id.btnGetSmsCode).isEnabled());

		type(reset, R.id.etPhone, "13800000001");
		click(reset, R.id.btnGetSmsCode);
		waitFor(() -> server.lastCode("13800000001") != null);
		type(reset, R.id.etSmsCode, server.lastCode("13800000001"));
		type(reset, R.id.etPassword, "newpass");
		click(reset, R.id.btnOk);
		waitFinished(reset);
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());

		// After the reset the old password 123456 is refused and the login screen stays open; only
		// newpass logs in as user 10001.
		type(login, R.id.etPhone, "13800000001");
		type(login, R.id.etPassword, "123456");
		click(login, R.id.btnLogin);
		waitFor(() -> "密码错误".equals(lastToast()));
		assertFalse(login.isFinishing());
		type(login, R.id.etPassword, "newpass");
		click(login, R.id.btnLogin);
		waitFinished(login);
		assertEquals("10001", cached().userId);
		assertNoException();
	}

	@Test
	public void loginChecksItsInputThenLogsInAndBroadcasts() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		// The checks come in order: empty account, account that is neither a phone number nor an
		// email, empty password, each with its own toast; 12345 fails both patterns.
		click(login, R.id.btnLogin);
		assertEquals("账号不能为空", lastToast());
		type(login, R.id.etPhone, "12345");
		click(login, R.id.btnLogin);
		assertEquals("请输入有效的手机号或邮箱", lastToast());
		type(login, R.id.etPhone, "zhangsan@ysweb.example");
		click(login, R.id.btnLogin);
		assertEquals("密码不能为空", lastToast());
		// A wrong password comes back as 密码错误, keeps the screen open and caches no user.
		type(login, R.id.etPassword, "wrong");
		click(login, R.id.btnLogin);
		waitFor(() -> "密码错误".equals(lastToast()));
		assertFalse(login.isFinishing());
		assertNull(cached());

		type(login, R.id.etPassword, "123456");
		click(login, R.id.btnLogin);
		waitFinished(login);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("张三", cached().userName);
		// Success must also send the action_yingyan_login_success broadcast; the loop scans every
		// broadcast the application sent.
		boolean broadcast = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			broadcast |= "action_yingyan_login_success".equals(i.getAction());
		}
		assertTrue(broadcast);
		assertNoException();
	}

	@Test
	public void thirdPartyLoginFromLoginAndMeTab() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		// Button 0 is WeChat: with no account set the authorization fails, the toast appears,
		// nothing is cached and the screen stays open.
		click(login, R.id.btnLoginOther0);
		waitFor(() -> "授权失败".equals(lastToast()));
		advance(200);
		assertNull(cached());
		assertFalse(login.isFinishing());

		// Accounts for all three platforms are set before any further click, so the Me tab
		// attempts below succeed as well.
		UMSocialService.setAccount(SHARE_MEDIA.WEIXIN, "wx-1", "微信用户", null);
		UMSocialService.setAccount(SHARE_MEDIA.SINA, "wb-1", "微博用户", null);
		UMSocialService.setAccount(SHARE_MEDIA.QQ, "qq-20002", "李四", null);
		click(login, R.id.btnLoginOther0);
		waitFinished(login);
		assertEquals("wx-1", cached().wxUsid);

		// The account id is cleared between attempts, and then the Me tab's sign-in buttons are
		// used; button 1 leads to the Weibo account and button 2 to the QQ account.
		dao().clearAccountId();
		IndexActivity index = meTab();
		click(index, R.id.btnLoginOther1);
		waitText(index, R.id.tvName, "微博用户");
		assertEquals("wb-1", cached().wbUsid);
		// A new third-party user with no signature shows the default 这个人很懒 text.
		assertEquals("这个人很懒,什么都没留下", text(index, R.id.tvDesc));

		dao().clearAccountId();
		advance(1000);
		click(index, R.id.btnLoginOther2);
		waitText(index, R.id.tvName, "李四");
		// The QQ sign-in resolves to user id 10002.
		assertEquals("10002", cached().userId);
		assertNoException();
	}

	@Test
	public void meTabShowsTheUserAndOpensItsEntries() throws Exception {
		final IndexActivity index = meTab();
		// While signed out, the Me tab shows its login area, and both a protected entry and a
		// sign-in shortcut open LoginActivity.
		assertEquals(View.VISIBLE, index.findViewById(R.id.layoutLogin).getVisibility());
		click(index, R.id.btnCollect);
		next(index, LoginActivity.class);
		click(index, R.id.btnLoginOther0_0);
		next(index, LoginActivity.class);

		Result<User> r = new Result<User>();
		// Signing in through the DAO directly, not through a screen, checks that the Me tab
		// notices the change once the clock is advanced: the message count and registration mark
		// appear, the login area goes away and the header image loads.
		dao().login("13800000001", "123456", r);
		r.await();
		advance(1000);
		waitFor(() -> index.findViewById(R.id.tvMessageCount).getVisibility() == View.VISIBLE
				&& index.findViewById(R.id.tvHasReg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, index.findViewById(R.id.layoutLogin).getVisibility());
		assertEquals("张三", text(index, R.id.tvName));
		assertEquals("关注新能源与智能制造", text(index, R.id.tvDesc));
		assertTrue(Integer.parseInt(text(index, R.id.tvMessageCount)) > 0);
		waitFor(() -> ((ImageView) index.findViewById(R.id.ivUserHeader)).getDrawable() instanceof BitmapDrawable);

		// Each id is tapped in turn and must start the screen at the same index, so both arrays
		// must keep the same length and order.
		int[] ids = { R.id.ivUserHeader, R.id.btnCollect, R.id.btnMyComment, R.id.layoutMyMessage, R.id.btnReg, R.id.btnSetting, R.id.btnSuggent };
		Class<?>[] screens = { PersonInfoActivity.class, MyCollectionActivity.class, MyCommentActivity.class, MyMessgesActivity.class,
				AuthRegActivity.class, SettingsActivity.class, SuggestActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(index, ids[i]);
			next(index, screens[i].asSubclass(Activity.class));
		}
		// The publish entry starts a mailto ACTION_SENDTO Intent instead of a screen of the app.
		click(index, R.id.btnPublish);
		Intent mail = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:contribute@ysweb.example", mail.getDataString());
		// When no newer version is reported, the update row ends in the 当前是最新版 toast.
		click(index, R.id.layoutUpdate);
		advance(100);
		assertEquals("当前是最新版", lastToast());
		assertNoException();
	}

	/** The index whose Me tab opened the profile. */
	IndexActivity home;

	/** Opens the profile from the Me tab of a user who signed in with QQ (no phone, no password). */
	PersonInfoActivity profile() throws Exception {
		// Signs in as a third-party user through the DAO and waits for the reply before the Me tab
		// opens, so the tab shows that user; home keeps the tab for later checks.
		Result<User> r = new Result<User>();
		dao().loginOther("qq-7", 2, "小七", null, r);
		r.await();
		home = meTab();
		click(home, R.id.ivUserHeader);
		PersonInfoActivity person = next(home, PersonInfoActivity.class);
		assertEquals("小七", text(person, R.id.tvNickName));
		return person;
	}

	/** Logs out through the profile's button and the first item of its action sheet. */
	static void logout(PersonInfoActivity person) {
		// Logout asks through an action sheet; tapping its first row confirms, and that row's
		// listener runs after the sheet is dismissed.
		click(person, R.id.btnLogout);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layoutSheetItems)).getChildAt(0).performClick();
	}

	/** Taps a profile row and builds the screen it starts. */
	static <T extends Activity> T open(Activity person, int row, Class<T> cls) {
		click(person, row);
		return next(person, cls);
	}

	@Test
	public void profileEditsAvatarTextsAndJob() throws Exception {
		PersonInfoActivity person = profile();
		// Writes an 8 by 8 red PNG to the cache directory for the gallery result; its first byte
		// must be 0x89, the start of the PNG signature.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertEquals((byte) 0x89, java.nio.file.Files.readAllBytes(png.toPath())[0]);
		TakePhotoActivity take = open(person, R.id.layoutUserHead, TakePhotoActivity.class);
		click(take, R.id.btnGallery);
		Intent pick = shadowOf(take).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery result carries the file's Uri as its data; TakePhotoActivity finishes at
		// once and its result goes back to the profile.
		shadowOf(take).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertTrue(take.isFinishing());
		returnTo(person, take);
		final ImageView head = (ImageView) person.findViewById(R.id.ivIconHeader);
		// Width 8 marks the picked bitmap; the upload is done once the cached user has a photo URL
		// ending in .png.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 8);
		waitFor(() -> cached().photoUrl != null);
		assertTrue(cached().photoUrl, cached().photoUrl.endsWith(".png"));

		CustomerInputActivity name = open(person, R.id.layoutNickName, CustomerInputActivity.class);
		// Empty input is refused with a toast, and so is an emoji: the surrogate pair is rejected
		// as a special character.
		type(name, R.id.etInput, "");
		click(name, R.id.action_bar_right_btn_text);
		assertEquals("您还没有输入内容哦", lastToast());
		type(name, R.id.etInput, "新名字\uD83D\uDE00");
		click(name, R.id.action_bar_right_btn_text);
		assertEquals("暂不支持表情和特殊字符哦~", lastToast());
		// Eleven characters are typed but the field keeps ten, so the saved name is cut to
		// 新名字一二三四五六七.
		type(name, R.id.etInput, "新名字一二三四五六七八");
		assertEquals("新名字一二三四五六七", text(name, R.id.etInput));
		click(name, R.id.action_bar_right_btn_text);
		waitFinished(name);
		returnTo(person, name);
		assertEquals("新名字一二三四五六七", text(person, R.id.tvNickName));

		CustomerInputActivity sign = open(person, R.id.layoutSign, CustomerInputActivity.class);
		type(sign, R.id.etInput, "每天读新闻");
		click(sign, R.id.action_bar_right_btn_text);
		waitFinished(sign);
		returnTo(person, sign);
		assertEquals("每天读新闻", text(person, R.id.tvSign));

		CustomerInputActivity mail = open(person, R.id.layoutEmail, CustomerInputActivity.class);
		// seven@ fails the email pattern and the screen stays open; the full address is saved and
		// shown on the profile.
		type(mail, R.id.etInput, "seven@");
		click(mail, R.id.action_bar_right_btn_text);
		assertEquals("请输入正确的邮箱地址", lastToast());
		type(mail, R.id.etInput, "seven@mail.example");
		click(mail, R.id.action_bar_right_btn_text);
		waitFinished(mail);
		returnTo(person, mail);
		assertEquals("seven@mail.example", text(person, R.id.tvEmail));

		SelectPositionTypeActivity job = open(person, R.id.layoutPositionType, SelectPositionTypeActivity.class);
		ListView list = (ListView) job.findViewById(R.id.listView);
		assertTrue(list.getAdapter().getCount() > 2);
		// Position 1 of the job list is 教师; the row updates first and the cached user only after
		// the server answers, hence the wait.
		list.performItemClick(null, 1, 1);
		returnTo(person, job);
		assertEquals("教师", text(person, R.id.tvPositionType));
		waitFor(() -> "教师".equals(cached().job));
		// Every edit made in this test must still be in the cached user at the end.
		User u = cached();
		assertEquals("新名字一二三四五六七", u.userName);
		assertEquals("每天读新闻", u.sign);
		assertEquals("seven@mail.example", u.mail);
		assertNoException();
	}

	@Test
	public void cameraAvatarReachesTheServerTheProfileAndTheMeTab() throws Exception {
		PersonInfoActivity person = profile();
		TakePhotoActivity take = open(person, R.id.layoutUserHead, TakePhotoActivity.class);
		click(take, R.id.btnCamera);
		Intent camera = shadowOf(take).getNextStartedActivity();
		// The camera is told to write to a content Uri; the test writes the PNG there itself and
		// returns RESULT_OK with no data Intent, as camera apps do when EXTRA_OUTPUT is given.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		OutputStream out = take.getContentResolver().openOutputStream(output);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(take.isFinishing());
		returnTo(person, take);
		waitFor(() -> cached().photoUrl != null);
		// Both the profile header and the Me tab header must end up showing the 8 px wide shot.
		for (ImageView head : new ImageView[] { (ImageView) person.findViewById(R.id.ivIconHeader), (ImageView) home.findViewById(R.id.ivUserHeader) }) {
			waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 8);
		}
		assertNoException();
	}

	@Test
	public void loginSetsThePushAliasAndLogoutClearsIt() throws Exception {
		NewsJobsTest.loginOn(start(LoginActivity.class, new Intent()));
		// Login sets the JPush alias to the user id, and logout sets it to none.
		assertEquals("10001", JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
		PersonInfoActivity person = profile();
		assertEquals(cached().userId, JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
		logout(person);
		assertEquals("none", JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void profileBindsPasswordPlatformsAndLogsOut() throws Exception {
		PersonInfoActivity person = profile();
		// The profile starts with QQ bound, its row not clickable, and no phone bound.
		assertEquals("已绑定", text(person, R.id.tvBindQQ));
		assertFalse(person.findViewById(R.id.layoutBindQQ).isClickable());
		assertEquals("未绑定", text(person, R.id.tvBindPhone));

		BindPhoneActivity bind = open(person, R.id.layoutBindPhone, BindPhoneActivity.class);
		// A seven-digit number is refused at once with a toast.
		type(bind, R.id.etPhone, "1390000");
		click(bind, R.id.btnGetSmsCode);
		assertEquals("请输入有效的手机号", lastToast());
		type(bind, R.id.etPhone, "13900000007");
		click(bind, R.id.btnGetSmsCode);
		waitFor(() -> server.lastCode("13900000007") != null);
		type(bind, R.id.etSmsCode, server.lastCode("13900000007"));
		type(bind, R.id.etPassword, "seven7");
		click(bind, R.id.btnOk);
		waitFinished(bind);
		returnTo(person, bind);
		// After binding, the phone row reads 已绑定 and is no longer clickable.
		waitText(person, R.id.tvBindPhone, "已绑定");
		assertFalse(person.findViewById(R.id.layoutBindPhone).isClickable());

		ModifyPasswordActivity pwd = open(person, R.id.layoutModifyPassword, ModifyPasswordActivity.class);
		// Each save tap shows the toast for the first unmet check, then the loop fills that field;
		// the fourth tap finds the repeat eight9 different from eight8.
		String[] toasts = { "原密码不能为空", "新密码不能为空", "请再次输入新密码", "两次输入的新密码不一致" };
		int[] fields = { R.id.etPasswordOld, R.id.etPasswordNew, R.id.etPasswordNewRepeat };
		String[] values = { "seven7", "eight8", "eight9" };
		for (int i = 0; i < toasts.length; i++) {
			click(pwd, R.id.action_bar_right_btn_text);
			assertEquals(toasts[i], lastToast());
			if (i < fields.length) {
				type(pwd, fields[i], values[i]);
			}
		}
		// With a matching repeat the change is saved, and logging in with the new phone and eight8
		// succeeds.
		type(pwd, R.id.etPasswordNewRepeat, "eight8");
		click(pwd, R.id.action_bar_right_btn_text);
		waitFinished(pwd);
		Result<User> r = new Result<User>();
		dao().login("13900000007", "eight8", r);
		assertTrue(r.await().netMsg.success);

		// WeChat binding first fails for lack of an account; once accounts are set, WeChat and
		// Weibo bind and their rows stop being clickable.
		click(person, R.id.layoutBindWX);
		waitFor(() -> "授权失败".equals(lastToast()));
		UMSocialService.setAccount(SHARE_MEDIA.WEIXIN, "wx-7", "七", null);
		UMSocialService.setAccount(SHARE_MEDIA.SINA, "wb-7", "七", null);
		click(person, R.id.layoutBindWX);
		waitText(person, R.id.tvBindWX, "已绑定");
		click(person, R.id.layoutBindSina);
		waitText(person, R.id.tvBindSina, "已绑定");
		assertFalse(person.findViewById(R.id.layoutBindWX).isClickable());
		assertFalse(person.findViewById(R.id.layoutBindSina).isClickable());

		advance(1000);// the Me tab behind asks for the user again: its answer comes after the logout
		// Logout finishes the profile and clears the cached user.
		logout(person);
		assertTrue(person.isFinishing());
		assertNull(cached());
		// A real pause and another clock advance let the Me tab's late answer arrive, and it must
		// not bring the signed-in view back: the login area shows and the header is gone.
		Thread.sleep(300);
		advance(1000);
		assertEquals(View.VISIBLE, home.findViewById(R.id.layoutLogin).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.layoutHeader).getVisibility());
		assertNoException();
	}
}
