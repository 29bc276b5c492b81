/*
 * Lists the signed-in user's own comments on news items, each row showing an avatar, name, time,
 * comment text and the title of the news it belongs to. The cached user is read once at
 * construction and used as a fallback whenever a comment carries no image or no user name. Tapping
 * a row opens the news detail screen for that comment's news.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.bean.NewsComment;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.NewsDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yjlc.yingshi.R;

public class MyCommentAdapter extends BaseSimpleAdapter<NewsComment>{
	
	/**
	 * Cached account read once in the constructor; it may be null, in which case the comment's own
	 * image and name are shown.
	 */
	private User user;
	
	public MyCommentAdapter(Context context) {
		super(context);
		user = new ServerDao(context).getCacheUser();
	}
	

	@Override
	protected BaseHolder<NewsComment> getHolder() {

		return new BaseHolder<NewsComment>() {
			
			private ImageView ivIconHeader;
			private TextView tvUserName;
			private TextView tvTime;
			private TextView tvCommentContent;
			private TextView tvNewsDesc;
			private View parentView;
			
			@Override
			public void bindViews(View parentView) {
				this.parentView = parentView;
				ivIconHeader = (ImageView) parentView.findViewById(R.id.ivIconHeader);
				tvUserName = (TextView) parentView.findViewById(R.id.tvUserName);
				tvTime = (TextView) parentView.findViewById(R.id.tvTime);
				tvCommentContent = (TextView) parentView.findViewById(R.id.tvCommentContent);
				tvNewsDesc = (TextView) parentView.findViewById(R.id.tvNewsDesc);
			}
			
			@Override
			public void bindData(final NewsComment item,int position) {
				
				// An empty comment image with a known user falls back to the user's photo;
				// otherwise the comment image is passed on, even when it is empty and no user is
				// cached.
				if(TextUtils.isEmpty(item.commentImg) && user != null){
					ImageLoader.getInstance().displayImage(user.photoUrl, ivIconHeader,CacheManager.getUserHeaderDisplay());
				}else{
					ImageLoader.getInstance().displayImage(item.commentImg, ivIconHeader,CacheManager.getUserHeaderDisplay());
				}
				
				// Same fallback rule as the avatar, applied to the displayed name.
				if(TextUtils.isEmpty(item.commentUser) && user != null){
					tvUserName.setText(user.userName);
				}else{
					tvUserName.setText(item.commentUser);
				}
				tvTime.setText(item.commentTime);
				tvCommentContent.setText(item.commentContent);
				tvNewsDesc.setText(item.newsTitle);
				
				parentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the id and url are copied into the News handed to the detail
						// screen; its other fields stay at their defaults.
						News news = new News();
						news.newsId = item.newsId;
						news.newsUrl = item.newsUrl;
						NewsDetailActivity.startActivity(MyCommentAdapter.this.context, news);
					}
				});
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_my_comment;
	}

	
}
