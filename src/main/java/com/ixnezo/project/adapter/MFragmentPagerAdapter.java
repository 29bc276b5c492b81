/*
 * Feeds a ViewPager from a list of fragments supplied by the caller: page i is
 * fragmentList.get(i), and the page count is the list size.
 */
package com.ixnezo.project.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, in list order.
 */
public class MFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;

	public MFragmentPagerAdapter(List<Fragment> fragmentList, FragmentManager fm) {
		super(fm);
		// The list is kept as given, not copied, so later changes to it by the caller show in
		// getItem and getCount.
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
