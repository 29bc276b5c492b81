/*
 * Lists ItemDisplay items, such as industries, majors or local string choices, one per row,
 * showing getDisplayName in tvName of item_display.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.ItemDisplay;
import com.yjlc.yingshi.R;

/**
 * One text row per ItemDisplay, showing its display name.
 */
public class ItemDisplayAdapter extends BaseSimpleAdapter<ItemDisplay> {

	public ItemDisplayAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseHolder<ItemDisplay> getHolder() {
		return new BaseHolder<ItemDisplay>() {
			private TextView tvName;

			@Override
			public void bindViews(View parentView) {
				tvName = (TextView) parentView.findViewById(R.id.tvName);
			}

			@Override
			public void bindData(ItemDisplay item, int position) {
				// Every bind replaces the text, so a reused row never keeps an earlier name.
				tvName.setText(item.getDisplayName());
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_display;
	}
}
