/*
 * Shows one channel's news as a pull-to-refresh list. A header above the list holds a search entry
 * and an optional banner. Rows come first from the local cache and then page by page from the
 * network, through the inherited dao. newInstance stores the channel id and banner flag, and
 * onCreate reads them back. onCreateView builds the list, header and adapter, and the first time
 * the fragment becomes visible a delayed task loads the cache and then requests a page. Each
 * network response replaces rows for page 1 or appends them otherwise, and a page size of 20
 * decides whether pull-up loading stays on.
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewsListFragmentBak3 extends BaseFragment {
    /**
     * Key for the channel id in the arguments Bundle; the banner flag uses the literal
     * "showBanner" key, so newInstance and onCreate must keep the same strings.
     */
    private final static String ARG_TITLEID = "titleId";
    private PullToRefreshListView refreshListView;
    private NewsAdapter adapter;
    private String titleId;
    /**
     * Next page to request; pull-down resets it to 1, and it only advances after a response with
     * exactly 20 rows.
     */
    private int page = 1;
    private View layoutSearchView;
    private View emptyView;
    private View layoutBannerView;
    private BannerView bannerView;
    private boolean showBanner;
    /**
     * Set by the first successful network response; until then, each time the fragment becomes
     * visible it schedules another cache and network load.
     */
    private boolean hasLoadData;
    /**
     * Last banner list from cache or network, kept so that a view rebuilt by onCreateView can show
     * it again before new data arrives.
     */
    List<? extends Banner> bannerData;
    private Handler handler = new Handler();
    private UIUtil uiUtil;
    
    /**
     * Redraws the current rows without reloading when the action registered in onAttach arrives;
     * the adapter is null until onCreateView has run, hence the check.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_yingyan_desc_change".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        }
    };

    /**
     * Stores the channel id and banner flag as arguments, which the framework keeps when it
     * recreates the fragment, and onCreate reads them back.
     */
    public static NewsListFragmentBak3 newInstance(String titleId, boolean showBanner) {
        NewsListFragmentBak3 f = new NewsListFragmentBak3();
        Bundle args = new Bundle();
        args.putString(ARG_TITLEID, titleId);
        args.putBoolean("showBanner", showBanner);
        f.setArguments(args);
        return f;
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
        // Registered here and unregistered in onDetach, so the receiver only gets broadcasts while
        // the fragment is attached.
        activity.registerReceiver(mReceiver, new IntentFilter("action_yingyan_desc_change"));
    }
    
    @Override
    public void onDetach() {
        getActivity().unregisterReceiver(mReceiver);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mews_list, container, false);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_refresh);
        // Pull-down restarts from page 1 and replaces the rows; pull-up requests the current page
        // value, which the previous full-page response has already advanced.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getNetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNetData();
            }
        });

        emptyView = inflater.inflate(R.layout.empty_view_pub, null);
        
        // Inflated without a parent and added as a list header further down, so it scrolls
        // together with the rows.
        View topView = inflater.inflate(R.layout.item_news_bannerview, null);
        layoutSearchView = topView.findViewById(R.id.layoutSearchView);
        topView.findViewById(R.id.tvSearchView).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	
                SearchActivity.startActivity(NewsListFragmentBak3.this.getActivity());
            }
        });
        layoutBannerView = topView.findViewById(R.id.layoutBannerView);
        // The banner layout is only ever made VISIBLE here; when showBanner is false it keeps the
        // visibility set in the layout file.
        if (showBanner) {
        	layoutBannerView.setVisibility(View.VISIBLE); 
		}
        bannerView = (BannerView) topView.findViewById(R.id.banner);
        bannerView.setOnItemClickListener(new BannerView.OnBannerItemClick() {

            @Override
            public void onItemClick(Banner item, int position) {
                // Banner items are cast to News, so the banner list must hold News objects; an
                // item without a newsUrl shows a toast instead of opening the detail screen.
                News bean = (News) item;
                if (bean != null && !TextUtils.isEmpty(bean.newsUrl)) {
                    NewsDetailActivity.startActivity(getActivity(), bean);
                } else {
                    showToast("还没有新闻链接哦");
                }

            }
        });
        bannerView.setDisplayImageOptions(CacheManager.getBannerDisplay());
        // Restores a banner from an earlier load when the view is recreated.
        if (bannerData != null && bannerData.size() > 0) {
            bannerView.setData(bannerData);
            bannerView.setVisibility(View.VISIBLE);
        }
        // The header is added before setAdapter, because ListView on older platform versions
        // rejects addHeaderView after an adapter is set.
        refreshListView.getRefreshableView().addHeaderView(topView);
        // The adapter is kept across view recreation, so rows that were already loaded reappear in
        // the new list.
        if (adapter == null) {
            adapter = new NewsAdapter(getActivity());
        }
        refreshListView.setAdapter(adapter);
        refreshListView.setOnViewGroupScrollListener(new PullToRefreshAdapterViewBase.OnViewGroupScrollListener() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// Fires only when the offset crosses from zero or above to below zero. For
				// example, oldt 0 and t -12 shows the search bar, while a move from -12 to -30
				// does not fire again.
				if (oldt >= 0 && t < 0) {
					layoutSearchView.setVisibility(View.VISIBLE);
				}
				
			}
		});
        emptyStatus();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The load runs through the handler 100 ms after this call, and the check repeats on every
        // visibility change until a network load succeeds.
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
     * Needs onCreateView to have run, because it writes to bannerView and adapter. A cache without
     * banners leaves the current banner as it is, while cached rows always replace the adapter's
     * data.
     */
    private void getCacheData() {
        NewsWithBanner cache = dao.getNewsListCache(titleId);
        if (cache != null) {
            if(cache.advertList != null && cache.advertList.size() > 0) {
                bannerData = cache.advertList;
                bannerView.setData(bannerData);
                bannerView.setVisibility(View.VISIBLE);
            }
            adapter.setData(cache.rows);
            hideSearchView();
        }
        emptyStatus();
    }

    private void emptyStatus() {
        adapter.getCount();
    }
    /**
     * The null check allows this to run before the header has been inflated.
     */
    private void hideSearchView() {
        if (layoutSearchView != null) {
        	layoutSearchView.setVisibility(View.GONE);
		}
    }

    private void getNetData() {
        // The request uses the page value at call time, but the callback reads page again when the
        // response arrives, to choose between replacing and appending.
        dao.getNewsList(titleId, page, new RequestCallBack<NewsWithBanner>() {

            @Override
            public void start() {
                refreshListView.refreshDrawableState();
            }

            @Override
            public void finish(NetResponse<NewsWithBanner> result) {
                // The refresh indicator stops on every response. A failed or empty response
                // changes nothing else and leaves page unchanged, so the next pull requests that
                // same page again.
                refreshListView.onRefreshComplete();
                if (result.netMsg.success && result.content != null) {
                    hasLoadData = true;
                    if (page == 1) {
                        // The banner is only updated for page 1. An empty banner list hides the
                        // banner but keeps bannerData from earlier.
                        if (result.content.advertList!= null && result.content.advertList.size()>0) {
                            bannerData = result.content.advertList;
                            bannerView.setData(bannerData);
                            bannerView.setVisibility(View.VISIBLE);
                        } else {
                            bannerView.setVisibility(View.GONE);
                        }
                    }
                    List<News> content = result.content.rows;
                    if (page == 1) {
                    	adapter.setData(content);
                    	hideSearchView();
					}else {
                        adapter.addData(content);
					}

                    // A full page of 20 rows means more may follow, so pull-up is enabled and page
                    // advances; for example, page 1 with 20 rows moves to page 2. Thirteen rows or
                    // null rows leave page as it is and allow only pull-down.
                    if (content != null && content.size() == 20) {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        page++;
                    }else {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                emptyStatus();
            }
        });
    }
}
