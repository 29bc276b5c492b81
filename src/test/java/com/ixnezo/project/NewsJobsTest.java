/*
 * Drives each news feature of the app from the screen a user would start it on, against the local
 * YswebServer, and checks both the screens and the server's side. Every test starts activities
 * with start, follows the intent each one launches with next, and moves the background loading
 * forward with advance and waitFor. Later steps read state that earlier steps left in the same
 * run, such as the login, the caches filled by dao() and the toasts. The helpers at the end turn
 * lists, pagers and grids into plain strings and counts, and imitate taps, pulls and drags with
 * raw touch events, so the assertions can compare text.
 */
package com.ixnezo.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnezo.project.bean.GsonMyTags;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.bean.NewsComment;
import com.ixnezo.project.bean.NewsStatus;
import com.ixnezo.project.bean.NewsTag;
import com.ixnezo.project.bean.NewsWithBanner;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.dao.SettingsUtil;
import com.ixnezo.project.ui.CommentListActivity;
import com.ixnezo.project.ui.IndexActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.MyCollectionActivity;
import com.ixnezo.project.ui.MyMessgesActivity;
import com.ixnezo.project.ui.NewsDetailActivity;
import com.ixnezo.project.ui.ReportActivity;
import com.ixnezo.project.ui.SearchActivity;
import com.ixnezo.project.ui.SearchResultActivity;
import com.ixnezo.project.ui.chanel.ChannelActivity;
import com.ixnezo.project.ui.fragment.IndexFragment;
import com.ixnezo.project.ui.fragment.NewsListFragmentBak;
import com.ixnezo.project.ui.fragment.SecondFragment;
import com.ixnezo.stub.YswebServer;
import com.umeng.socialize.UMSocialService;
import com.yjlc.yingshi.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news jobs, each from where a user starts it, against the server stand-in. */
public class NewsJobsTest extends AppTestBase {

	/**
	 * The test runs page 1, page 2, the end of paging, the opens from the page, and then a restart
	 * with no server, in that order. The offline part depends on page 1 and the channel list
	 * having been cached by the first, online half.
	 */
	@Test
	public void homeTabShowsTheHomeChannelsWithBannerPagesAndCache() throws Exception {
		IndexActivity index = start(IndexActivity.class, new Intent());
		final IndexFragment home = fragment(index, IndexFragment.class);
		final ViewPager channels = (ViewPager) home.getView().findViewById(R.id.pager);
		// The home channels arrive from the server in the background, so the test polls until the
		// pager's adapter lists them before it looks for a channel's page.
		waitFor(() -> "推荐 热点 原创".equals(titles(channels)));
		final View page = newsPage(home, "1");
		final PullToRefreshListView refresh = (PullToRefreshListView) page.findViewById(R.id.listview_refresh);
		final ListView list = refresh.getRefreshableView();
		// rows leaves out the pull-to-refresh header and any footer, so 20 is the full first page
		// of news and not the header rows.
		waitFor(() -> rows(list) == 20);
		View banner = page.findViewById(R.id.banner);
		assertTrue(banner.isShown());
		ViewPager adverts = (ViewPager) banner.findViewById(R.id.pager);
		assertEquals(2 * 300, adverts.getAdapter().getCount());
		assertEquals("年度行业峰会报名开启", ((TextView) banner.findViewById(R.id.tvTitle)).getText().toString());

		// Pulling up at the end asks for page 2. The server's 6 rows give 20 + 6 = 26, and a page
		// shorter than 20 is what ends the paging.
		pull(refresh, true);
		waitFor(() -> rows(list) > 20);
		assertEquals(26, rows(list));
		// a short page ends the paging: pulling up again loads nothing
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refresh.getMode());
		pull(refresh, true);
		// With paging ended, the second pull starts no request, so after half a second the count
		// still has to be 26.
		advance(500);
		assertEquals(26, rows(list));

