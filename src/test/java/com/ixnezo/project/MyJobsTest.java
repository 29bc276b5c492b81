/*
 * Drives the Me tab's screens end to end against the local server: collections, comments,
 * messages, personal and company verification, settings and feedback. Each test logs in or
 * registers through ServerDao, opens the index on the Me tab, clicks through to a screen with
 * next, then checks rows, toasts, and the server state it reads back through dao calls. rows and
 * row unwrap header/footer adapters and lay each list out at a fixed size so that child views
 * exist. Forms are filled by input, choose and pick; each of these finishes a child screen and
 * returns its result with back. Several tests stop the server and restart it on the same port to
 * provoke network failures.
 */
package com.ixnezo.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import cn.jpush.android.api.JPushInterface;

import com.daimajia.swipe.SwipeLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnezo.project.bean.CompanyAuth;
import com.ixnezo.project.bean.Messages;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.bean.UserAuth;
import com.ixnezo.project.dao.SettingsUtil;
import com.ixnezo.project.ui.AboutActivity;
import com.ixnezo.project.ui.AuthRegActivity;
import com.ixnezo.project.ui.CustomerInputActivity;
import com.ixnezo.project.ui.IndexActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.MyCollectionActivity;
import com.ixnezo.project.ui.MyCommentActivity;
import com.ixnezo.project.ui.MyMessgesActivity;
import com.ixnezo.project.ui.NewsDetailActivity;
import com.ixnezo.project.ui.PhotoViewActivity;
import com.ixnezo.project.ui.SelectPositionTypeActivity;
import com.ixnezo.project.ui.SettingsActivity;
import com.ixnezo.project.ui.SuggestActivity;
import com.ixnezo.project.ui.TakePhotoActivity;
import com.ixnezo.stub.YswebServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yjlc.yingshi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab's own lists, verification, settings and feedback, from where a user starts them. */
public class MyJobsTest extends AppTestBase {

