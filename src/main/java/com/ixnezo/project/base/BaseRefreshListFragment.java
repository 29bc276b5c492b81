/*
 * Fragment version of the pull-to-refresh list that inflates the shared list layout and routes
 * both pull directions to getNetData. A pull-down clears lastRecordId, so the next request starts
 * from the first record; a pull-up keeps it so loading continues. Once the view exists, the
 * listener is attached and then initData runs.
 */
package com.ixnezo.project.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yjlc.yingshi.R;

public abstract class BaseRefreshListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	protected String lastRecordId;
	protected PullToRefreshListView refreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false lets the fragment manager attach the view to the container itself.
		return inflater.inflate(R.layout.include_listview_refresh, container, false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		lastRecordId = null;
		getNetData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNetData();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		refreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_refresh);
		refreshListView.setOnRefreshListener(this);
		// Runs after the listener is set, so a refresh that initData starts is already wired up.
		initData();
	}

	/** 获取缓存数据 */
	protected abstract void getCacheData();

	/** 获取网络数据 */
	protected abstract void getNetData();

	/** 初始化数据 */
	protected abstract void initData();
}
