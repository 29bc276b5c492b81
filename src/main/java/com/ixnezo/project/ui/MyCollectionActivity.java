/*
 * Shows the user's collected news as a pull-to-refresh list, first from the cache and then page by
 * page from the server. initData builds the adapter, loads the cache, fetches the first page and
 * registers a receiver, which onDestroy unregisters. When the collect-success broadcast arrives,
 * the list reloads from page 1. getNetData uses the page counter from the base class and advances
 * it only after a full page.
 */
package com.ixnezo.project.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.NewsAdapter;
import com.ixnezo.project.base.BaseGreenRefreshListActivity;
import com.ixnezo.project.bean.News;
import com.yjlc.yingshi.R;

import java.util.List;

/**
 * 个人中心 - 我的收藏
 *
 */
public class MyCollectionActivity extends BaseGreenRefreshListActivity {

	private NewsAdapter adapter;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MyCollectionActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void getNetData() {
		dao.getMyCollectList(page, new RequestCallBack<List<News>>() {
			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<List<News>> result) {
				refreshListView.onRefreshComplete();
				if(result.netMsg.success) {
					List<News> content = result.content;
					// Page 1 replaces the shown list, including the cached items, while later
					// pages are appended.
					if(page == 1) {
						adapter.setData(content);
					} else {
						adapter.addData(content);
					}
					// A page of exactly 20 means more may follow, so pull-up loading is enabled
					// and page advances. For example, 20 items on page 1 move page to 2. Any other
					// size, or null, leaves only pull-down refresh and keeps page unchanged.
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
		List<News> cache = dao.getMyCollectListCache();
		adapter.setData(cache);
	}

	@Override
	protected void initData() {
		adapter = new NewsAdapter(context);
		refreshListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.white));
		refreshListView.setAdapter(adapter);
		getCacheData();
		getNetData();
		registerReceiver(receiver, new IntentFilter("action_yingyan_collect_success"));
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if("action_yingyan_collect_success".equals(intent.getAction())) {
				// Resetting to page 1 makes the next result replace the whole list instead of
				// appending to it.
				page = 1;
				getNetData();
			}
		}
	};
}
