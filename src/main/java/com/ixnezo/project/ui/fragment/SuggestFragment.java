/*
 * Feedback form: the submit button trims the text, rejects it if empty and sends it through the
 * inherited dao; on success it shows a toast and closes the host activity.
 */
package com.ixnezo.project.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseFragment;
import com.yjlc.yingshi.R;

/**
 * 意见反馈
 */
public class SuggestFragment extends BaseFragment {

	private EditText etContent;

	public static SuggestFragment getInstance() {
		return new SuggestFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_suggest, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		etContent = (EditText) view.findViewById(R.id.etContent);
		view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * 提交反馈, 内容为空时不提交
	 */
	private void submit() {
		// The text is trimmed before the check, so text made only of spaces counts as empty, and
		// what is sent carries no outer whitespace.
		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入反馈内容");
			return;
		}
		dao.feedback(content, new RequestCallBack<String>() {
			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<String> result) {
				// 失败时内容保留, 可以再次提交
				if (result.netMsg.success) {
					showToast("提交成功，感谢您的反馈");
					// This finishes the host activity rather than removing only the fragment.
					getActivity().finish();
				}
			}
		});
	}
}
