/*
 * Fills the base content area with a pull-to-refresh list and its empty view, and turns pull
 * gestures into getNetData calls. The page counter is shared with subclasses, which load pages
 * from it.
 */
package com.ixnezo.project.base;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yjlc.yingshi.R;

/**
 * Activity上的下拉刷新列表
 */
public abstract class BaseRefreshListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/** 当前页数，下拉刷新时重置为1 */
	protected int page = 1;
	protected PullToRefreshListView refreshListView;

	public BaseRefreshListActivity() {
		super();
	}

	@Override
	protected View setContentLayoutView() {
		// Inflated without a parent because BaseActivity adds it to the content frame with
		// match-parent size.
		return getLayoutInflater().inflate(R.layout.include_listview_refresh, null);
	}

	@Override
	protected void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_refresh);
		refreshListView.setOnRefreshListener(this);

		View emptyView = getLayoutInflater().inflate(R.layout.empty_view_pub, null);
		// The empty view has to be placed in the layout, and the list shows it in its own place
		// whenever the adapter is empty.
		contentLayout.addView(emptyView);
		refreshListView.getRefreshableView().setEmptyView(emptyView);
	}

	/** 获取缓存数据 */
	protected abstract void getCacheData();

	/** 获取网络数据 */
	protected abstract void getNetData();

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getNetData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNetData();
	}

}
