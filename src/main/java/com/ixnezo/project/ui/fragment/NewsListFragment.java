/*
 * Shows one news channel, selected by titleId, as a pull-to-refresh list whose header holds a
 * search bar and an optional banner carousel. Nothing loads until the fragment first becomes
 * visible; then cached news is shown and a network request for the current page follows. Each
 * successful network page replaces the adapter's list (page 1) or extends it. A full page of 20
 * rows enables pull-up and advances page, so the next pull-up asks for the following page. A
 * broadcast receiver held from attach to detach redraws the list when the description-change
 * action arrives.
 */
package com.ixnezo.project.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnezo.bean.Banner;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.NewsAdapter;
import com.ixnezo.project.base.BaseFragment;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.bean.NewsWithBanner;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.NewsDetailActivity;
import com.ixnezo.project.ui.SearchActivity;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.ui.BannerView;
import com.yjlc.yingshi.R;

import java.util.List;

@TargetApi(11)
public class NewsListFragment extends BaseFragment {
	private static final String ARG_TITLEID = "titleId";

	private PullToRefreshListView refreshListView;
	private NewsAdapter adapter;
	private String titleId;

	private BannerView bannerView;

	/**
	 * 是否显示轮播图
	 */
	private boolean showBanner;

	/**
	 * Kept on the fragment rather than the view so onCreateView can restore the carousel when the
	 * view is recreated.
	 */
	List<? extends Banner> bannerData;

	private View emptyView;
	private View layoutSearchView;
	private View layoutBannerView;

	/**
	 * Next page to request; pull-down resets it to 1, and a full page of results advances it.
	 */
	private int page = 1;

	/**
	 * showBanner only controls whether the banner layout is made visible; titleId keys both the
	 * cache and the network loads.
	 */
	public static NewsListFragment newInstance(String titleId, boolean showBanner) {
		NewsListFragment fragment = new NewsListFragment();

		Bundle args = new Bundle();
		args.putString(ARG_TITLEID, titleId);
		args.putBoolean("showBanner", showBanner);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleId = getArguments().getString(ARG_TITLEID);
		showBanner = getArguments().getBoolean("showBanner");
		uiUtil = new UIUtil();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered here and unregistered in onDetach with the same receiver object, so each
		// attach is matched by one unregister.
		activity.registerReceiver(mReceiver, new IntentFilter(
				"action_yingyan_desc_change"));
	};

	@Override
	public void onDetach() {
		getActivity().unregisterReceiver(mReceiver);
		super.onDetach();
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_yingyan_desc_change".equals(action)) {
				// The adapter is null before the first onCreateView, so a broadcast received then
				// is ignored.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	private UIUtil uiUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mews_list, container,
				false);

		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listview_refresh);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						getNetData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Does not change page, since page was already advanced when the previous
						// full page arrived.
						getNetData();
					}
				});
		emptyView = inflater.inflate(R.layout.empty_view_pub, null);

		View bannerTopView = inflater.inflate(R.layout.item_news_bannerview,
				null);

		layoutSearchView = bannerTopView.findViewById(R.id.layoutSearchView);
		bannerTopView.findViewById(R.id.tvSearchView).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SearchActivity.startActivity(getActivity());
					}
				});

		layoutBannerView = bannerTopView.findViewById(R.id.layoutBannerView);
		// There is no else branch, so the layout's default visibility applies when showBanner is
		// false.
		if (showBanner) {
			layoutBannerView.setVisibility(View.VISIBLE);
		}
		bannerView = (BannerView) bannerTopView.findViewById(R.id.banner);
		bannerView.setOnItemClickListener(new BannerView.OnBannerItemClick() {

			@Override
			public void onItemClick(Banner info, int position) {
				// The item is cast to News; without a newsUrl a toast is shown instead of opening
				// the detail screen.
				News bean = (News) info;
				if (bean != null && !TextUtils.isEmpty(bean.newsUrl)) {
					NewsDetailActivity.startActivity(getActivity(), bean);
				}else{
					showToast("还没有新闻链接哦");
				}
			}
		});
		bannerView.setDisplayImageOptions(CacheManager.getBannerDisplay());
		if (bannerData != null && bannerData.size() > 0) {
			bannerView.setData(bannerData);
			bannerView.setVisibility(View.VISIBLE);
		}

		refreshListView.getRefreshableView().addHeaderView(bannerTopView);
		// The adapter survives view recreation, so data already loaded is shown again without a
		// request.
		if (adapter == null) {
			adapter = new NewsAdapter(getActivity());
		}
		refreshListView.setAdapter(adapter);
		refreshListView
				.setOnViewGroupScrollListener(new PullToRefreshAdapterViewBase.OnViewGroupScrollListener() {

					@Override
					public void onScrollChanged(int l, int t, int oldl,
							int oldt) {
						// Shows the search bar again when the scroll offset moves from zero or
						// above to below zero, undoing hideSearchView after a data load.
						if (oldt >= 0 && t < 0) {
							layoutSearchView.setVisibility(View.VISIBLE);
						}
					}
				});

		emptyStatus();
		return view;
	}

	private boolean hasLoadData;

	private Handler handler = new Handler();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// hasLoadData becomes true only after a successful network answer, so each time the page
		// becomes visible before that, another cache-plus-network load is posted 100 ms later.
		if (isVisibleToUser && !hasLoadData) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					getCacheData();
					getNetData();
				}
			}, 100);
		}
	}

	/**
	 * 获取本地缓存数据
	 */
	private void getCacheData() {
		NewsWithBanner data = dao.getNewsListCache(titleId);
		if (data != null) {
			// The cached banner is applied only when it has items; an empty list keeps whatever
			// banner is already showing.
			if (data.advertList != null && data.advertList.size() > 0) {
				bannerData = data.advertList;
				bannerView.setData(bannerData);
				bannerView.setVisibility(View.VISIBLE);
			}
			adapter.setData(data.rows);
			hideSearchView();
		}
		emptyStatus();
	}

	private void hideSearchView() {
		if (layoutSearchView != null) {
			layoutSearchView.setVisibility(View.GONE);
		}
	}

	private void emptyStatus() {
		adapter.getCount();
	}

	private void getNetData() {
		dao.getNewsList(titleId, page, new RequestCallBack<NewsWithBanner>() {

			@Override
			public void start() {
				refreshListView.refreshDrawableState();
			}

			@Override
			public void finish(NetResponse<NewsWithBanner> result) {
				// Runs first, even on failure, so the pull indicator always stops.
				refreshListView.onRefreshComplete();

				if (result.netMsg.success && result.content != null) {
					hasLoadData = true;
					// Banner data is refreshed only on page 1, where an empty or missing
					// advertList hides the carousel, unlike the cache path.
					if (page == 1) {
						if (result.content.advertList != null
								&& result.content.advertList.size() > 0) {
							bannerData = result.content.advertList;
							bannerView.setData(bannerData);
							bannerView.setVisibility(View.VISIBLE);
						} else {
							bannerView.setVisibility(View.GONE);
						}
					}
					List<News> datas = result.content.rows;
					if (page == 1) {
						adapter.setData(datas);
						hideSearchView();
					} else {
						adapter.addData(datas);
					}
					// For example, 20 rows on page 1 set Mode.BOTH and page becomes 2; 7 rows, or
					// null, allow only pull-down, and page stays where it was.
					if (datas != null && datas.size() == 20) {// 满页(20条)时才允许继续加载更多
						refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						page++;
					} else {
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				emptyStatus();
			}
		});
	}
}
