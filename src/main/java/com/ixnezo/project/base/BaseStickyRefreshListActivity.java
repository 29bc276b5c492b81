/*
 * Activity list with sticky section headers and pull-to-refresh, put into the base content frame.
 * initViews wires the refresh listener and installs the adapter the subclass supplies. Pull-down
 * clears lastRecordId so the next getNetData call starts over from the first record, while pull-up
 * keeps it to load the records that follow.
 */
package com.ixnezo.project.base;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yjlc.yingshi.R;

import se.emilsjolander.stickylistheaders.MStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Activity上带悬停头部的下拉刷新列表
 */
public abstract class BaseStickyRefreshListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<StickyListHeadersListView> {

	protected MStickyListHeadersListView refreshListView;

	protected String lastRecordId;

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.include_listview_sticky_refresh, null);
	}

	@Override
	protected void initViews() {
		refreshListView = (MStickyListHeadersListView) findViewById(R.id.listview_refresh);
		refreshListView.setOnRefreshListener(this);
		// getAdapter is called once here, during onCreate, so the subclass must have its adapter
		// ready by then.
		StickyListHeadersAdapter adapter = getAdapter();
		refreshListView.getRefreshableView().setAdapter(adapter);
	}

	/** 获取缓存数据 */
	protected abstract void getCacheData();

	/** 获取网络数据 */
	protected abstract void getNetData();

	/** 将要填充的Adapter对象 */
	protected abstract StickyListHeadersAdapter getAdapter();

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
		lastRecordId = null;
		getNetData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
		getNetData();
	}

}
