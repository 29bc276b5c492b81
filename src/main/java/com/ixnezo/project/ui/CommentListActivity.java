/*
 * Shows the comments of one news item in a pull-to-refresh list, first from the dao cache and then
 * from the network, 20 comments per page. Pull-down reloads page 1 and pull-up fetches the next
 * page. The shared page counter decides whether a result replaces or extends the adapter. The send
 * button posts a new comment when an account id exists and otherwise opens login. onResume reloads
 * once the user has become logged in.
 */
package com.ixnezo.project.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.CommentAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.NewsComment;
import com.ixnezo.project.util.EmojiFilter;
import com.yjlc.yingshi.R;

import java.util.List;

public class CommentListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private String newsId;
	protected PullToRefreshListView refreshListView;
	private CommentAdapter adapter;
	/** 批量加载分页 */
	protected int page = 1;
	private boolean isLogin;// 是否登录了，如果没有登录，添加评论就跳转到登陆页面，登陆后再刷新
	EditText etInput;
	View btnSend;

	public static void startActivity(Context context, String newsId) {
		Intent intent = new Intent(context, CommentListActivity.class);
		intent.putExtra("newsId", newsId);
		context.startActivity(intent);
	}

	protected void getNetData() {
		dao.getCommentList(newsId, page,
				new RequestCallBack<List<NewsComment>>() {

					@Override
					public void start() {

					}

					@Override
					public void finish(NetResponse<List<NewsComment>> result) {
						// Runs before the success check so the refresh indicator stops even when
						// the request fails; on failure the list and page stay as they were.
						refreshListView.onRefreshComplete();
						if (result.netMsg.success) {
							List<NewsComment> content = result.content;
							if (page == 1) {
								adapter.setData(content);
							} else {
								adapter.addData(content);
							}
							// a full page means there may be more to load
							if (content != null && content.size() == 20) {
								refreshListView
										.setMode(PullToRefreshBase.Mode.BOTH);
								// Example: page 1 returns 20 items, so page becomes 2 and pull-up
								// stays enabled; page 2 returns 7, which are appended, pull-up is
								// turned off and page stays 2 until a pull-down resets it.
								page++;
							} else {
								refreshListView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					}
				});
	}

	protected void getCacheData() {
		List<NewsComment> cache = dao.getCommentListCache(newsId);
		adapter.setData(cache);
	}

	@Override
	protected void initData() {
		newsId = getIntent().getStringExtra("newsId");
		adapter = new CommentAdapter(context);
		refreshListView.setAdapter(adapter);
		// Remembered so onResume can detect a change from logged out to logged in.
		isLogin = !TextUtils.isEmpty(dao.getAccountid());
		// The cache fills the list first; the network reply for page 1 then replaces it through
		// setData.
		getCacheData();
		getNetData();
	}

	@Override
	protected void setActionBarDetail() {

	}

	@Override
	protected View setContentLayoutView() {
		return this.getLayoutInflater()
				.inflate(R.layout.activiy_comment_list, null);
	}

	@Override
	protected void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_refresh);
		refreshListView.setOnRefreshListener(this);
		initCommentLayout();
	}

	private void initCommentLayout() {
		btnSend = findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked again at click time rather than read from isLogin.
				if (TextUtils.isEmpty(dao.getAccountid())) {
					LoginActivity.startActivityForResult(context, 1);
				} else {
					String input = etInput.getText().toString();
					if (EmojiFilter.containsEmoji(input)) {
						Toast.makeText(context, "暂不支持表情和特殊字符哦~", Toast.LENGTH_SHORT)
								.show();
					} else {
						dao.addComment(newsId,
								etInput.getText().toString(),
								new RequestCallBack<String>() {

									@Override
									public void start() {

									}

									@Override
									public void finish(
											NetResponse<String> result) {
										if (result.netMsg.success) {
											// Broadcasts a fixed action string for any registered
											// receiver, then clears the input and reloads page 1
											// so the list is rebuilt with the new comment.
											sendBroadcast(new Intent(
													"action_yingyan_comment_success"));
											page = 1;
											etInput.getText().clear();
											getNetData();
										}
									}
								});
					}

				}
			}
		});
		// Looked up after the send listener is attached; the listener reads etInput only at click
		// time, by which point it is set.
		etInput = (EditText) findViewById(R.id.etInput);
		etInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send is enabled only while the input is non-empty.
				if (TextUtils.isEmpty(s.toString())) {
					btnSend.setEnabled(false);
				} else {
					btnSend.setEnabled(true);
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getNetData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNetData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String accountid = dao.getAccountid();
		if (!isLogin && !TextUtils.isEmpty(accountid)) {// 没有登录，现在
														// 登录了，就刷新页面
			page = 1;
			getNetData();
		}
		// Updated on every resume, so the reload happens once per change from logged out to logged
		// in.
		isLogin = !TextUtils.isEmpty(accountid);
	}
}
