/*
 * Binds system messages into the same row layout through a reusable holder, showing time, read
 * marker and text. Its delete button calls the server and, on success, takes the message out of
 * the adapter's backing list and refreshes.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.Messages;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.util.TimeUtil;
import com.yjlc.yingshi.R;

public class MyMessageAdapterBak extends BaseSimpleAdapter<Messages> {
	private ServerDao dao;

	public MyMessageAdapterBak(Context context) {
		super(context);
		dao = new ServerDao(context);
	}

	@Override
	protected BaseHolder<Messages> getHolder() {

		return new BaseHolder<Messages>() {
			private TextView tvTime;
			private ImageView readStatus;
			private TextView tvContent;
			private View btnDelete;

			@Override
			public void bindViews(View parentView) {
				tvTime = (TextView) parentView.findViewById(R.id.tvTime);
				readStatus = (ImageView) parentView.findViewById(R.id.readStatus);
				tvContent = (TextView) parentView.findViewById(R.id.tvContent);
				btnDelete = parentView.findViewById(R.id.btnDelete);
			}

			@Override
			public void bindData(final Messages item, final int position) {
				tvTime.setText(TimeUtil.getMessageTime(item.createTime));
				// 1 means read and shows the gray dot; any other value is drawn as unread in
				// yellow.
				readStatus.setImageResource(item.isRead == 1?R.drawable.point_gray:R.drawable.point_yellow);
				tvContent.setText(item.sysMsgContent);

				btnDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dao.deleteMsg(item.sysMsgId, new RequestCallBack<String>() {
							@Override
							public void start() {
								
							}

							@Override
							public void finish(NetResponse<String> result) {
								if(result.netMsg.success){
									// Removes directly from the base class's list field; the
									// refresh that follows is what makes the row disappear.
									list.remove(item);
									notifyDataSetChanged();
								}
							}
						});
					}
				});
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_message;
	}

}
