/*
 * Fills share-target cells with each item's icon and label text.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.ShareItem;
import com.yjlc.yingshi.R;

public class ShareAdapter extends BaseSimpleAdapter<ShareItem> {

	public ShareAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseHolder<ShareItem> getHolder() {
		return new BaseHolder<ShareItem>() {
			
			// Written once in bindViews and reused for every later bind of the same cell.
			ImageView ivShareIcon;
			TextView tvShareText;

			@Override
			public void bindViews(View parentView) {
				ivShareIcon = (ImageView) parentView.findViewById(R.id.ivShareIcon);
				tvShareText = (TextView) parentView.findViewById(R.id.tvShareTxt);
			}

			@Override
			public void bindData(ShareItem item, int position) {
				// resIcon is a drawable resource id, so it is set directly instead of going
				// through the image loader.
				ivShareIcon.setImageResource(item.resIcon);
				tvShareText.setText(item.text);
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_share_icon;
	}

}
