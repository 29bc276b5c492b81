/*
 * Takes a search keyword, either typed or tapped from a row of keyword buttons loaded from the
 * server, and opens SearchResultActivity with it. The isUserSearch flag comes from the launching
 * intent and is passed through to every result screen this one opens. The action bar is hidden,
 * and a cancel button closes the screen.
 */
package com.ixnezo.project.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.NewsSearchKeys;
import com.yjlc.yingshi.R;

import java.util.List;

/**
 * 搜索关键字界面
 */
public class SearchActivity extends BaseActivity {

	private EditText etInput;// 输入框
	private ViewGroup layoutSearchKeys;// 搜索关键词视图
	/**
	 * Chooses the kind of search. It is read from the intent in initData and forwarded unchanged
	 * to the results screen.
	 */
	private boolean isUserSearch;

	/**
	 * 启动Activity
	 * 
	 * @param context
	 */
	public static void startActivity(Context context) {
		// Without the extra, isUserSearch stays false.
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动Activity
	 * 
	 * @param context
	 * @param isUserSearch
	 *            是否是查询用户
	 */
	public static void startActivity(Context context, boolean isUserSearch) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("isUserSearch", isUserSearch);
		context.startActivity(intent);
	}

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.activity_search, null);
	}

	@Override
	protected void initViews() {
		layoutSearchKeys = (ViewGroup) findViewById(R.id.layoutSearchKeys);
		etInput = (EditText) findViewById(R.id.etInput);
		etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isDone = false;
				// This handles both the keyboard's search action and a hardware Enter key. event
				// is null for plain IME actions, hence the null check. Returning true only when a
				// search ran lets other actions fall through.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
					isDone = true;
				}
				return isDone;
			}
		});
		findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 开始搜索
	 */
	private void search() {
		// Input is trimmed, so input that is only spaces starts no search. The box is cleared
		// after launching, so it is empty when the user comes back.
		String keyWord = etInput.getText().toString().trim();
		if (!TextUtils.isEmpty(keyWord)) {
			SearchResultActivity.startActivity(context, keyWord, isUserSearch);
			etInput.getEditableText().clear();
		}
	}

	@Override
	protected void initData() {
		// The field's current value (false at first) is the default when the extra is absent.
		isUserSearch = getIntent().getBooleanExtra("isUserSearch",
				isUserSearch);
		// Keywords come only from the network. A failed request or a null list leaves the keyword
		// area empty.
		dao.getSearchKeys(new RequestCallBack<List<NewsSearchKeys>>() {

			@Override
			public void start() {

			}

			@Override
			public void finish(NetResponse<List<NewsSearchKeys>> result) {
				if (result.netMsg.success) {
					List<NewsSearchKeys> content = result.content;
					if (content != null) {
						bindData(content);
					}
				}
			}
		});

	}


	/**
	 * 绑定数据到界面上
	 * 
	 * @param content
	 */
	private void bindData(List<NewsSearchKeys> content) {
		if (content != null) {
			// Old buttons are removed first, so binding again replaces the keywords instead of
			// adding duplicates.
			layoutSearchKeys.removeAllViews();
			for (int i = 0; i < content.size(); i++) {
				TextView button = (TextView) getLayoutInflater().inflate(
						R.layout.item_search_button, null);
				NewsSearchKeys keys = content.get(i);
				button.setText(keys.keywordName);
				// The tag carries the keyword bean that onKeyClick reads back.
				button.setTag(keys);
				button.setOnClickListener(onKeyClick);
				layoutSearchKeys.addView(button);
			}
		}
	}

	protected void setActionBarDetail() {
		// Hides the shared action bar, so btnCancel is the way to leave this screen.
		actionBarView.setVisibility(View.GONE);
	}

	/**
	 * 点击搜索关键字
	 */
	private View.OnClickListener onKeyClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The instanceof check is false for a null tag as well. Any view without a
			// NewsSearchKeys tag is ignored.
			Object t = v.getTag();
			if (t != null && t instanceof NewsSearchKeys) {
				NewsSearchKeys key = (NewsSearchKeys) t;
				SearchResultActivity.startActivity(context, key.keywordName,
						isUserSearch);
			}
		}
	};
}
