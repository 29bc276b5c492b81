/*
 * Shows paged news results for a keyword passed in the intent, with pull-to-refresh and load-more
 * from the base list class. The cached results for the keyword appear first. Each network page
 * then replaces the list (page 1) or appends to it.
 */
package com.ixnezo.project.ui;

import android.content.Context;
import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.NewsAdapter;
import com.ixnezo.project.base.BaseRefreshListActivity;
import com.ixnezo.project.bean.News;

import java.util.List;

/**
 * 查询结果列表
 */
public class SearchResultActivity extends BaseRefreshListActivity {

	private String key;// 关键词
	private NewsAdapter adapter;// 适配器
	private boolean isUserSearch;

	/**
	 * 开启查询结果的Activity
	 * 
	 * @param context
	 * @param key
	 */
	public static void startActivity(Context context, String key,
			boolean isUserSearch) {
		Intent intent = new Intent(context, SearchResultActivity.class);
		intent.putExtra("key", key);
		intent.putExtra("isUserSearch", isUserSearch);
		context.startActivity(intent);
	}

	@Override
	protected void getNetData() {
		// key and isUserSearch are read in setActionBarDetail, so that must run before this first
		// request.
		dao.getNewsBySearchKey(key, page, isUserSearch, new RequestCallBack<List<News>>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<List<News>> result) {
				// Completing the refresh before the success check stops the refresh indicator on
				// failure too.
				refreshListView.onRefreshComplete();
				if (result.netMsg.success) {
					List<News> content = result.content;
					if (page == 1) {
						adapter.setData(content);
					} else {
						adapter.addData(content);
					}
					// 满一页则可以继续加载下一页
					if (content != null && content.size() == 20) {
						refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						page++;
					} else {
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}
		});
	}

	@Override
	protected void getCacheData() {
		// The cache is looked up by keyword alone; isUserSearch is not part of the lookup.
		List<News> cache = dao.getNewsBySearchKeyCache(key);
		if (cache != null) {
			adapter.setData(cache);
		}
	}

	@Override
	protected void initData() {
		adapter = new NewsAdapter(context);
		refreshListView.setAdapter(adapter);
		getCacheData();
		getNetData();
	}

	protected void setActionBarDetail() {
		key = getIntent().getStringExtra("key");
		isUserSearch = getIntent().getBooleanExtra("isUserSearch", false);
		tvTitle.setText(key);
	}

}
