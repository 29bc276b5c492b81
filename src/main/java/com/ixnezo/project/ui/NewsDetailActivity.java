/*
 * Shows a news article in a WebView and runs its bottom toolbar of comment, like, collect and
 * share actions. The News passed in the launch intent supplies the page URL and the id used by
 * every request. A cached NewsStatus is bound first and then refreshed from the network. Each
 * refresh goes through bindNewsStatus, which stores the status in the data field that the like,
 * collect and comment handlers read and update. Actions that need an account open login with
 * request code 1, and a successful return refetches the status. A broadcast receiver, a JavaScript
 * bridge named "app" and a brightness and font settings dialog also feed back into the status and
 * the page rendering.
 */
package com.ixnezo.project.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.bean.NewsStatus;
import com.ixnezo.project.dao.SettingsUtil;
import com.ixnezo.project.dao.ShareUtils;
import com.ixnezo.project.util.CommentDialogUtil;
import com.ixnezo.project.util.LightnessController;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.ui.ActionSheetDialogUtil;
import com.ixnezo.ui.ProgressWebView;
import com.ixnezo.util.AlertDialogUtil;
import com.ixnezo.util.InputTools;
import com.ixnezo.util.LogOut;
import com.yjlc.yingshi.R;

public class NewsDetailActivity extends BaseActivity {

	/**
	 * Last non-null status passed to bindNewsStatus. It stays null until the cache or network
	 * returns one, and until then the like and collect buttons do nothing.
	 */
	private NewsStatus data;
	/**
	 * Taken from the intent's News in initViews and null when that extra is missing. It keys the
	 * status, comment, like, collect and report requests.
	 */
	private String newsId;

	/**
	 * Passes the entity as a serializable "news" extra, which initViews reads back.
	 */
	public static void startActivity(Context context, News entity) {
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra("news", entity);
		context.startActivity(intent);
	}

