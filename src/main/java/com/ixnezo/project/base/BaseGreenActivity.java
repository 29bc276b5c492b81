/*
 * Sets a green action bar background with a white title and a white back icon for its subclasses.
 */
package com.ixnezo.project.base;

import android.graphics.Color;

import com.yjlc.yingshi.R;

/* 绿色标题栏的Activity */
public abstract class BaseGreenActivity extends BaseActivity {

	@Override
	protected void setActionBarDetail() {
		actionBarView.setBackgroundResource(R.drawable.action_bg_green);
		tvTitle.setTextColor(Color.WHITE);
		btnLeft.setImageResource(R.drawable.pub_btn_back_white);
	}

}
