/*
 * Wraps a bottom dialog for writing a comment on one news item. The constructor builds the view,
 * the dialog and its own ServerDao once, and showCommentDialog may then be called repeatedly.
 * submit checks the text locally and posts it; on success it clears the field, dismisses the
 * dialog and calls onCommentSubmit, while the caller's dismiss listener fires on any close.
 */
package com.ixnezo.project.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.ui.ActionSheetDialogUtil;
import com.yjlc.yingshi.R;

/**
 * 写评论对话框: 底部的输入框和发送按钮, 发送成功后关闭并回调 OnCommentSubmit
 */
public class CommentDialogUtil {

	private Context context;
	private String newsId;
	private OnCommentSubmit onCommentSubmit;
	private ServerDao dao;
	private Dialog dialog;
	private EditText etComment;

	public CommentDialogUtil(Context context, DialogInterface.OnDismissListener onDismissListener, OnCommentSubmit onCommentSubmit, String newsId) {
		this.context = context;
		this.onCommentSubmit = onCommentSubmit;
		this.newsId = newsId;
		dao = new ServerDao(context);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
		etComment = (EditText) view.findViewById(R.id.etComment);
		view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		dialog = new ActionSheetDialogUtil(context, view).getDialog();
		dialog.setOnDismissListener(onDismissListener);
		// 打开时弹出键盘, 输入框随键盘上移
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void showCommentDialog() {
		dialog.show();
		// Focus is requested after show so the always-visible soft input has a field to type into.
		etComment.requestFocus();
	}

	private void submit() {
		String content = etComment.getText().toString();
		// Whitespace-only text is rejected, but the untrimmed content is what gets sent.
		if (TextUtils.isEmpty(content.trim())) {
			Toast.makeText(context, "您还没有输入内容哦", Toast.LENGTH_SHORT).show();
			return;
		}
		// EmojiFilter scans by code point, so emoji outside the basic plane are caught too.
		if (EmojiFilter.containsEmoji(content)) {
			Toast.makeText(context, "暂不支持表情和特殊字符哦~", Toast.LENGTH_SHORT).show();
			return;
		}
		dao.addComment(newsId, content, new RequestCallBack<String>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<String> result) {
				if (result.netMsg.success) {
					// Clearing before dismiss leaves the field empty if the same dialog is shown
					// again; on failure the text and the open dialog stay as they are.
					etComment.getText().clear();
					dialog.dismiss();
					onCommentSubmit.commentSuccess();
				}
			}
		});
	}

	/** 评论发表成功 */
	public interface OnCommentSubmit {
		void commentSuccess();
	}
}
