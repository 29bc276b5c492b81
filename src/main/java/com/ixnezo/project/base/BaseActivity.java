/*
 * Base screen for the app's activities: the final onCreate fixes the build order, loading the
 * shared action_bar layout, preparing a hidden loading dialog, finding the bar widgets, letting
 * the subclass style the bar, then placing the subclass's content view in the frame before
 * initViews and initData run. A static map keyed by class name tracks live instances so
 * clearAllActivitys can finish them together. Touch dispatch hides the keyboard when a tap lands
 * outside the focused EditText. Resume and pause report the page to the Umeng analytics agent, and
 * resume also reapplies the stored lightness.
 */
package com.ixnezo.project.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.IndexActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.util.LightnessController;
import com.ixnezo.util.InputTools;
import com.ixnezo.util.LogOut;
import com.umeng.analytics.MobclickAgent;
import com.yjlc.yingshi.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Holds one entry per class name, so a second instance of the same class replaces the first;
	 * entries are added at the end of onCreate and removed in onDestroy.
	 */
	public static Map<String, Activity> activitys = new LinkedHashMap<String, Activity>();

	protected Activity context;// 当前Activity

	protected String TAG = getClass().getSimpleName();

	/** 可以直接调用接口 */
	protected ServerDao dao;

	/** Activity顶部 */
	protected TextView tvTitle;
	protected View actionBarView;
	protected ImageView btnLeft;// 返回
	protected Button btnLeftText;// 返回 文字

	protected ImageView btnRight;
	protected Button btnRightText;
	protected EditText etSearch, searchInput;// 搜索框

	/** ActionBar之下,尖括号所指的部位 */
	protected ViewGroup contentLayout;

	/**
	 * Final, so subclasses cannot change this order and plug in only through the four abstract
	 * methods.
	 */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setActionBarLayout, whose findViewById calls look up views in this
		// layout.
		setContentView(R.layout.action_bar);

		context = this;
		dao = new ServerDao(this);

		progressDialog = new AlertDialog.Builder(this).create();

		dao = new ServerDao(this);

		progressView = getLayoutInflater().inflate(R.layout.loading_process_dialog_anim, null);
		tvProgress = (TextView) progressView.findViewById(R.id.tvProgress);
		progressBar = (ProgressBar) progressView.findViewById(R.id.progressBar);
		// Showing first lets the dialog build its window, so the loading view set next replaces
		// its default content; it is dismissed at once so nothing appears at startup.
		progressDialog.show();

		Window window = progressDialog.getWindow();
		window.setContentView(progressView);
		progressDialog.dismiss();

		// Widgets must be looked up before setActionBarDetail styles them, and contentLayout must
		// be found before the content view is added to it.
		setActionBarLayout();
		setActionBarDetail();
		View contentView = setContentLayoutView();
		// When the subclass returns null, initViews and initData are skipped, but the activity is
		// still registered below.
		if (contentView != null) {
			contentLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			initViews();
			initData();
		}
		// Done last, after the subclass has finished its setup.
		activitys.put(getClass().getName(), this);
	}

	@Override
	protected void onDestroy() {
		// Removes the entry only while it holds this instance, not one put there by a newer
		// instance of the same class.
		if (activitys.get(getClass().getName()) == this) {
			activitys.remove(getClass().getName());
		}
		// Closes a loading dialog that may still be open when the activity goes away.
		cancelProgressDialog();
		super.onDestroy();
	}

	private void setActionBarLayout() {
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		tvTitle.setText(getTitle());
		actionBarView = findViewById(R.id.action_bar);
		btnLeft = (ImageView) findViewById(R.id.action_bar_left_btn);
		btnLeft.setOnClickListener(this);
		btnLeftText = (Button) findViewById(R.id.action_bar_left_btn_text);
		btnRight = (ImageView) findViewById(R.id.action_bar_right_btn);
		btnRightText = (Button) findViewById(R.id.action_bar_right_btn_text);
		etSearch = (EditText) findViewById(R.id.action_bar_et_search);
		contentLayout = (ViewGroup) findViewById(R.id.frame_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The same title-and-class string goes to onPageEnd, so start and end events pair up.
		MobclickAgent.onPageStart(getTitle() + ":" + getClass().getName());
		LogOut.d(TAG, getTitle() + ":" + getClass().getName());
		// Reads the stored lightness and passes it back to setLightness on every resume.
		LightnessController.setLightness(context, LightnessController.getLightness(context));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getTitle() + ":" + getClass().getName());
	}

	/**
	 * 当前Activity的content的layout
	 */
	protected abstract View setContentLayoutView();

	/** action bar 的具体形式 */
	protected abstract void setActionBarDetail();

	/**
	 * 用来初始化View
	 */
	protected abstract void initViews();

	/**
	 * 用来初始化数据
	 */
	protected abstract void initData();

	// 隐藏键盘
	protected boolean hasMove;

	/**
	 * Any ACTION_MOVE between down and up marks the gesture as a scroll, so only a plain tap can
	 * hide the keyboard.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			hasMove = false;
			break;

		case MotionEvent.ACTION_MOVE:
			hasMove = true;
			break;

		case MotionEvent.ACTION_UP:
			if (!hasMove) {
				View v = getCurrentFocus();
				if (isShouldHideInput(v, ev)) {
					InputTools.HideKeyboard(contentLayout);
					// A broadcast with this action is sent whenever the keyboard is hidden this
					// way, so other components can react.
					sendBroadcast(new Intent("action_yingyan_key_board_hidden"));
				}
			}
			break;
		}
		// The event is always passed on, so hiding the keyboard does not swallow the tap.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时
	 * 则不能隐藏
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns false when nothing has focus or the focus is not an EditText; example: an
		// EditText at x 100 with width 200 gives left 100 and right 300, so a tap at x 150 keeps
		// the keyboard while one at x 50, or exactly at 100 since the bounds are strict, hides it.
		boolean shouldHide = false;
		if (v != null && v instanceof EditText) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				shouldHide = false;
			} else {
				shouldHide = true;
			}
		}
		return shouldHide;
	}

	@Override
	public void onClick(View v) {
		// Only the action bar's back button is handled; subclasses using this listener for other
		// views can override and call super.
		switch (v.getId()) {
		case R.id.action_bar_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param view
	 *            持有输入焦点的View
	 */
	public void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int stringID) {
		Toast.makeText(this, stringID, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示多个选择项的对话框
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            信息
	 * @param items
	 *            多个选择项,设置为null不会显示选择框
	 * @param listener
	 *            选择了某一项后执行的命令
	 */
	protected void showMDialog(String title, String msg, String[] items, DialogInterface.OnClickListener listener) {
		// An empty title or message is left off, and null items means no list; show both builds
		// and displays the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(msg)) {
			builder.setMessage(msg);
		}
		if (items != null) {
			builder.setItems(items, listener);
		}
		builder.show();
	}

	/**
	 * 用来清空当前APP的acitivity
	 */
	protected void clearAllActivitys() {
		// Includes the caller itself; finish only schedules destruction, so each onDestroy runs
		// after the clear below and finds no entry of its own to remove.
		Set<Map.Entry<String, Activity>> entrySet = activitys.entrySet();
		for (Map.Entry<String, Activity> entry : entrySet) {
			Activity value = entry.getValue();
			if (!value.isFinishing()) {
				value.finish();
			}
		}
		activitys.clear();
	}

	protected void exit() {
		clearAllActivitys();
	}

	/**
	 * Unlike openLogin, this also finishes the current screen.
	 */
	public void openMain() {
		Intent intent = new Intent(context, IndexActivity.class);
		startActivity(intent);
		finish();
	}

	public void openLogin() {
		Intent intent = new Intent(context, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * These dialog fields are set up in onCreate, so the progress methods work only after it has
	 * run.
	 */
	private View progressView;

	/** 加载进度对话框 */
	private AlertDialog progressDialog;
	protected TextView tvProgress;
	protected ProgressBar progressBar;

	/**
	 * Hides and clears the label, so text from an earlier call does not linger; showing only when
	 * not already visible makes repeated calls harmless.
	 */
	public void showProgressDialog() {
		tvProgress.setVisibility(View.GONE);
		tvProgress.setText("");
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Makes the label visible with the given text, updating it even when the dialog is already
	 * open.
	 */
	public void showProgressDialog(String progressText) {
		tvProgress.setVisibility(View.VISIBLE);
		tvProgress.setText(progressText);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Safe to call when nothing is showing, which is why onDestroy can call it unconditionally.
	 */
	public void cancelProgressDialog() {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

}
