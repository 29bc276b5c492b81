/*
 * Shows system messages in swipeable rows with a time, a read marker and text, and swiping reveals
 * a delete button. Tapping the row surface opens the linked news, pulling its id out of the
 * message URL. Delete asks the server first and drops the row only after a successful reply.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.Messages;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.NewsDetailActivity;
import com.ixnezo.project.util.TimeUtil;
import com.yjlc.yingshi.R;

public class MyMessageAdapter extends BaseSimplerSwipeAdapter<Messages> {
	private ServerDao dao;
	
	public MyMessageAdapter(Context context) {
		super(context);
		dao = new ServerDao(context);
	}
	
	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflated without attaching to the parent; fillValues looks the child views up again on
		// every bind, since no holder caches them.
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, null);
	}
	
	@Override
	public void fillValues(final int position, View parentView) {
		TextView tvTime = (TextView) parentView.findViewById(R.id.tvTime);
		ImageView readStatus = (ImageView) parentView.findViewById(R.id.readStatus);
		TextView tvContent = (TextView) parentView.findViewById(R.id.tvContent);
		View btnDelete = parentView.findViewById(R.id.btnDelete);
		
		final Messages item = getItem(position);
		tvTime.setText(TimeUtil.getMessageTime(item.createTime));
		// An isRead of 1 shows the gray dot, and any other value shows yellow as unread.
		readStatus.setImageResource(item.isRead == 1?R.drawable.point_gray:R.drawable.point_yellow);
		tvContent.setText(item.sysMsgContent);
		
		SwipeLayout swipeLayout = (SwipeLayout) parentView.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Messages with an empty URL ignore taps.
				if(item != null && !TextUtils.isEmpty(item.sysMsgUrl)){
					String url = item.sysMsgUrl;
					News news = new News();
					news.newsUrl = url;
					try {
						String tag = "newsId";
						// Takes everything after "newsId" plus one more character, so
						// "detail?newsId=42" gives "42". A match at index 0 or no match leaves
						// newsId unset, and a URL ending right after the tag throws, which is
						// caught, so the news still opens with only its URL.
						int index = url.indexOf(tag);
						if(index > 0){
							news.newsId = url.substring(index+1+tag.length(), url.length());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					NewsDetailActivity.startActivity(context, news);
				}
				
			}
		});
		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dao.deleteMsg(item.sysMsgId, new RequestCallBack<String>() {
					@Override
					public void start() {
						
					}

					@Override
					public void finish(NetResponse<String> result) {
						// The row stays until the server confirms; a failed delete changes nothing
						// locally.
						if(result.netMsg.success){
							remove(item);
							notifyDataSetChanged();
						}
					}
				});
			}
		});
	}

}