	private WebView webView;
	private TextView tvCommentCount, tvParse, tvCollect;
	private CommentDialogUtil commentDialogUtil;
	private News news;
	private View layoutBottom;
	private ShareUtils shareUtils;
	/**
	 * Page URL kept so the JavaScript refresh bridge can reload the same page.
	 */
	private String url;
	private Dialog settingsDialog;
	private Handler handler;
	private ActionSheetDialogUtil menuDialog;
	private UIUtil uiUtil;

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.activity_news_detail, null);
	}

	@Override
	protected void initViews() {
		handler = new Handler();
		news = (News) getIntent().getSerializableExtra("news");
		webView = (WebView) findViewById(R.id.webView);
		// Exposes JsApi to page scripts under the name "app", so a page can call app.refresh().
		webView.addJavascriptInterface(new JsApi(), "app");
		uiUtil = new UIUtil();
		// Without the extra, no page is loaded and no WebViewClient is set, but the toolbar below
		// is still wired.
		if (news != null) {
			newsId = news.newsId;
			url = news.newsUrl;
			webView.loadUrl(news.newsUrl);
			webView.setMinimumHeight(1280);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading each link in this WebView and returning true keeps navigation inside
					// the activity instead of handing it to another app.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					LogOut.d(TAG, "onPageFinished");
					super.onPageFinished(view, url);
					// Font size is reapplied after every page finish because it is pushed through
					// page JavaScript, which only exists once the page has loaded.
					setFontSize(SettingsUtil.getFontSet(context));
					uiUtil.dismissProgressDialog();
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					uiUtil.showProgressDialog(context);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// Replaces the failing page with the bundled error page; that load starts a
					// new page and shows the progress dialog again.
					view.loadUrl("file:///android_asset/error.html");
					LogOut.d(TAG, "onReceivedError");
					uiUtil.dismissProgressDialog();
				};
			});
		}
		tvCommentCount = (TextView) findViewById(R.id.tvCommentCount);
		tvParse = (TextView) findViewById(R.id.tvParse);
		tvParse.setOnClickListener(this);
		tvCollect = (TextView) findViewById(R.id.tvCollect);
		tvCollect.setOnClickListener(this);

		findViewById(R.id.layoutComment).setOnClickListener(this);
		findViewById(R.id.tvShare).setOnClickListener(this);
		findViewById(R.id.tvWriteComment).setOnClickListener(this);
		// Registered here and unregistered in onDestroy; a comment success broadcast from
		// elsewhere triggers a status refetch.
		registerReceiver(receiver, new IntentFilter("action_yingyan_comment_success"));
		layoutBottom = findViewById(R.id.layoutBottom);
		((ProgressWebView) webView).setOnScrollChangeListener(new ProgressWebView.OnScrollChangeListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// The cast above requires the layout's webView to be a ProgressWebView. distance
				// is positive when scrolling back toward the top: oldt 500 and t 470 give 30,
				// which shows the bar. Scrolling down 150 px gives -150, which hides it, and moves
				// between -100 and 20 leave it as it is.
				int distance = oldt - t;
				if (distance > 20) {
					layoutBottom.setVisibility(View.VISIBLE);
				} else if (distance < -100) {
					layoutBottom.setVisibility(View.GONE);
				}
			}
		});
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_yingyan_comment_success".equals(intent.getAction())) {
				getNewsStatus();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initViews, so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogOut.d(TAG, "onResume");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvWriteComment:
			if (checkIsLogin()) {
				if (commentDialogUtil == null) {
					// Built once on first use, capturing newsId as it is then; later taps reuse
					// the same dialog.
					commentDialogUtil = new CommentDialogUtil(context, new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							LogOut.d(TAG, "onDismiss");
							// Hides the keyboard once the comment dialog closes, using the title
							// view as the anchor.
							InputTools.TimerHideKeyboard(tvTitle);
						}
					}, new CommentDialogUtil.OnCommentSubmit() {

						@Override
						public void commentSuccess() {
							showToast("评论成功！");
							// Bumps the local count to avoid a round trip; with no status bound
							// yet, it fetches one instead.
							if (data != null) {
								data.commentSum = data.commentSum + 1;
								bindNewsStatus(data);
							} else {
								getNewsStatus();
							}

						}
					}, newsId);
				}
				commentDialogUtil.showCommentDialog();
			}
			break;
		case R.id.layoutComment:// 评论列表
			CommentListActivity.startActivity(context, newsId);
			break;
		case R.id.tvParse:// 点赞
			// With no bound status, the tap does nothing beyond the login check.
			if (checkIsLogin() && data != null) {
				if (data.isAgree) {
					showToast("您已经赞过了！");
				} else {
					// Requested only while the status says not yet agreed; a failed response
					// leaves the icon unchanged.
					dao.agreeNews(newsId, new RequestCallBack<String>() {

						@Override
						public void start() {
						}

						@Override
						public void finish(NetResponse<String> result) {
							if (result.netMsg.success) {
								showToast("点赞成功！");
								data.isAgree = true;
								bindNewsStatus(data);
							}
						}
					});
				}
			}
			break;
		case R.id.tvCollect:// 收藏
			if (checkIsLogin() && data != null) {
				// The current isCollect is sent with the request and flipped only on success, so a
				// tap on a collected item uncollects it. The broadcast tells other screens that
				// the collection changed.
				dao.collectNews(newsId, data.isCollect, new RequestCallBack<String>() {
					@Override
					public void start() {
					}

					@Override
					public void finish(NetResponse<String> result) {
						if (result.netMsg.success) {
							data.isCollect = !data.isCollect;
							if (data.isCollect) {
								showToast("收藏成功");
							} else {
								showToast("取消收藏成功");
							}
							bindNewsStatus(data);
							sendBroadcast(new Intent("action_yingyan_collect_success"));
						}
					}
				});
			}
			break;
		case R.id.tvShare:
			if (shareUtils == null) {
				shareUtils = new ShareUtils(context);
			}
			if (news != null) {
				// Sharing needs the intent's News; without it only a toast is shown.
				shareUtils.showShareMenu(news.newsTitle, news.newsDescribe, news.newsUrl, news.imgUrl);
			} else {
				showToast("没有获取到新闻内容哦!");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Returns false and opens login with request code 1 when the account id is null or empty;
	 * onActivityResult refetches the status when that login returns RESULT_OK.
	 */
	public boolean checkIsLogin() {
		if (TextUtils.isEmpty(dao.getAccountid())) {
			LoginActivity.startActivityForResult(context, 1);
			return false;
		}
		return true;
	}

	@Override
	protected void initData() {
		// Binds the cached status first so the icons appear at once; a null cache is ignored by
		// bindNewsStatus, and the network result then overwrites it.
		NewsStatus status = dao.getNewsStatusCache(newsId);
		bindNewsStatus(status);
		getNewsStatus();
	}

	/** 获取新闻状态 */
	private void getNewsStatus() {
		// Failed responses are ignored, so the last bound status stays on screen.
		dao.getNewsStatus(newsId, new RequestCallBack<NewsStatus>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<NewsStatus> result) {
				if (result.netMsg.success) {
					bindNewsStatus(result.content);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				getNewsStatus();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Null input changes nothing, keeping the previous status and icons. The count badge is hidden
	 * for sums of zero or less, and each icon follows its flag.
	 */
	private void bindNewsStatus(NewsStatus data) {
		if (data != null) {
			this.data = data;
			if (data.commentSum > 0) {
				tvCommentCount.setText(String.valueOf(data.commentSum));
				tvCommentCount.setVisibility(View.VISIBLE);
			} else {
				tvCommentCount.setVisibility(View.GONE);
			}
			int parseRes = data.isAgree ? R.drawable.parse_s : R.drawable.parse_n;
			tvParse.setCompoundDrawablesWithIntrinsicBounds(0, parseRes, 0, 0);
			int collectRes = data.isCollect ? R.drawable.collect_s : R.drawable.collect_n;
			tvCollect.setCompoundDrawablesWithIntrinsicBounds(0, collectRes, 0, 0);
		}
	}

	@Override
	protected void setActionBarDetail() {
		actionBarView.setBackgroundColor(Color.WHITE);
		tvTitle.setText("鹰视社Insights");
		btnRight.setImageResource(R.drawable.action_btn_more);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenuDialog();
			}
		});
	}

	private void showMenuDialog() {
		// Built once and reused; each button dismisses the sheet before acting.
		if (menuDialog == null) {
			View contentView = getLayoutInflater().inflate(R.layout.item_dialog_news_menu, null);
			contentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuDialog.dismiss();
				}
			});
			contentView.findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuDialog.dismiss();
					showSettingsDialog();
				}
			});
			contentView.findViewById(R.id.btnReport).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuDialog.dismiss();
					ReportActivity.startActivity(context, newsId);
				}
			});
			menuDialog = new ActionSheetDialogUtil(context, contentView);
		}
		menuDialog.show();
	}

	private void showSettingsDialog() {
		if (settingsDialog == null) {
			View view = getLayoutInflater().inflate(R.layout.item_dialog_news_font_set, null);
			view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					settingsDialog.dismiss();
				}
			});

			SeekBar seekBarLight = (SeekBar) view.findViewById(R.id.seekbar_light);
			// Every change, including each step of a drag, is written through LightnessController
			// straight away.
			seekBarLight.setProgress(LightnessController.getLightness(context));
			seekBarLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					int value = seekBar.getProgress();
					LightnessController.setLightness(context, value);
				}
			});
			SeekBar seekBarFontSize = (SeekBar) view.findViewById(R.id.seekBarFontSize);
			int fontSet = SettingsUtil.getFontSet(context);
			// The stored font level maps to progress in steps of 20, so level 2 starts the bar at
			// 40.
			seekBarFontSize.setProgress(fontSet * 20);
			seekBarFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// 松手后吸附到最近的档位
					int progress = seekBar.getProgress();
					int snappedProgress;
					// Example: a release at 35 snaps to 40, one at 70 snaps to 60, and anything
					// above 70 snaps to 80.
					if (progress >= 0 && progress <= 10) {
						snappedProgress = 0;
					} else if (progress > 10 && progress <= 30) {
						snappedProgress = 20;
					} else if (progress > 30 && progress <= 50) {
						snappedProgress = 40;
					} else if (progress > 50 && progress <= 70) {
						snappedProgress = 60;
					} else {
						snappedProgress = 80;
					}
					// This setProgress reaches onProgressChanged (fromUser false) only when the snap
					// moves the bar; a bar released on a step value was applied while dragging.
					seekBar.setProgress(snappedProgress);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// During a drag, only exact step values apply, so 40 gives level 2.
					// Programmatic changes such as the snap always apply.
					if (!fromUser || progress == 0 || progress == 20 || progress == 40 || progress == 60 || progress == 80) {
						SettingsUtil.setFont(context, progress / 20);
						setFontSize(progress / 20);
					}
				}
			});

			settingsDialog = AlertDialogUtil.getAlertDialog(context, view);
		}
		settingsDialog.show();
	}

	/** 网页调用此方法刷新页面和新闻状态 */
	class JsApi {
		@JavascriptInterface
		public void refresh() {
			LogOut.d(TAG, "来自网页的刷新");
			handler.post(new Runnable() {

				@Override
				public void run() {
					webView.loadUrl(url);
					getNewsStatus();
				}
			});
		}

	}

	/** 设置字体大小 */
	private void setFontSize(int size) {
		// Calls the page's setContentSize with the level plus one, so level 0 sends 1 and level 4
		// (from a snap to 80) sends 5.
		webView.loadUrl("javascript:setContentSize(" + (size + 1) + ")");
	}

}
