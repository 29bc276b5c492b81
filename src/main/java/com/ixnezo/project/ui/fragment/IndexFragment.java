/*
 * Builds the home page tabs from channel lists, possibly twice. onViewCreated first fills the
 * pager from the cached list and then asks the server, and initView rebuilds the pager only when
 * the list differs from the one shown. shown holds the toString of the last list shown and is the
 * only thing compared, so two lists that print the same count as equal.
 */
package com.ixnezo.project.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.NewsPagerAdapter;
import com.ixnezo.project.base.BaseFragment;
import com.ixnezo.project.bean.NewsTag;
import com.yjlc.yingshi.R;

import java.util.List;

/**
 * 首页: 首页频道一个标签一页, 每页是显示轮播图的新闻列表. 先显示缓存的频道, 再用网络的频道替换.
 */
public class IndexFragment extends BaseFragment {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private String shown;// 显示的频道

	public static IndexFragment getInstance() {
		return new IndexFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_index, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		pager = (ViewPager) view.findViewById(R.id.pager);
		initView(dao.getHomeNewsTagsCache());
		getNetData();
	}

	private void getNetData() {
		dao.getHomeNewsTags(new RequestCallBack<List<NewsTag>>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<List<NewsTag>> result) {
				// 界面已关闭时不再建页面
				if (result.netMsg.success && isAdded()) {
					initView(result.content);
				}
			}
		});
	}

	private void initView(List<NewsTag> content) {
		// 没有频道, 或频道与显示的相同时保持原来的页面 (再建页面会重复加载第一页)
		if (content != null && content.size() > 0 && !content.toString().equals(shown)) {
			shown = content.toString();
			// getChildFragmentManager ties the page fragments to this fragment rather than to the
			// activity.
			NewsPagerAdapter newsPagerAdapter = new NewsPagerAdapter(getChildFragmentManager(), content, true);
			pager.setAdapter(newsPagerAdapter);
			tabs.setViewPager(pager);
		}
	}
}
