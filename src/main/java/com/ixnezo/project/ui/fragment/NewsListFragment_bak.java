/*
 * Shows one channel's news as a pull-to-refresh list. A header above the list holds a search entry
 * and an optional banner. Rows come first from the local cache and then page by page from the
 * network, through the inherited dao. newInstance stores the channel id and banner flag, onCreate
 * reads them back, and onCreateView builds the list, empty view, header and adapter. The first
 * time the fragment becomes visible, a delayed task loads the cache and requests a page; responses
 * replace rows for page 1 or append them otherwise. A reflective helper calls a named method
 * anywhere in a class chain, and scrollVertical uses it to move a ListView by a pixel amount.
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
public class NewsListFragment_bak extends BaseFragment {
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
    /**
     * Becomes true the first time page-1 rows are shown, from cache or network, and is never
     * reset.
     */
    private boolean hasHidden;
    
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
    public static NewsListFragment_bak newInstance(String titleId, boolean showBanner) {
    	NewsListFragment_bak f = new NewsListFragment_bak();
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

         // The ListView shows this layout view in place of its rows while the adapter reports no
         // data.
         View emptyView = view.findViewById(R.id.layoutEmptyView);
        refreshListView.getRefreshableView().setEmptyView(emptyView);
        View topView = inflater.inflate(R.layout.item_news_bannerview, null);
        layoutSearchView = topView.findViewById(R.id.layoutSearchView);
        topView.findViewById(R.id.tvSearchView).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	
                SearchActivity.startActivity(NewsListFragment_bak.this.getActivity());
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
       
        refreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int top = view.getTop();
				int TitlebarHeight = refreshListView.getScrollY();
				int x = view.getScrollX();
				int y = view.getScrollY();
				
				
			}
		});
        
        return view;
    }
    /**
     * Moves the list by y pixels on the UI thread, by calling the list's trackMotionScroll through
     * reflection with both deltas set to -y; for example, y 100 passes -100 and -100. A null
     * listView does nothing, and if the method is not found the call has no effect.
     */
    public void scrollVertical(final ListView listView,Activity activity,final int y){
	     if(listView!=null)
	      activity.runOnUiThread(new Runnable(){
	       @Override
	       public void run() {
	        invokeMethod(listView,"trackMotionScroll",new Object[]{-y, -y},new Class[]{int.class, int.class});
	       }
	      });
	   }
	    

	/**
	   * 通过反射调用对象的方法(可以不理会权限等因素)
	   * @param object 对象
	   * @param methodName 方法名
	   * @param params 参数
	   * @param parmTypes 参数类型对象
	   */
	  public Object invokeMethod(Object object , String methodName, Object[] params,Class[] parmTypes){
	          // Starts at the object's runtime class and moves to each superclass in turn. It
	          // takes the first class that declares a method with exactly these parameter types,
	          // so private and inherited methods are both found.
	          Object returnObj=null;
	          if(object==null){
	              return null;
	          }
	  
	          Class<?> listeningClazz=object.getClass();
	          Method method = null;
	          // The loop stops before Object, so methods declared only on Object are never found.
	          while(listeningClazz != Object.class){
	              try {
	                  method=listeningClazz.getDeclaredMethod(methodName,parmTypes );
	              } catch (NoSuchMethodException | SecurityException e) {
	                  listeningClazz=listeningClazz.getSuperclass();
	                  continue;
	              }
	              break;
	          }
	          // Null is returned when no class declares the method, and also when the invoked
	          // method returns null or void, so callers cannot tell these cases apart.
	          if(method==null){
	              return returnObj;
	          }
	          // Allows private and protected methods to be invoked.
	          method.setAccessible(true);
	          // Exceptions from the call are printed and swallowed, leaving the result null; an
	          // exception thrown inside the invoked method arrives wrapped in
	          // InvocationTargetException.
	          try {
	              returnObj=method.invoke(object , params);
	          } catch (IllegalAccessException e) {
	              e.printStackTrace();
	          } catch (IllegalArgumentException e) {
	              e.printStackTrace();
	          } catch (InvocationTargetException e) {
	              e.printStackTrace();
	          }
	          return returnObj;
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
    }

    /**
     * Only records in hasHidden that page-1 rows have been shown.
     */
    private void hideSearchView() {
        if(!hasHidden) {
            hasHidden = true;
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
                    // advances; for example, page 1 with 20 rows moves to page 2. Fewer rows or
                    // null rows leave page as it is and allow only pull-down.
                    if (content != null && content.size() == 20) {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        page++;
                    }else {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }
}
