/*
 * Shows a static about screen: callers open it through startActivity, and the base activity takes
 * the view returned by setContentLayoutView, so both init hooks stay empty.
 */
package com.ixnezo.project.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixnezo.project.base.BaseGreenActivity;
import com.yjlc.yingshi.R;

/**
 * Shows the activity_about layout and does no view setup or data loading.
 */
public class AboutActivity extends BaseGreenActivity {

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {

	}

	@Override
	protected View setContentLayoutView() {
		// Inflated with a null parent, so no layout params from a container are applied here.
		return this.getLayoutInflater().inflate(R.layout.activity_about, null);
	}

	/**
	 * Takes any Context; the intent carries no extras.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}
}
