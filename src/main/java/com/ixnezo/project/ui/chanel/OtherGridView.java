/*
 * A GridView that measures to the height of all its rows so an enclosing scroll view does the
 * scrolling.
 */
package com.ixnezo.project.ui.chanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 其它栏目的GRIDVIEW：显示全部行，由外层滚动
 */
public class OtherGridView extends GridView {

	public OtherGridView(Context context) {
		super(context);
	}

	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OtherGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This is the largest size a MeasureSpec can carry; with AT_MOST the grid sizes to its
		// full content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
