/*
 * Gives the swipe library's BaseSwipeAdapter the same list handling as BaseSimpleAdapter: setData
 * replaces the list, addData appends, remove drops an item, and each one redraws.
 * getSwipeLayoutResourceId makes the library look for the swipe layout under R.id.swipe in every
 * row, so every row layout must contain that id.
 */
package com.ixnezo.project.adapter;

import android.content.Context;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.yjlc.yingshi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe list adapter over an in-memory list. Each row layout holds a SwipeLayout with the id
 * R.id.swipe; subclasses build and fill the rows.
 */
public abstract class BaseSimplerSwipeAdapter<T> extends BaseSwipeAdapter {

	protected Context context;
	/** 数据 */
	protected List<T> list = new ArrayList<T>();

	public BaseSimplerSwipeAdapter(Context context) {
		this.context = context;
	}

	/** 替换全部数据，null清空列表 */
	public void setData(List<? extends T> data) {
		list.clear();
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	/** 追加数据（下一页） */
	public void addData(List<? extends T> data) {
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes by equals, and only the first match; an item not in the list changes nothing, but
	 * open rows are still closed and the list redraws.
	 */
	public void remove(T item) {
		list.remove(item);
		// The swiped-open row is gone; the row moving into its place must not show open.
		closeAllItems();
		notifyDataSetChanged();
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