		// A tap on the first advert page opens the detail screen with that advert as a
		// serializable "news" extra.
		adverts.getChildAt(0).performClick();
		News advert = (News) next(index, NewsDetailActivity.class).getIntent().getSerializableExtra("news");
		assertEquals("年度行业峰会报名开启", advert.newsTitle);
		// The row view is built straight from the adapter at the first non-header position and
		// then clicked. This opens the first news item, which is checked against the head of the
		// cached page 1.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		News first = (News) next(index, NewsDetailActivity.class).getIntent().getSerializableExtra("news");
		assertEquals(dao().getNewsListCache("1").rows.get(0).newsId, first.newsId);
		page.findViewById(R.id.tvSearchView).performClick();
		next(index, SearchActivity.class);

		// offline later: the channels and page 1 come from the cache; back online, a pull down gets page 1 from the server
		int port = java.net.URI.create(server.baseUrl()).getPort();
		// The port is kept first so that the server can later restart on the same one, which is
		// the port the app's base URL points to.
		server.stop();
		IndexActivity offline = start(IndexActivity.class, new Intent());
		View page2 = newsPage(fragment(offline, IndexFragment.class), "1");
		// With no server the loads fail, so the second of waiting only lets the cached page fill
		// the list.
		advance(1000);
		final PullToRefreshListView refresh2 = (PullToRefreshListView) page2.findViewById(R.id.listview_refresh);
		ListView cached = refresh2.getRefreshableView();
		assertEquals(20, rows(cached));
		assertEquals(first.newsTitle, ((News) cached.getItemAtPosition(cached.getHeaderViewsCount())).newsTitle);
		// The cached list shows only pulling down, so no next page can be asked for while there is
		// no fresh server page.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refresh2.getMode());
		server = YswebServer.start(port);
		// Pulling down reloads page 1 from the restarted server. The mode switching to BOTH shows
		// that a full page came back and that paging works again.
		pull(refresh2, false);
		waitFor(() -> refresh2.getMode() == PullToRefreshBase.Mode.BOTH);
		assertNoException();
	}

	/**
	 * The home channels are cached before the app starts, so the page can show the cached page 1
	 * and then the server's page 1. The test checks that the second one replaces the first and is
	 * not appended to it.
	 */
	@Test
	public void homeTabOnALaterRunListsPageOneOnce() throws Exception {
		dao().getHomeNewsTags(new Result<List<NewsTag>>());
		waitFor(() -> dao().getHomeNewsTagsCache() != null);
		IndexActivity index = start(IndexActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) newsPage(fragment(index, IndexFragment.class), "1").findViewById(R.id.listview_refresh))
				.getRefreshableView();
		waitFor(() -> rows(list) >= 20);
		// The real sleep lets the background network threads finish, and advance then runs their
		// callbacks on the main thread. A doubled page would show here as 40 rows.
		Thread.sleep(500);
		advance(1000);
		assertEquals(20, rows(list));
		assertEquals(dao().getNewsListCache("1").rows.get(0).newsId, ((News) list.getItemAtPosition(list.getHeaderViewsCount())).newsId);
	}

	/**
	 * Loads the other news list fragment on its own, outside the home tabs, to check that it fills
	 * its own banner.
	 */
	@Test
	public void earlierNewsListShowsTheAdvertsInItsOwnBanner() throws Exception {
		IndexActivity index = start(IndexActivity.class, new Intent());
		NewsListFragmentBak list = NewsListFragmentBak.newInstance("1", true);
		index.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		// The transaction is run at once, so the fragment's view exists before advance and before
		// the fragment is marked visible.
		index.getSupportFragmentManager().executePendingTransactions();
		advance(500);
		list.setUserVisibleHint(true);
		View banner = list.getView().findViewById(R.id.banner);
		waitFor(() -> ((ViewPager) banner.findViewById(R.id.pager)).getAdapter().getCount() == 2 * 300);
		assertTrue(banner.isShown());
		assertEquals("年度行业峰会报名开启", ((TextView) banner.findViewById(R.id.tvTitle)).getText().toString());
		assertNoException();
	}

	/**
	 * Checks that leaving the channel editor with back still gives the added channel to the
	 * channels tab, not only a tap on a channel.
	 */
	@Test
	public void channelEditorBackHandsTheChangeToTheChannelsTab() throws Exception {
		IndexActivity index = start(IndexActivity.class, new Intent());
		View second = fragment(index, SecondFragment.class).getView();
		ViewPager tabs = (ViewPager) second.findViewById(R.id.pager);
		waitFor(() -> "行业 政策 专家".equals(titles(tabs)));
		second.findViewById(R.id.btnAdd).performClick();
		ChannelActivity channels = next(index, ChannelActivity.class);
		// The first channel of the other grid is 国际, so the tabs should end with it appended.
		tap((GridView) channels.findViewById(R.id.otherGridView), 0);
		channels.onBackPressed();
		assertTrue(channels.isFinishing());
		returnTo(index, channels);
		assertEquals("行业 政策 专家 国际", titles(tabs));
	}

	/**
	 * Checks editing, removing, adding, reordering by drag and choosing a channel, then checks
	 * that the new order reaches the tab pager, the cache and the server.
	 */
	@Test
	public void channelsTabEditsMovesDragsAndSelectsTheUsersChannels() throws Exception {
		IndexActivity index = start(IndexActivity.class, new Intent());
		SecondFragment second = fragment(index, SecondFragment.class);
		final ViewPager tabs = (ViewPager) second.getView().findViewById(R.id.pager);
		waitFor(() -> "行业 政策 专家".equals(titles(tabs)));
		loginOn(start(LoginActivity.class, new Intent()));
		// Logging in swaps the default channels for the user's own, which shows that the tab
		// reloads after a login.
		waitFor(() -> "行业 专家 科技".equals(titles(tabs)));

		second.getView().findViewById(R.id.btnAdd).performClick();
		// The request is peeked before the editor is built, so that receiveResult can later match
		// the result to this request.
		Intent request = shadowOf(index).peekNextStartedActivity();
		// built here to give its window the focus a long press needs
		ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, shadowOf(index).getNextStartedActivity()).setup()
				.windowFocusChanged(true).get();
		GridView mine = (GridView) channels.findViewById(R.id.userGridView);
		GridView others = (GridView) channels.findViewById(R.id.otherGridView);
		assertEquals("政策 国际", names(others));
		channels.findViewById(R.id.btnEdit).performClick();
		// In edit mode a tap removes a channel. Tapping 2 and then 1 removes 科技 and 专家 and leaves
		// only 行业.
		tap(mine, 2);
		tap(mine, 1);
		assertEquals("行业", names(mine));
		tap(mine, 0);
		// Removing the last channel is refused with a toast, and the others grid then shows the
		// two removed channels after its own, in the order they were removed.
		assertEquals("至少要保留一个频道哦", lastToast());
		assertEquals("政策 国际 科技 专家", names(others));
		tap(others, 0);
		// Each tap moves the first other channel over, 政策 and then 国际. Both tap the first position
		// because the grid shrinks after each move.
		tap(others, 0);
		assertEquals("行业 政策 国际", names(mine));
		// This second press leaves edit mode, so the drag below moves a channel and the final tap
		// chooses one instead of removing it.
		channels.findViewById(R.id.btnEdit).performClick();
		advance(100);
		// a long press on 行业, dragged onto the third place
		View from = mine.getChildAt(0), to = mine.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		touch(mine, t, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5);
		// The finger is held a second before it moves, longer than a long press needs, so the grid
		// starts a drag instead of a scroll.
		advance(1000);
		touch(mine, t, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5);
		touch(mine, t, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5);
		advance(100);
		assertEquals("政策 国际 行业", names(mine));
		// Outside edit mode a tap chooses a channel and closes the editor, so 国际 at position 1
		// becomes the current tab.
		tap(mine, 1);
		assertTrue(channels.isFinishing());

		shadowOf(index).receiveResult(request, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
		assertEquals("政策 国际 行业", titles(tabs));
		assertEquals(1, tabs.getCurrentItem());
		// The cached list is written in the background, so the test waits for its head to change
		// before it asks the server for the saved order.
		waitFor(() -> dao().getMyNewsTagsCache().myTitleList.get(0).titleId == 5);
		Result<GsonMyTags> onServer = new Result<GsonMyTags>();
		dao().getMyNewsTags(onServer);
		assertEquals("政策 国际 行业", join(onServer.await().content.myTitleList));
		assertNoException();
	}

	/**
	 * Runs the detail screen's actions in order. Each check depends on the earlier ones: the login
	 * comes from the first like, the count 3 from the count 2, and the state of collect and like
	 * from the clicks before.
	 */
	@Test
	public void newsDetailLikesCollectsCommentsSharesAndSetsTheFont() throws Exception {
		final News news = news("2", "人工智能进入工厂车间");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("news", news);
		final NewsDetailActivity detail = start(NewsDetailActivity.class, open);
		WebView page = (WebView) detail.findViewById(R.id.webView);
		assertEquals(news.newsUrl, shadowOf(page).getLastLoadedUrl());
		final TextView count = (TextView) detail.findViewById(R.id.tvCommentCount);
		// The comment count comes from a later server reply, so the test waits until the text
		// reads 2.
		waitFor(() -> "2".equals(count.getText().toString()));
		assertEquals(R.drawable.collect_n, icon(detail, R.id.tvCollect));
		// a like before login opens the login; after it the status shows the user's collect
		detail.findViewById(R.id.tvParse).performClick();
		// The like opened the login screen. After the login the server reports this news as
		// already collected by the user, so the icon turns to collect_s.
		login(detail);
		waitFor(() -> icon(detail, R.id.tvCollect) == R.drawable.collect_s);
		final MyCollectionActivity collection = start(MyCollectionActivity.class, new Intent());
		final ListView collected = (ListView) collection.findViewById(android.R.id.list);
		waitFor(() -> rows(collected) == 2);

		// Each click clears the old toasts and waits for its own, so the repeated like can be told
		// apart by the refusal message.
		click(detail, R.id.tvParse, "点赞成功！");
		assertEquals(R.drawable.parse_s, icon(detail, R.id.tvParse));
		click(detail, R.id.tvParse, "您已经赞过了！");
		click(detail, R.id.tvCollect, "取消收藏成功");
		assertEquals(R.drawable.collect_n, icon(detail, R.id.tvCollect));
		// Uncollecting updates the open collection screen in the background, so its rows drop from
		// 2 to 1 before the server status is checked.
		waitFor(() -> rows(collected) == 1);
		assertFalse(status(news.newsId).isCollect);
		click(detail, R.id.tvCollect, "收藏成功");
		assertEquals(R.drawable.collect_s, icon(detail, R.id.tvCollect));
		waitFor(() -> rows(collected) == 2);
		// A newly collected item comes first in the collection list.
		assertEquals(news.newsId, ((News) collected.getItemAtPosition(collected.getHeaderViewsCount())).newsId);
		assertTrue(status(news.newsId).isCollect && status(news.newsId).isAgree);

		detail.findViewById(R.id.tvWriteComment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etComment)).setText("质检的案例很实用");
		// Sending the comment closes the dialog and raises the count on the detail screen by one,
		// from 2 to 3.
		dialog.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "评论成功！".equals(lastToast()));
		assertFalse(dialog.isShowing());
		assertEquals("3", count.getText().toString());

		// The recorded shares are cleared first, so get(0) below is this share.
		UMSocialService.reset();
		detail.findViewById(R.id.tvShare).performClick();
		advance(100);
		GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gvShare);
		assertEquals("微信 | QQ | 新浪微博 | ", texts(targets));
		// The first share target is tapped, and the recorded share must carry the news title,
		// description, link and image in those fields.
		targets.performItemClick(targets.getChildAt(0), 0, 0);
		advance(100);
		assertEquals("分享成功", lastToast());
		UMSocialService.ShareContent shared = UMSocialService.getShares().get(0);
		assertEquals(news.newsTitle + "|" + news.newsDescribe + "|" + news.newsUrl + "|" + news.imgUrl,
				shared.title + "|" + shared.text + "|" + shared.link + "|" + shared.image);

		detail.findViewById(R.id.action_bar_right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSetting).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		advance(100);
		// the font bar's thumb dragged from the middle step to the second and let go there
		SeekBar font = (SeekBar) settings.findViewById(R.id.seekBarFontSize);
		// The track is split into four steps, which gives five positions 0 to 4. x is the middle
		// one, position 2, so one step left lands on position 1.
		float step = (font.getWidth() - font.getPaddingLeft() - font.getPaddingRight()) / 4f, x = font.getPaddingLeft() + 2 * step;
		long t = SystemClock.uptimeMillis();
		touch(font, t, MotionEvent.ACTION_DOWN, x, font.getHeight() / 2f);
		touch(font, t, MotionEvent.ACTION_MOVE, x - step, font.getHeight() / 2f);
		touch(font, t, MotionEvent.ACTION_UP, x - step, font.getHeight() / 2f);
		// Position 1 is stored as font setting 1, which the bar shows as progress 20, and the page
		// is asked for setContentSize(2). These three values pin the mapping the screen uses.
		assertEquals(20, font.getProgress());
		assertEquals(1, SettingsUtil.getFontSet(detail));
		assertEquals("javascript:setContentSize(2)", shadowOf(page).getLastLoadedUrl());
		((SeekBar) settings.findViewById(R.id.seekbar_light)).setProgress(30);
		// The light bar's progress of 30 sets the window brightness to 30 / 100 = 0.3.
		assertEquals(0.3f, detail.getWindow().getAttributes().screenBrightness, 0.001f);
		settings.findViewById(R.id.btnClose).performClick();
		detail.findViewById(R.id.action_bar_right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnReport).performClick();
		assertEquals(news.newsId, next(detail, ReportActivity.class).getIntent().getStringExtra("newsId"));
		assertNoException();
	}

	/**
	 * Twenty comments are added first through a new account, so that with the news's two comments
	 * the list has 22, which is more than one page of 20.
	 */
	@Test
	public void commentListPagesSendsAndLikes() throws Exception {
		final News news = news("2", "人工智能进入工厂车间");
		register("13900000004", "123456");
		for (int i = 1; i <= 20; i++) {
			Result<String> r = new Result<String>();
			dao().addComment(news.newsId, "第" + i + "条评论", r);
			assertTrue(r.await().netMsg.success);
		}
		// Clearing the account id logs out, so the first send below has to go through the login.
		dao().clearAccountId();
		NewsDetailActivity detail = start(NewsDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("news", news));
		detail.findViewById(R.id.layoutComment).performClick();
		// The comment list is built with its own controller so that the test can pause and resume
		// it around the login, the way the system would.
		ActivityController<CommentListActivity> controller = Robolectric.buildActivity(CommentListActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		CommentListActivity comments = controller.get();
		final PullToRefreshListView refresh = (PullToRefreshListView) comments.findViewById(R.id.listview_refresh);
		final ListView list = refresh.getRefreshableView();
		waitFor(() -> rows(list) == 20);
		pull(refresh, true);
		// The second page holds the remaining 22 - 20 = 2 comments.
		waitFor(() -> rows(list) == 22);

		EditText input = (EditText) comments.findViewById(R.id.etInput);
		View send = comments.findViewById(R.id.btnSend);
		input.setText("很有启发");
		assertTrue(send.isEnabled());
		send.performClick();
		controller.pause();
		// The send made while logged out opened the login screen. After the login, resuming
		// reloads page 1, so the list drops back to 20 rows.
		login(comments);
		controller.resume();
		waitFor(() -> rows(list) == 20);
		input.setText("赞👍");
		send.performClick();
		// A text with an emoji is refused before sending, with a toast.
		assertEquals("暂不支持表情和特殊字符哦~", lastToast());
		input.setText("很有启发");
		send.performClick();
		waitFor(() -> "很有启发".equals(((NewsComment) list.getItemAtPosition(list.getHeaderViewsCount())).commentContent));
		assertEquals("", input.getText().toString());
		final TextView count = (TextView) detail.findViewById(R.id.tvCommentCount);
		// The detail screen's count takes in the new comment, 22 + 1 = 23, without being reopened.
		waitFor(() -> "23".equals(count.getText().toString()));

		ListAdapter rows = list.getAdapter();
		View row = rows.getView(list.getHeaderViewsCount(), null, list);
		assertEquals("0", ((TextView) row.findViewById(R.id.tvAgree)).getText().toString());
		row.findViewById(R.id.tvAgree).performClick();
		waitFor(() -> ((NewsComment) list.getItemAtPosition(list.getHeaderViewsCount())).agreeSum == 1);
		// A row view is a snapshot from the adapter, so it is built again after the like to read
		// the new count.
		row = rows.getView(list.getHeaderViewsCount(), null, list);
		assertEquals("1", ((TextView) row.findViewById(R.id.tvAgree)).getText().toString());
		row.findViewById(R.id.tvAgree).performClick();
		assertEquals("您已经赞过了！", lastToast());
		assertNoException();
	}

	/**
	 * Checks that a report chosen while logged out is refused and keeps the screen open, and that
	 * the same report sent after logging in is accepted and closes it.
	 */
	@Test
	public void reportSendsTheChosenReasonAndCloses() throws Exception {
		News news = news("1", "新手使用指南");
		NewsDetailActivity detail = start(NewsDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("news", news));
		detail.findViewById(R.id.action_bar_right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnReport).performClick();
		final ReportActivity report = next(detail, ReportActivity.class);
		ListView reasons = (ListView) report.findViewById(R.id.listView);
		assertEquals(7, reasons.getAdapter().getCount());
		assertEquals("色情低俗", texts(reasons.getChildAt(0)).replace(" | ", ""));
		// Position 3 is the fourth reason. The server log below shows it as reason 4, so the
		// reasons are sent counted from 1.
		reasons.performItemClick(reasons.getChildAt(3), 3, 3);
		advance(100);
		assertTrue(((RadioButton) reasons.getChildAt(3).findViewById(R.id.radioLabel)).isChecked());
		assertFalse(((RadioButton) reasons.getChildAt(0).findViewById(R.id.radioLabel)).isChecked());
		// not logged in: the server refuses and the screen stays
		report.findViewById(R.id.action_bar_right_btn_text).performClick();
		// The refusal comes back from the server, so the test waits for its toast before it checks
		// that the screen is still open.
		waitFor(() -> "请先登录".equals(lastToast()));
		assertFalse(report.isFinishing());

		Result<User> login = new Result<User>();
		dao().login("13800000001", "123456", login);
		login.await();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured while the report is sent, to read the server's log line, and
		// it is restored in the finally block even if the wait fails.
		System.setOut(new PrintStream(printed, true));
		try {
			report.findViewById(R.id.action_bar_right_btn_text).performClick();
			waitFor(report::isFinishing);
		} finally {
			System.setOut(out);
		}
		assertEquals("举报成功！", lastToast());
		// 10001 is the account id of the seeded user logged in above.
		assertTrue(printed.toString(), printed.toString().contains("[report] news " + news.newsId + " by 10001, reason 4"));
		assertNoException();
	}

	@Test
	public void searchShowsHotKeysAndPagesTheResults() throws Exception {
		final SearchActivity search = start(SearchActivity.class, new Intent());
		final ViewGroup keys = (ViewGroup) search.findViewById(R.id.layoutSearchKeys);
		// The hot keys come from the server in the background, so the test waits until all six
		// labels are added.
		waitFor(() -> keys.getChildCount() == 6);
		assertEquals("新能源 | 人工智能 | 芯片 | 政策解读 | 储能 | 简报 | ", texts(keys));
		EditText input = (EditText) search.findViewById(R.id.etInput);
		input.setText("   ");
		search.findViewById(R.id.btnSearch).performClick();
		// A query of blanks only starts no search screen.
		assertNull(shadowOf(search).peekNextStartedActivity());

		input.setText("简报");
		// The keyboard's search action works like the button, and the input is cleared once the
		// search starts.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("", input.getText().toString());
		SearchResultActivity result = next(search, SearchResultActivity.class);
		final PullToRefreshListView refresh = (PullToRefreshListView) result.findViewById(R.id.listview_refresh);
		final ListView list = refresh.getRefreshableView();
		waitFor(() -> rows(list) == 20);
		pull(refresh, true);
		// Pulling up loads the second and last page, which adds 4 results to the first 20.
		waitFor(() -> rows(list) == 24);
		// Tapping a hot key searches it directly. The second key is 人工智能.
		keys.getChildAt(1).performClick();
		assertEquals("人工智能", next(search, SearchResultActivity.class).getIntent().getStringExtra("key"));
		assertNoException();
	}

	/**
	 * The new account starts with unread messages, which is what makes the red dot appear. Reading
	 * them later clears it.
	 */
	@Test
	public void pushOpensTheNewsOrTheMessagesAndTheDotShowsUnread() throws Exception {
		register("13900000007", "123456");
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup();
		final IndexActivity index = controller.get();
		final View dot = index.findViewById(R.id.pointRed);
		waitFor(() -> dot.getVisibility() == View.VISIBLE);

		Application app = RuntimeEnvironment.getApplication();
		String url = server.baseUrl() + "news/newsDetail.ys?newsId=1";
		assertTrue(JPushInterface.openNotification(app, "{\"msgType\":0,\"newsId\":\"1\",\"newsUrl\":\"" + url + "\"}"));
		// The notification's intent is posted on the main looper, so the looper is run before the
		// started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent pushed = shadowOf(app).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), pushed.getComponent().getClassName());
		// The push always reaches the index screen first, which then opens the news. newIntent
		// delivers the intent to the running index screen the way the system would.
		controller.newIntent(pushed);
		News opened = (News) next(index, NewsDetailActivity.class).getIntent().getSerializableExtra("news");
		assertEquals("1|" + url, opened.newsId + "|" + opened.newsUrl);
		// a type the app doesn't know opens nothing
		JPushInterface.openNotification(app, "{\"msgType\":5}");
		shadowOf(Looper.getMainLooper()).idle();
		controller.newIntent(shadowOf(app).getNextStartedActivity());
		// msgType 5 starts nothing from the index screen.
		assertNull(shadowOf(index).peekNextStartedActivity());
		JPushInterface.openNotification(app, "{\"msgType\":1}");
		shadowOf(Looper.getMainLooper()).idle();
		controller.newIntent(shadowOf(app).getNextStartedActivity());
		final MyMessgesActivity messages = next(index, MyMessgesActivity.class);
		final ListView list = (ListView) messages.findViewById(android.R.id.list);
		waitFor(() -> rows(list) == 2);
		// Pausing and resuming refreshes the unread state after the messages were opened, so the
		// dot goes away.
		controller.pause().resume();
		waitFor(() -> dot.getVisibility() == View.GONE);
		assertNoException();
	}

	// ---- helpers

	/** A news of a channel's first page, by title. */
	News news(String titleId, String title) throws Exception {
		// Gets page 1 of the channel from the server and returns the news with exactly this title.
		// It throws an AssertionError with the title when that page has none, so a changed fixture
		// fails loudly.
		Result<NewsWithBanner> r = new Result<NewsWithBanner>();
		dao().getNewsList(titleId, 1, r);
		for (News n : r.await().content.rows) {
			if (title.equals(n.newsTitle)) {
				return n;
			}
		}
		throw new AssertionError(title);
	}

	/** The news' status as the server has it for the logged in user. */
	NewsStatus status(String newsId) throws Exception {
		// It asks as whichever account is logged in at the time, so the result follows the login
		// state the test has reached.
		Result<NewsStatus> r = new Result<NewsStatus>();
		dao().getNewsStatus(newsId, r);
		return r.await().content;
	}

	/** The resource of a text's top icon. */
	static int icon(Activity activity, int id) {
		// Index 1 of the compound drawables is the top one. The shadow gives back the resource it
		// was created from.
		return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/** Clicks a view and waits for the toast that ends it. */
	static void click(Activity activity, int id, final String toast) throws Exception {
		// Old toasts are cleared, so the wait cannot be met by an earlier toast with the same
		// text.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		waitFor(() -> toast.equals(lastToast()));
	}

	/** Logs the seeded user in on a login screen. */
	static void loginOn(final LoginActivity login) throws Exception {
		((EditText) login.findViewById(R.id.etPhone)).setText("13800000001");
		((EditText) login.findViewById(R.id.etPassword)).setText("123456");
		// The screen finishes only after a successful login, so waiting for that is waiting for
		// the login.
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(login::isFinishing);
	}

	/** Logs in on the login screen the given one opened and hands its result back. */
	static void login(Activity from) throws Exception {
		// Peeked before next takes the intent, because receiveResult needs the original request to
		// route the login's result to from.
		Intent request = shadowOf(from).peekNextStartedActivity();
		LoginActivity login = next(from, LoginActivity.class);
		loginOn(login);
		shadowOf(from).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	static int rows(ListView list) {
		// For example, 20 news rows with one refresh header give a count of 21 and return 20.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String titles(ViewPager pager) {
		StringBuilder sb = new StringBuilder();
		// Returns an empty string while the pager has no adapter, so waitFor simply keeps polling.
		for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
			sb.append(i > 0 ? " " : "").append(pager.getAdapter().getPageTitle(i));
		}
		return sb.toString();
	}

	static String names(GridView grid) {
		List<NewsTag> tags = new ArrayList<NewsTag>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The grid's items are NewsTag objects, so the cast fails if the adapter holds
			// anything else.
			tags.add((NewsTag) grid.getAdapter().getItem(i));
		}
		return join(tags);
	}

	static String join(List<NewsTag> tags) {
		StringBuilder sb = new StringBuilder();
		for (NewsTag tag : tags) {
			// Names are joined with one space and no trailing space, in the order given.
			sb.append(sb.length() > 0 ? " " : "").append(tag.titleName);
		}
		return sb.toString();
	}

	/** Taps a channel and lets its move run out. */
	static void tap(GridView grid, int position) {
		// Pending layout work is run first, so getChildAt gives the laid-out cell for the
		// position.
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(position), position, position);
		// 600 ms lets the move animation of the channel between the grids finish before the next
		// read.
		advance(600);
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
		// Returns the first fragment of the class and throws an AssertionError naming it when
		// there is none.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The view of the news list page of a channel in a fragment's tabs. */
	static View newsPage(final Fragment tabs, final String titleId) throws Exception {
		// Each channel page is a child fragment tagged with its titleId. The wait lasts until both
		// the fragment and its view exist, since pages are created lazily.
		waitFor(() -> {
			Fragment f = tabs.getChildFragmentManager().findFragmentByTag(titleId);
			return f != null && f.getView() != null;
		});
		return tabs.getChildFragmentManager().findFragmentByTag(titleId).getView();
	}

	/** Drags a list at its end up (the next page) or at its top down (page 1 again), as a finger does. */
	static void pull(PullToRefreshListView refresh, boolean up) {
		ListView list = refresh.getRefreshableView();
		// Up selects the last real row, leaving out footers, and down selects the first, so the
		// list is at the edge the pull needs.
		list.setSelection(up ? list.getCount() - 1 - list.getFooterViewsCount() : 0);
		advance(100);
		// An upward pull starts at three quarters of the height and a downward one at a quarter,
		// so the 600-pixel drag has room in its direction.
		float x = refresh.getWidth() / 2f, y = refresh.getHeight() * (up ? 3 : 1) / 4f;
		int d = up ? -1 : 1;
		long t = SystemClock.uptimeMillis();
		touch(refresh, t, MotionEvent.ACTION_DOWN, x, y);
		// The small steps move past the touch slop before the long move, so the list treats it as
		// a pull and not as a tap.
		for (int dy : new int[] { 40, 60, 600 }) {
			touch(refresh, t, MotionEvent.ACTION_MOVE, x, y + d * dy);
		}
		touch(refresh, t, MotionEvent.ACTION_UP, x, y + d * 600);
	}

	static void touch(View view, long downTime, int action, float x, float y) {
		// Every event of one gesture shares the same down time, and each gets the current time, 0
		// meta state, and is recycled after it is dispatched.
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}
}
