package com.ixnezo.base;

import android.view.View;

/**
 * View holder of one list row: bindViews runs once when the row view is created, bindData every
 * time the row shows an item.
 */
public abstract class BaseHolder<T> {

	/** 查找ITEM中的控件 */
	public abstract void bindViews(View parentView);

	/** 把数据显示到控件上 */
	public abstract void bindData(T item, int position);
}
