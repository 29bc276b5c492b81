/*
 * Shows the same paged, cached and banner-topped news list as a PullToRefreshListView, with the
 * search entry and banner inflated into a header view that scrolls with the list. Loading follows
 * the same path. A first visible hint shows the cache and then fetches from the network, pull-down
 * resets to page 1, pull-up fetches the next page, and pull-up is enabled only after a full page
 * of 20 rows. After the cache or a page-1 response fills the list, hideSearchView sets the
 * hasHidden flag once. scrollVertical scrolls a ListView by calling its non-public
 * trackMotionScroll through invokeMethod, a reflection helper that looks up a declared method
 * anywhere in a class hierarchy.
 */
package com.ixnezo.project.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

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
import com.ixnezo.ui.BannerView;
import com.yjlc.yingshi.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewsListFragmentBak2 extends BaseFragment
{
	/**
	 * Key for the title id argument; showBanner is stored under a literal key.
	 */
	private static final String ARG_TITLEID = "titleId";
	private String titleId;
	private boolean showBanner;
	private PullToRefreshListView refreshListView;
	private BannerView bannerView;
	private View layoutBannerView, layoutSearchView;
	/**
	 * hasHidden is set once by hideSearchView; hasLoadData turns true after the first successful
	 * response and stops further loads on visibility.
	 */
	private boolean hasHidden, hasLoadData;
	// 网络返回的bannerlist
	List<? extends Banner> bannerData;
	/**
	 * Kept across view recreation so loaded rows survive.
	 */
	private NewsAdapter adapter;
	private Handler handler=new Handler();

	public static NewsListFragmentBak2 newInstance(String titleId, boolean showBanner)
	{
		NewsListFragmentBak2 f = new NewsListFragmentBak2();
		Bundle b = new Bundle();
		b.putString(ARG_TITLEID, titleId);
		b.putBoolean("showBanner", showBanner);
		f.setArguments(b);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments is non-null only for instances built by newInstance.
		titleId = getArguments().getString(ARG_TITLEID);
		showBanner = getArguments().getBoolean("showBanner");
	}
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Paired with the unregister in onDetach; the action string must match the one tested in
		// onReceive.
		activity.registerReceiver(mReceiver, new IntentFilter("action_yingyan_desc_change"));
	}
	BroadcastReceiver mReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("action_yingyan_desc_change".equals(intent.getAction()) && adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onDetach()
	{
		getActivity().unregisterReceiver(mReceiver);
		super.onDetach();
	}


	/**
	 * The next page to request; page 1 replaces the data and any other page appends to it.
	 */
	private int page = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_mews_list, container, false);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_refresh);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				page = 1;
				getNetData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				getNetData();
			}
		});

		View emptyView = view.findViewById(R.id.layoutEmptyView);
		// The empty view is attached to the inner ListView, not to the pull-to-refresh wrapper.
		refreshListView.getRefreshableView().setEmptyView(emptyView);
		// Inflated without a parent so it can become a list header; the search and banner views
		// below are looked up in it, not in the fragment layout.
		View topView = inflater.inflate(R.layout.item_news_bannerview, null);
		layoutSearchView = topView.findViewById(R.id.layoutSearchView);
		View tvSearch = topView.findViewById(R.id.tvSearchView);
		tvSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SearchActivity.startActivity(getActivity());

			}
		});
		layoutBannerView = topView.findViewById(R.id.layoutBannerView);
		// showBanner can only reveal the banner container and never hides it.
		if (showBanner)
		{
			layoutBannerView.setVisibility(View.VISIBLE);
		}
		bannerView = (BannerView) topView.findViewById(R.id.banner);
		bannerView.setOnItemClickListener(new BannerView.OnBannerItemClick()
		{
			@Override
			public void onItemClick(Banner item, int position)
			{
				// Banner items must be News instances, or this cast throws.
				News bean = (News) item;
				if (bean != null && !TextUtils.isEmpty(bean.newsUrl))
				{
					NewsDetailActivity.startActivity(getActivity(), bean);
				}
				else
				{
					showToast("还没有新闻链接哦");
				}
			}
		});
		bannerView.setDisplayImageOptions(CacheManager.getBannerDisplay());
		// Restores a banner loaded before the view was recreated.
		if (bannerData != null && bannerData.size() > 0)
		{
			bannerView.setData(bannerData);
			bannerView.setVisibility(View.VISIBLE);
		}

		// The header is added before setAdapter because ListView on versions before KitKat rejects
		// headers added after an adapter is set.
		refreshListView.getRefreshableView().addHeaderView(topView);
		if (adapter == null)
		{
			adapter = new NewsAdapter(getActivity());
		}
		refreshListView.setAdapter(adapter);
		refreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int
			  visibleItemCount,
					int totalItemCount)
			{
				visibleItemCount = view.getTop();
				int scrollY = refreshListView.getScrollY();
				int scrollX = view.getScrollX();
				int bs = view.getScrollY();
			}
		});
		return view;
	}

	/**
	 * Does nothing for a null listView; activity must be non-null. For example, y = 50 calls
	 * trackMotionScroll(-50, -50) on the UI thread.
	 */
	public void scrollVertical(final ListView listView, final Activity activity, final int y)
	{
		if (listView != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					invokeMethod(listView, "trackMotionScroll",
							new Object[] {
									-y, -y
							}, new Class[] {
									int.class, int.class
							});
				}
			});
		}
	}

	/**
	 * Returns null for a null object, a method not found, or an invocation that throws, and those
	 * exceptions are only printed; a primitive result comes back boxed.
	 */
	public Object invokeMethod(Object object, String methodName, Object[] params, Class[] paramTypes)
	{
		Object returnObj = null;
		if (null == object)
		{
			return returnObj;
		}
		Class c = object.getClass();
		Method method = null;

		// The climb stops before Object, so methods that only Object declares are never found.
		while (c != Object.class)
		{
			try
			{
				// getDeclaredMethod sees only members declared by this exact class, including
				// private ones, which is why the loop moves up through the superclasses.
				method = c.getDeclaredMethod(methodName, paramTypes);
				break;
			}
			catch (NoSuchMethodException | SecurityException e)
			{
				c = c.getSuperclass();
			}
		}
		if (method == null)
		{
			return returnObj;
		}

		// Needed to invoke a private or package-private method found by the search.
		method.setAccessible(true);
		try
		{
			returnObj = method.invoke(object, params);
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		return returnObj;

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// The 100 ms post defers the cache and network load; a failed load leaves hasLoadData
		// false, so the next visible hint retries.
		if (isVisibleToUser && !hasLoadData)
		{
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					getCacheData();
					getNetData();
				}
			}, 100);

		}
	}

	private void getCacheData()
	{
		// Cached rows always replace the adapter data, but the banner changes only when the cached
		// advert list is non-empty.
		NewsWithBanner cache = dao.getNewsListCache(titleId);
		if (cache != null)
		{
			if (cache.advertList != null && cache.advertList.size() > 0)
			{
				bannerData = cache.advertList;
				bannerView.setData(bannerData);
				bannerView.setVisibility(View.VISIBLE);
			}
			adapter.setData(cache.rows);
			hideSearchView();
		}
	}

	/**
	 * Only the first call changes state; later calls find hasHidden already true.
	 */
	private void hideSearchView()
	{
		if (!hasHidden)
		{
			hasHidden = true;
		}
	}

	private void getNetData()
	{
		dao.getNewsList(titleId, page, new RequestCallBack<NewsWithBanner>()
		{

			@Override
			public void start()
			{
				refreshListView.refreshDrawableState();
			}

			@Override
			public void finish(NetResponse<NewsWithBanner> result)
			{
				refreshListView.onRefreshComplete();
				// A failure leaves page unchanged, so the next pull asks for the same page again.
				if (!(result.netMsg.success && result.content != null))
				{
					return;
				}
				hasLoadData = true;
				// Only page 1 touches the banner, which is hidden when the response has no
				// adverts.
				if (page == 1)
				{
					if (result.content.advertList != null && result.content.advertList.size() > 0)
					{
						bannerData = result.content.advertList;
						bannerView.setData(bannerData);
						bannerView.setVisibility(View.VISIBLE);
					}
					else
					{
						bannerView.setVisibility(View.GONE);
					}
				}
				List<News> content = result.content.rows;
				if (page == 1)
				{
					adapter.setData(content);
					hideSearchView();
				}
				else
				{
					adapter.addData(content);
				}

				// A page counts as full only at exactly 20 rows. For example, 20 rows sets BOTH
				// and moves page from 1 to 2, and a shorter page sets PULL_FROM_START.
				if (content != null && content.size() == 20)
				{
					refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					page++;
				}
				else
				{
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});
	}

}
