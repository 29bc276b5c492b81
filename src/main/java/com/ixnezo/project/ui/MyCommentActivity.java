/*
 * Shows the user's own comments on a white pull-to-refresh list, filled first from the cache and
 * then page by page from the server. Page 1 replaces the data and later pages are appended. The
 * page counter advances only after a full page.
 */
package com.ixnezo.project.ui;

import android.content.Context;
import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.MyCommentAdapter;
import com.ixnezo.project.base.BaseRefreshListActivity;
import com.ixnezo.project.bean.NewsComment;
import com.yjlc.yingshi.R;

import java.util.List;

/**
 * 个人中心 - 我的评论
 * 
 */
public class MyCommentActivity extends BaseRefreshListActivity {

	private MyCommentAdapter adapter;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MyCommentActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void setActionBarDetail() {
	}

	@Override
	protected void getNetData() {
		dao.getMyCommentList(page, new RequestCallBack<List<NewsComment>>() {
			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<List<NewsComment>> result) {
				refreshListView.onRefreshComplete();
				if (result.netMsg.success) {
					List<NewsComment> content = result.content;
					if (page == 1) {
						adapter.setData(content);
					} else {
						adapter.addData(content);
					}
					// Exactly 20 results enable pull-up and move on to the next page. For example,
					// 12 results on page 3 leave page at 3 and allow pull-down only.
					if (content != null && content.size() == 20) {
						refreshListView.setMode(Mode.BOTH);
						page++;
					} else {
						refreshListView.setMode(Mode.PULL_FROM_START);
					}
				}
			}
		});
	}

	@Override
	protected void getCacheData() {
		List<NewsComment> cache = dao.getMyCommentListCache();
		adapter.setData(cache);
	}

	@Override
	protected void initData() {
		adapter = new MyCommentAdapter(context);
		refreshListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.white));
		refreshListView.setAdapter(adapter);
		getCacheData();
		getNetData();
	}

}
