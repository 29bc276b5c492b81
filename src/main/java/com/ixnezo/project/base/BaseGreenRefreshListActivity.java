/*
 * Pull-to-refresh list screen whose action bar gets the same green background, white title and
 * white back icon as BaseGreenActivity.
 */
package com.ixnezo.project.base;

import android.graphics.Color;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yjlc.yingshi.R;

public abstract class BaseGreenRefreshListActivity extends BaseRefreshListActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@Override
	protected void setActionBarDetail() {
		actionBarView.setBackgroundResource(R.drawable.action_bg_green);
		tvTitle.setTextColor(Color.WHITE);
		btnLeft.setImageResource(R.drawable.pub_btn_back_white);
	}

}
