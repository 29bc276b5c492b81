/*
 * Shows the user's messages in a pull-to-refresh list, loading the cached copy first and then
 * pages from the server. initData creates the adapter before either load, because both
 * getCacheData and the network callback write into it.
 */
package com.ixnezo.project.ui;

import android.content.Context;
import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.MyMessageAdapter;
import com.ixnezo.project.base.BaseRefreshListActivity;
import com.ixnezo.project.bean.Messages;

import java.util.List;

/**
 * 个人中心 - 我的消息
 */
public class MyMessgesActivity extends BaseRefreshListActivity {

	private MyMessageAdapter adapter;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MyMessgesActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void setActionBarDetail() {

	}

	@Override
	protected void getNetData() {
		dao.getMyMessages(page, new RequestCallBack<List<Messages>>() {
			@Override
			public void start() {

			}

			@Override
			public void finish(NetResponse<List<Messages>> result) {
				// Ends the refresh animation whether or not the request succeeded. On failure the
				// list keeps what it already had.
				refreshListView.onRefreshComplete();
				if (result.netMsg.success) {
					List<Messages> content = result.content;
					if (page == 1) {
						adapter.setData(content);
					} else {
						adapter.addData(content);
					}
					// A full page of 20 keeps pull-up enabled and advances page. Any other size,
					// or no content, switches the list to pull-down only.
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
		List<Messages> cache = dao.getMyMessagesCache();
		adapter.setData(cache);
	}

	@Override
	protected void initData() {
		adapter = new MyMessageAdapter(context);
		refreshListView.setAdapter(adapter);
		getCacheData();
		getNetData();
	}

}
