/*
 * Backs a ListView with an in-memory list that setData, addData, add and remove change, each call
 * ending in notifyDataSetChanged so the view redraws. getView inflates the subclass's layout only
 * when no view is offered for reuse. It then creates a holder through getHolder, lets it find its
 * views once, and keeps it in the view's tag. A reused view gets its holder back from that tag,
 * and bindData runs for every row shown.
 */
package com.ixnezo.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over an in-memory list. Subclasses give the row layout and a holder; every change
 * of the list redraws it.
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

	protected Context context;
	/** 数据 */
	protected List<T> list = new ArrayList<T>();

	public BaseSimpleAdapter(Context context) {
		this.context = context;
	}

	/** 替换全部数据，null清空列表 */
	public void setData(List<? extends T> data) {
		// The list is cleared rather than replaced, so callers that kept the list from getList see
		// the new contents.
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

	public void add(T item) {
		list.add(item);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return list;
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
		// The id is the position, so a row's id changes when items are added or removed before it.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getLayoutResource(), parent, false);
			holder = getHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BaseHolder<T>) convertView.getTag();
		}
		// This runs for new and reused views alike, so bindData must set every view state, or a
		// reused row keeps values of the item it showed before.
		holder.bindData(getItem(position), position);
		return convertView;
	}

	/** 新建一个ITEM的holder */
	protected abstract BaseHolder<T> getHolder();

	/** ITEM的布局 */
	protected abstract int getLayoutResource();
}
