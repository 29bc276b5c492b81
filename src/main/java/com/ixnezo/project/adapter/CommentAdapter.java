/*
 * Shows a news item's comments with avatar, name, time, text and like count, and sends a like when
 * the count is tapped. Each bind sets a new click listener that captures that row's item. A tap
 * opens the login page when the ServerDao has no account id, shows a notice when the item is
 * already liked, and otherwise calls agreeComment. Only a successful server reply marks the item
 * liked, adds one to agreeSum and redraws the list, so the count and icon update.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.NewsComment;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yjlc.yingshi.R;

/**
 * Comment rows of a news item. The like count is tappable: a logged-in user likes the comment once
 * through the server, and the row then shows the count plus one.
 */
public class CommentAdapter extends BaseSimpleAdapter<NewsComment> {
	/**
	 * Created with the adapter's context; it serves the account check and the like request.
	 */
	private ServerDao dao;

	public CommentAdapter(Context context) {
		super(context);
		dao = new ServerDao(context);
	}

	@Override
	protected BaseHolder<NewsComment> getHolder() {
		return new BaseHolder<NewsComment>() {
			private ImageView ivIconHeader;
			private TextView tvUserName;
			private TextView tvTime;
			private TextView tvCommentContent;
			private TextView tvAgree;

			@Override
			public void bindViews(View parentView) {
				ivIconHeader = (ImageView) parentView.findViewById(R.id.ivIconHeader);
				tvUserName = (TextView) parentView.findViewById(R.id.tvUserName);
				tvTime = (TextView) parentView.findViewById(R.id.tvTime);
				tvCommentContent = (TextView) parentView.findViewById(R.id.tvCommentContent);
				tvAgree = (TextView) parentView.findViewById(R.id.tvAgree);
			}

			@Override
			public void bindData(final NewsComment item, int position) {
				// The head placeholder options also cover an empty or failing avatar address.
				ImageLoader.getInstance().displayImage(item.commentImg, ivIconHeader, CacheManager.getUserHeaderDisplay());
				tvUserName.setText(item.commentUser);
				tvTime.setText(item.commentTime);
				tvCommentContent.setText(item.commentContent);
				tvAgree.setText(String.valueOf(item.agreeSum));
				// The left icon shows the current user's like state: parse_s when liked, parse_n
				// otherwise.
				tvAgree.setCompoundDrawablesWithIntrinsicBounds(item.isAgree ? R.drawable.parse_s : R.drawable.parse_n, 0, 0, 0);

				// The listener is set again on every bind, so a reused row's listener always
				// refers to the item the row now shows.
				tvAgree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点赞
						if (TextUtils.isEmpty(dao.getAccountid())) {
							LoginActivity.startActivity(context);
						} else if (item.isAgree) {
							Toast.makeText(context, "您已经赞过了！", Toast.LENGTH_SHORT).show();
						} else {
							dao.agreeComment(item.commentId, new RequestCallBack<String>() {
								@Override
								public void start() {

								}

								@Override
								public void finish(NetResponse<String> result) {
									// The count changes only after the server accepts the like.
									if (result.netMsg.success) {
										item.isAgree = true;
										// With agreeSum 5, a successful reply makes it 6, and the
										// redraw shows 6 and the liked icon.
										item.agreeSum = item.agreeSum + 1;
										notifyDataSetChanged();
									}
								}
							});
						}
					}
				});
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_comment;
	}
}