	@Test
	public void collectionsPageByTwentyAndFollowTheDetailScreensCollect() throws Exception {
		// Logs in with the seeded account, whose server data the later assertions rely on.
		login();
		IndexActivity index = meTab();
		// Collects ids 2 to 20, so "20" is the newest collection.
		for (int id = 2; id <= 20; id++) {
			Result<String> r = new Result<String>();
			dao().collectNews(String.valueOf(id), false, r);
			assertTrue(r.await().netMsg.success);
		}
		index.findViewById(R.id.btnCollect).performClick();
		final MyCollectionActivity mine = next(index, MyCollectionActivity.class);
		// The first page holds twenty items, newest first. Item "1" only arrives with the second
		// page, which onPullUpToRefresh loads.
		waitForRows(mine, 20);
		assertEquals("20", ((News) rows(mine).get(0)).newsId);
		mine.onPullUpToRefresh(null);
		waitForRows(mine, 21);
		assertEquals("1", ((News) rows(mine).get(20)).newsId);

		row(mine, 0).performClick();
		NewsDetailActivity detail = next(mine, NewsDetailActivity.class);
		// The detail screen queries its collect state itself, so the test waits for the top
		// drawable to show the collected icon before tapping.
		waitFor(drawableIs(detail, R.id.tvCollect, R.drawable.collect_s));
		detail.findViewById(R.id.tvCollect).performClick();
		waitFor(drawableIs(detail, R.id.tvCollect, R.drawable.collect_n));
		assertEquals("取消收藏成功", lastToast());
		// Uncollecting on the detail screen also reloads the list behind it: "19" moves to the top
		// and twenty rows remain.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "19".equals(((News) rows(mine).get(0)).newsId);
			}
		});
		assertEquals(20, rows(mine).size());
		assertNoException();

		// offline: the cached first page shows, then the network failure's toast
		server.stop();
		index.findViewById(R.id.btnCollect).performClick();
		MyCollectionActivity offline = next(index, MyCollectionActivity.class);
		assertEquals(20, rows(offline).size());
		waitFor(toastIs("网络连接失败,请稍后再试"));
		assertEquals(20, rows(offline).size());
		// Restarts on the same port so the published base URL stays valid and the @After method
		// has a running server to stop.
		server = YswebServer.start(URI.create(server.baseUrl()).getPort());
	}

	@Test
	public void myCommentsShowTheirNewsAndOpenIt() throws Exception {
		IndexActivity index = meTab();
		index.findViewById(R.id.btnMyComment).performClick();
		// next asserts the started class, so the test fails if the comment screen opens without a
		// login.
		next(index, LoginActivity.class); // not logged in yet: the login screen instead

		login();
		Result<String> added = new Result<String>();
		// The new comment should sort first, shown together with the title of its news item.
		dao().addComment("1", "收藏了，慢慢看", added);
		assertTrue(added.await().netMsg.success);
		index.findViewById(R.id.btnMyComment).performClick();
		MyCommentActivity mine = next(index, MyCommentActivity.class);
		waitForRows(mine, 2);
		String first = texts(row(mine, 0)), second = texts(row(mine, 1));
		assertTrue(first, first.startsWith("张三 | ") && first.contains("收藏了，慢慢看 | 新手使用指南"));
		assertTrue(second, second.contains("视觉质检的投入回收期大概多久？ | 人工智能进入工厂车间"));

		// The second row belongs to news 27. Its detail screen gets the News object as an extra
		// and loads the detail page under the server's base URL.
		row(mine, 1).performClick();
		NewsDetailActivity detail = next(mine, NewsDetailActivity.class);
		News news = (News) detail.getIntent().getSerializableExtra("news");
		assertEquals("27", news.newsId);
		assertEquals(server.baseUrl() + "news/newsDetail.ys?newsId=27", shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
		assertNoException();
	}

	@Test
	public void messagesMarkTheUnreadOpenTheirNewsAndSwipeToDelete() throws Exception {
		login();
		final IndexActivity index = meTab();
		// The unread badge must show 2 before the message list is opened.
		waitFor(textIs(index, R.id.tvMessageCount, "2"));
		index.findViewById(R.id.layoutMyMessage).performClick();
		MyMessgesActivity messages = next(index, MyMessgesActivity.class);
		waitForRows(messages, 3);
		// The first two messages are unread (yellow mark) and the third is read (gray), matching
		// the badge.
		int[] marks = { R.drawable.point_yellow, R.drawable.point_yellow, R.drawable.point_gray };
		for (int i = 0; i < 3; i++) {
			ImageView mark = (ImageView) row(messages, i).findViewById(R.id.readStatus);
			assertEquals(marks[i], shadowOf(mark.getDrawable()).getCreatedFromResId());
		}
		String first = texts(row(messages, 0));
		// A recent message shows a day word plus a time, while the older third one shows a full
		// date and time.
		assertTrue(first, first.startsWith("欢迎加入本站！点击阅读《新手使用指南》。 | 今天 "));
		assertTrue(texts(row(messages, 2)).matches(".* \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\| "));
		// Opening the list marks the messages read, so the index hides its badge.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return index.findViewById(R.id.tvMessageCount).getVisibility() == View.GONE;
			}
		});

		((SwipeLayout) row(messages, 0).findViewById(R.id.swipe)).getSurfaceView().performClick();
		NewsDetailActivity detail = next(messages, NewsDetailActivity.class);
		assertEquals("1", ((News) detail.getIntent().getSerializableExtra("news")).newsId);

		// two quick deletes, the first answered before the second is sent: each removes its own row
		SwipeLayout second = (SwipeLayout) row(messages, 1).findViewById(R.id.swipe);
		second.open(false);
		row(messages, 0).findViewById(R.id.btnDelete).performClick();
		// A real-time pause only; the looper is not idled, so the app's handling of the first
		// reply runs later inside waitForRows.
		Thread.sleep(300);
		second.findViewById(R.id.btnDelete).performClick();
		waitForRows(messages, 1);
		assertEquals("您的个人认证已通过审核。", ((Messages) rows(messages).get(0)).sysMsgContent);
		Result<List<Messages>> left = new Result<List<Messages>>();
		// Confirms the server also holds one message on page 1, not just the screen.
		dao().getMyMessages(1, left);
		assertEquals(1, left.await().content.size());

		// a message already gone from the server stays until the list reloads
		Result<String> gone = new Result<String>();
		// Deleting through the dao removes the message on the server while its row still shows.
		// The UI delete then gets the "not found" style toast and keeps the row.
		dao().deleteMsg(((Messages) rows(messages).get(0)).sysMsgId, gone);
		assertTrue(gone.await().netMsg.success);
		row(messages, 0).findViewById(R.id.btnDelete).performClick();
		waitFor(toastIs("消息不存在"));
		assertEquals(1, rows(messages).size());
		assertNoException();
	}

	@Test
	public void newUserVerifiesAsAPersonStepByStepThenWaitsForReview() throws Exception {
		// A freshly registered account, so it has no verification yet and the form starts empty.
		register("13900000061", "abc123");
		IndexActivity index = meTab();
		index.findViewById(R.id.btnReg).performClick();
		final AuthRegActivity auth = next(index, AuthRegActivity.class);
		// Page 0 of the pager is the personal form.
		View form = page(auth, 0);

		// Each refused submit reports the first missing field, in a fixed order: name, degree,
		// title, major, interest, photo, then materials.
		submitRefused(auth, "姓名不能为空");
		input(auth, form, R.id.layoutName, "王五");
		submitRefused(auth, "学位不能为空");
		// choose waits for the choice list to reach five items, then taps position 1.
		choose(auth, form, R.id.layoutDegree, 5, 1);
		submitRefused(auth, "职称不能为空");
		choose(auth, form, R.id.layoutTitles, 5, 2);
		submitRefused(auth, "专业不能为空");
		choose(auth, form, R.id.layoutMajor, 7, 3);
		submitRefused(auth, "请填写兴趣和专长");
		input(auth, form, R.id.layoutCardId, "储能与电网");
		// Every row echoes the value returned to it; the interest text lands in tvCardId.
		assertEquals("王五 | 硕士 | 中级 | 机械工程 | 储能与电网", ((TextView) form.findViewById(R.id.tvName)).getText() + " | "
				+ ((TextView) form.findViewById(R.id.tvDegree)).getText() + " | " + ((TextView) form.findViewById(R.id.tvTitles)).getText() + " | "
				+ ((TextView) form.findViewById(R.id.tvMajor)).getText() + " | " + ((TextView) form.findViewById(R.id.tvCardId)).getText());
		submitRefused(auth, "请上传照片");

		// Three files, 8, 12 and 16 pixels wide, so each one has its own size on disk.
		List<Uri> pics = pictures(3);
		form.findViewById(R.id.layoutUserHead).performClick();
		// The head photo takes the first picture. Processing it may be asynchronous, so the test
		// resubmits until the refusal moves on to the materials.
		pick(auth, pics.subList(0, 1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "请添加认证材料".equals(submit(auth));
			}
		});
		// Before any material is added, cell 0 is the add cell.
		GridView grid = (GridView) form.findViewById(R.id.gridView);
		cell(grid, 0).findViewById(R.id.ivPhoto).performClick();
		// Three thumbnails plus a trailing add cell make four cells, and only the picture cells
		// have a remove button.
		pick(auth, pics);
		assertEquals(4, grid.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, cell(grid, i).findViewById(R.id.btnMinus).getVisibility());
		}
		// Removing the third picture leaves two pictures plus the add cell. Tapping the second
		// picture opens the viewer at "2/2".
		cell(grid, 2).findViewById(R.id.btnMinus).performClick();
		assertEquals(3, grid.getAdapter().getCount());
		cell(grid, 1).findViewById(R.id.ivPhoto).performClick();
		PhotoViewActivity viewer = next(auth, PhotoViewActivity.class);
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tvIndex)).getText().toString());

		submit(auth);
		waitFor(toastIs("提交成功，请等待审核"));
		assertTrue(auth.isFinishing());
		Result<UserAuth> held = new Result<UserAuth>();
		dao().getUserAuth(held);
		UserAuth sent = held.await().content;
		assertEquals("王五 硕士 中级 机械工程 储能与电网", sent.userRealName + " " + sent.degree + " " + sent.rank + " " + sent.prefession + " " + sent.interest);
		// The server holds two material URLs, and each upload's content length equals the file's,
		// so pictures 0 and 1 were sent in grid order.
		String[] urls = sent.certificationMaterialsUrl.split(",");
		assertEquals(2, urls.length);
		for (int i = 0; i < 2; i++) {
			assertEquals(new File(pics.get(i).getPath()).length(), new URL(urls[i]).openConnection().getContentLengthLong());
		}

		// Gives the Me tab's refresh time to load the pending review before the button is tapped.
		settle();
		index.findViewById(R.id.btnReg).performClick();
		assertEquals("认证在审核中", lastToast());
		// While the review is pending, the button only toasts: no screen starts and the verified
		// badge stays hidden.
		assertEquals(null, shadowOf(index).getNextStartedActivity());
		assertEquals(View.GONE, index.findViewById(R.id.tvHasReg).getVisibility());
		assertNoException();
	}

	@Test
	public void newUserVerifiesACompanyThenWaitsForReview() throws Exception {
		register("13900000062", "abc123");
		IndexActivity index = meTab();
		index.findViewById(R.id.btnReg).performClick();
		final AuthRegActivity auth = next(index, AuthRegActivity.class);
		// The second radio button switches to the company form and changes the title.
		auth.findViewById(R.id.radioBtn1).performClick();
		assertEquals("企业认证", ((TextView) auth.findViewById(R.id.action_bar_title)).getText().toString());
		View form = page(auth, 1);

		submitRefused(auth, "企业名称不能为空");
		input(auth, form, R.id.layoutCompanyName, "星河储能科技");
		submitRefused(auth, "规模人数不能为空");
		// Position 2 of the five size choices is what the server later returns as the company's
		// size.
		choose(auth, form, R.id.layoutCompanyCount, 5, 2);
		submitRefused(auth, "所属行业不能为空");
		choose(auth, form, R.id.layoutIndustry, 7, 1);
		submitRefused(auth, "专业介绍不能为空");
		input(auth, form, R.id.layoutMajorDesc, "工商业储能系统集成");
		submitRefused(auth, "请添加认证材料");
		GridView grid = (GridView) form.findViewById(R.id.gridView);
		cell(grid, 0).findViewById(R.id.ivPhoto).performClick();
		// Two pictures plus the add cell give three cells.
		pick(auth, pictures(2));
		assertEquals(3, grid.getAdapter().getCount());

		submit(auth);
		waitFor(toastIs("提交成功，请等待审核"));
		Result<CompanyAuth> held = new Result<CompanyAuth>();
		dao().getCompanyAuth(held);
		CompanyAuth sent = held.await().content;
		// The fields joined together check every choice, plus the count of material URLs.
		assertEquals("星河储能科技 100-499人 新能源 工商业储能系统集成 2", sent.companyName + " " + sent.companyUsers + " " + sent.companyType + " "
				+ sent.companyDesc + " " + sent.companyAuthUrls.split(",").length);
		settle();
		index.findViewById(R.id.btnReg).performClick();
		assertEquals("认证在审核中", lastToast());
		assertNoException();
	}

	@Test
	public void verifiedUserSeesTheBadgeAndTheFormTheServerHolds() throws Exception {
		login();
		final IndexActivity index = meTab();
		// The seeded account is verified, so the badge appears once the Me tab has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return index.findViewById(R.id.tvHasReg).getVisibility() == View.VISIBLE;
			}
		});
		settle();
		index.findViewById(R.id.btnReg).performClick();
		AuthRegActivity auth = next(index, AuthRegActivity.class);
		// A verified user sees no type switch and a pager with only one page.
		assertEquals(View.GONE, auth.findViewById(R.id.radioGroup).getVisibility());
		assertEquals(1, ((ViewPager) auth.findViewById(R.id.viewPager)).getAdapter().getCount());
		final View form = page(auth, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) form.findViewById(R.id.tvName)).getText().length() > 0;
			}
		});
		assertTrue(texts(form), texts(form).contains("张三 | 学位 | 硕士 | 职称 | 中级 | 专业 | 电气工程及其自动化 | 专长&兴趣 | 储能系统设计"));
		GridView grid = (GridView) form.findViewById(R.id.gridView);
		// Two existing materials plus the add cell; the add cell never has a remove button.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(View.GONE, cell(grid, 2).findViewById(R.id.btnMinus).getVisibility());

		// a new material's upload fails, then the submit after it fails and the user removes it: each retry sends the grid as it is
		Result<UserAuth> seeded = new Result<UserAuth>();
		dao().getUserAuth(seeded);
		String materials = seeded.await().content.certificationMaterialsUrl;
		// Cell 2 is the add cell, and the new picture takes its place.
		cell(grid, 2).findViewById(R.id.ivPhoto).performClick();
		pick(auth, pictures(1));
		int port = URI.create(server.baseUrl()).getPort();
		// With the server down, the first submit fails. The closing of its progress dialog shows
		// that attempt is over.
		server.stop();
		submit(auth);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		server = YswebServer.start(port);
		// The second submit's upload succeeds. The loop polls the stored file over real HTTP,
		// without idling the looper.
		submit(auth);
		URL upload = new URL(server.baseUrl() + "img/u1.png");
		for (long end = System.currentTimeMillis() + 10000; ((HttpURLConnection) upload.openConnection()).getResponseCode() != 200; Thread.sleep(20)) {
			assertTrue("not uploaded", System.currentTimeMillis() < end);
		}
		// Stops the server just after the upload, so the save that follows it fails with the
		// network-failure toast.
		Thread.sleep(300);
		server.stop();
		waitFor(toastIs("网络连接失败,请稍后再试"));
		server = YswebServer.start(port);
		// Removing the new picture restores the original grid, and the final submit stores exactly
		// the earlier URLs without the uploaded file.
		cell(grid, 2).findViewById(R.id.btnMinus).performClick();
		submit(auth);
		waitFor(toastIs("提交成功，请等待审核"));
		Result<UserAuth> sent = new Result<UserAuth>();
		dao().getUserAuth(sent);
		assertEquals(materials, sent.await().content.certificationMaterialsUrl);
		assertNoException();
	}

	@Test
	public void settingsChangeTheListsFontPushAndCache() throws Exception {
		// Runs logged out. It waits until the news list has more than two rows and the image disk
		// cache holds files, so the cache size is not zero.
		final IndexActivity index = meTab();
		final File cache = ImageLoader.getInstance().getDiskCache().getDirectory();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) index.findViewById(android.R.id.list);
				return list != null && rows(list).size() > 2 && cache.list() != null && cache.list().length > 0;
			}
		});
		ListView news = (ListView) index.findViewById(android.R.id.list);
		assertEquals(View.VISIBLE, row(news, 0).findViewById(R.id.tvDesc).getVisibility());
		index.findViewById(R.id.btnSetting).performClick();
		SettingsActivity settings = next(index, SettingsActivity.class);

		// The setting takes effect on index rows that are already laid out, without reloading the
		// list.
		settings.findViewById(R.id.cbShowDesc).performClick();
		assertEquals(View.GONE, row(news, 0).findViewById(R.id.tvDesc).getVisibility());
		assertEquals(View.GONE, row(news, 1).findViewById(R.id.tvDesc).getVisibility());

		settings.findViewById(R.id.layoutFont).performClick();
		AlertDialog font = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) font.findViewById(R.id.seekBarFont)).setProgress(4);
		assertEquals("特大", ((TextView) font.findViewById(R.id.tvFontTitle)).getText().toString());
		assertEquals("特大", ((TextView) settings.findViewById(R.id.tvFontSize)).getText().toString());
		assertEquals(4, SettingsUtil.getFontSet(settings));

		View notify = settings.findViewById(R.id.cbNotify);
		// Two clicks turn push off and then back on.
		notify.performClick();
		assertTrue(JPushInterface.isPushStopped(settings));
		notify.performClick();
		assertFalse(JPushInterface.isPushStopped(settings));

		TextView size = (TextView) settings.findViewById(R.id.tvCacheSize);
		String full = size.getText().toString();
		assertFalse(full, full.startsWith("0"));
		settings.findViewById(R.id.layoutClearCache).performClick();
		// Cancel leaves both the files and the label unchanged. OK empties the directory and shows
		// a formatted zero size.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertEquals(full, size.getText().toString());
		assertTrue(cache.list().length > 0);
		settings.findViewById(R.id.layoutClearCache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals(0, cache.list().length);
		assertEquals(Formatter.formatFileSize(settings, 0), size.getText().toString());

		settings.findViewById(R.id.btnAbout).performClick();
		next(settings, AboutActivity.class);
		assertNoException();
	}

	@Test
	public void feedbackIsSentAndServiceIsDialled() throws Exception {
		IndexActivity index = meTab();
		// The suggest screen reads the service number from the system info cache, so the test
		// waits until that cache is filled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dao().getSystemInfoCache() != null;
			}
		});
		index.findViewById(R.id.btnSuggent).performClick();
		SuggestActivity suggest = next(index, SuggestActivity.class);

		TextView call = (TextView) suggest.findViewById(R.id.btnCall);
		assertEquals("我们的客服电话是：400-000-1234", call.getText().toString());
		call.performClick();
		Intent dial = shadowOf(suggest).getNextStartedActivity();
		// The app starts a dial intent, not a direct call.
		assertEquals(Intent.ACTION_DIAL + " tel:400-000-1234", dial.getAction() + " " + dial.getData());

		View send = suggest.findViewById(R.id.btnSubmit);
		// With empty content the submit is refused at once, without a network call.
		send.performClick();
		assertEquals("请输入反馈内容", lastToast());
		((EditText) suggest.findViewById(R.id.etContent)).setText("希望增加夜间模式");
		send.performClick();
		waitFor(toastIs("提交成功，感谢您的反馈"));
		assertTrue(suggest.isFinishing());
		assertNoException();
	}

	// ---- helpers

	/** Lets the Me tab's once-a-second refresh run a few times. */
	private static void settle() throws Exception {
		// Thirty rounds of 100 ms of looper clock and 50 ms of real sleep: three seconds of app
		// time and about 1.5 s for network threads.
		for (int i = 0; i < 30; i++) {
			advance(100);
			Thread.sleep(50);
		}
	}

	private static View page(AuthRegActivity auth, int i) {
		ViewPager pager = (ViewPager) auth.findViewById(R.id.viewPager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	private static String submit(Activity auth) {
		// Returns the latest toast, which is still the previous one if this click showed none.
		auth.findViewById(R.id.action_bar_right_btn_text).performClick();
		return lastToast();
	}

	private static void submitRefused(Activity auth, String toast) {
		assertEquals(toast, submit(auth));
		assertFalse(auth.isFinishing());
	}

	/** Opens a form row's text screen, types the text and saves it. */
	private static void input(Activity from, View form, int rowId, String text) {
		form.findViewById(rowId).performClick();
		// back later asserts that the input screen finished after its save button was clicked.
		CustomerInputActivity input = next(from, CustomerInputActivity.class);
		((EditText) input.findViewById(R.id.etInput)).setText(text);
		input.findViewById(R.id.action_bar_right_btn_text).performClick();
		back(input, from);
	}

	/** Opens a form row's choice screen, waits for its items and taps one. */
	private static void choose(Activity from, View form, int rowId, int count, int position) throws Exception {
		form.findViewById(rowId).performClick();
		SelectPositionTypeActivity select = next(from, SelectPositionTypeActivity.class);
		waitForRows(select, count);
		ListView list = listView(select);
		// Passes the position as both the position and the item id.
		list.performItemClick(row(select, position), position, position);
		back(select, from);
	}

	/** Picks the pictures in TakePhotoActivity's gallery and hands its result back. */
	private static void pick(Activity from, List<Uri> uris) {
		TakePhotoActivity take = next(from, TakePhotoActivity.class);
		take.findViewById(R.id.btnGallery).performClick();
		Intent gallery = shadowOf(take).getNextStartedActivity();
		// The gallery's answer goes straight to TakePhotoActivity, which is expected to finish
		// with the picks as its own result.
		shadowOf(take).receiveResult(gallery, Activity.RESULT_OK, picked(uris));
		back(take, from);
	}

	private static View cell(GridView grid, int i) {
		// Lays the grid out at 480 by 2000 so its cells exist as child views; the index is then
		// shifted by the first visible position.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 2000);
		return grid.getChildAt(i - grid.getFirstVisiblePosition());
	}

	private static Callable<Boolean> textIs(final Activity a, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				TextView v = (TextView) a.findViewById(id);
				return v.getVisibility() == View.VISIBLE && text.equals(v.getText().toString());
			}
		};
	}

	private void login() throws Exception {
		Result<User> r = new Result<User>();
		dao().login("13800000001", "123456", r);
		assertTrue(r.await().netMsg.success);
	}

	private static ListView listView(Activity a) {
		View v = a.findViewById(R.id.listview_refresh);
		// Pull-to-refresh screens wrap their ListView; other screens use a plain list under
		// R.id.listView.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) a.findViewById(R.id.listView);
	}

	/** The items of a screen's list, without the list's headers and footers. */
	private static List<Object> rows(Activity a) {
		return rows(listView(a));
	}

	private static List<Object> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Unwraps the header/footer adapter so that only data items are counted.
		if (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		List<Object> items = new ArrayList<Object>();
		// A list with no adapter yields an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}

	private static void waitForRows(final Activity a, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(a).size() == count;
			}
		});
	}

	/** The view of item i as the list shows it. */
	private static View row(Activity a, int i) {
		return row(listView(a), i);
	}

	private static View row(ListView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Adds the header count, so i = 0 is the first data item even when the list has a refresh
		// header.
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(lastToast());
			}
		};
	}

	private static Callable<Boolean> drawableIs(final Activity a, final int id, final int res) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom).
				android.graphics.drawable.Drawable top = ((TextView) a.findViewById(id)).getCompoundDrawables()[1];
				return top != null && shadowOf(top).getCreatedFromResId() == res;
			}
		};
	}

	/** Hands the result a finished screen set back to the screen that started it. */
	private static void back(Activity child, Activity parent) {
		// Checks that the child actually finished, so the caller's action on it completed.
		assertTrue(child.isFinishing());
		returnTo(parent, child);
	}

	/** Small real PNG files, as a gallery holds them. */
	private static List<Uri> pictures(int count) throws Exception {
		List<Uri> uris = new ArrayList<Uri>();
		for (int i = 0; i < count; i++) {
			// Both width and colour depend on the index, so the files differ in content and in
			// length.
			Bitmap bitmap = Bitmap.createBitmap(8 + i * 4, 8, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0xff336699 + i * 0x2020);
			// Names are reused across calls, so later calls overwrite the files of earlier ones.
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			uris.add(Uri.fromFile(file));
		}
		return uris;
	}

	/** The gallery's answer to a pick of these pictures (several as ClipData). */
	private static Intent picked(List<Uri> uris) {
		Intent data = new Intent();
		// A single pick is returned as the intent's data; several picks go into ClipData, with the
		// first URI as its initial item.
		if (uris.size() == 1) {
			data.setData(uris.get(0));
		} else {
			ClipData clip = ClipData.newRawUri("", uris.get(0));
			for (int i = 1; i < uris.size(); i++) {
				clip.addItem(new ClipData.Item(uris.get(i)));
			}
			data.setClipData(clip);
		}
		return data;
	}
}
