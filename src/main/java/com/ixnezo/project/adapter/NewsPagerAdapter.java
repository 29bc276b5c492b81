/*
 * Supplies one news list fragment per tag to a ViewPager, titling each page with the tag name and
 * passing the banner flag to every fragment. Fragments are tagged by tag id, so a page first looks
 * up and reattaches an existing fragment and only creates a new one when none is found.
 */
package com.ixnezo.project.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.ixnezo.project.bean.NewsTag;
import com.ixnezo.project.ui.fragment.NewsListFragment;

import java.util.List;

public class NewsPagerAdapter extends FragmentPagerAdapter {

	private List<NewsTag> titles;
	private boolean showBanner;
	private FragmentManager fm;
	
	public NewsPagerAdapter(FragmentManager fm, List<NewsTag> titles, boolean showBanner) {
		super(fm);
		this.titles = titles;
		this.showBanner = showBanner;
		this.fm = fm;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position).titleName;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The tag id as a string names the fragment, so two tags with the same id would share one
		// fragment.
		String tag = titles.get(position).titleId+"";
		Fragment fragment = fm.findFragmentByTag(tag);
		FragmentTransaction beginTransaction = fm.beginTransaction();
		if(fragment == null){
			fragment = getItem(position);
			beginTransaction.add(container.getId(), fragment,tag);
		}
		beginTransaction.attach(fragment);
		beginTransaction.commitAllowingStateLoss();
		return fragment;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, and the lookup
		// above then reattaches fragments by id.
		return POSITION_NONE;
	}
	

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Fragment getItem(int position) {
		return NewsListFragment.newInstance(titles.get(position).titleId+"",showBanner);
	}
	
}
