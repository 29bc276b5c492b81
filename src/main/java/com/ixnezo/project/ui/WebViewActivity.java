/*
 * Loads one URL into a ProgressWebView and shows the given title in the action bar. Both values
 * travel as intent extras, and link clicks are loaded in the same view.
 */
package com.ixnezo.project.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.ui.ProgressWebView;
import com.yjlc.yingshi.R;

/**
 * 显示一个网页, 标题栏显示传入的标题
 */
public class WebViewActivity extends BaseActivity {

	private ProgressWebView webView;

	/**
	 * @param title
	 *            标题
	 * @param url
	 *            网页地址
	 */
	public static void startActivity(Context context, String title, String url) {
		// The title and url extras are read back in setActionBarDetail and initData; a missing one
		// arrives there as null.
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.activity_web_view, null);
	}

	@Override
	protected void setActionBarDetail() {
		tvTitle.setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected void initViews() {
		webView = (ProgressWebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 链接在本页面打开, 不交给外部浏览器
				view.loadUrl(url);
				// Returning true after loadUrl tells the WebView that this client has already
				// handled the navigation.
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
