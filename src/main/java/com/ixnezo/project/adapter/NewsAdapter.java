/*
 * Binds news items into list rows with a title, a source label, publisher, relative time, an
 * optional image and an optional description. Whether descriptions show comes from a user setting
 * read again on each bind, and that choice also decides which title field is displayed. showType
 * picks the image placement and newsType the label text and colors. Tapping a row opens the detail
 * screen with the whole item.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.SettingsUtil;
import com.ixnezo.project.ui.NewsDetailActivity;
import com.ixnezo.project.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yjlc.yingshi.R;

public class NewsAdapter extends BaseSimpleAdapter<News> {
	
	public NewsAdapter(Context context) {
		super(context);
	}


	@Override
	protected BaseHolder<News> getHolder() {

		return new BaseHolder<News>() {
			private ImageView ivLeft;
			private TextView tvTitle;
			private ImageView ivCenter;
			private TextView tvComeType;
			private TextView tvComeUser;
			private TextView tvTime;
			private TextView tvDesc;
			private View parentView;

			@Override
			public void bindViews(View parentView) {
				this.parentView = parentView;
				ivLeft = (ImageView) parentView.findViewById(R.id.ivLeft);
				tvTitle = (TextView) parentView.findViewById(R.id.tvTitle);
				ivCenter = (ImageView) parentView.findViewById(R.id.ivCenter);
				tvComeType = (TextView) parentView.findViewById(R.id.tvComeType);
				tvComeUser = (TextView) parentView.findViewById(R.id.tvComeUser);
				tvTime = (TextView) parentView.findViewById(R.id.tvTime);
				tvDesc = (TextView) parentView.findViewById(R.id.tvDesc);
				// Initial visibility only; bindData sets it again on every bind from the current
				// setting.
				if(SettingsUtil.getShowDesc(context)){
					tvDesc.setVisibility(View.VISIBLE);
				}else{
					tvDesc.setVisibility(View.GONE);
				}
			}

			@Override
			public void bindData(final News item,int position) {
				boolean showDesc = SettingsUtil.getShowDesc(context);
				tvTitle.setText(item.newsTitle);
				// Reset on each bind because a recycled row may still carry two minimum lines from
				// a left-image item.
				tvTitle.setMinLines(1);
				
				// Falls back to longTitle when newsTitle is empty, though the description check
				// further down may replace the title again.
				if(TextUtils.isEmpty(item.newsTitle)){
					tvTitle.setText(item.longTitle);
				}
				
				tvComeUser.setText(item.newsPubliser);
				
				// INVISIBLE rather than GONE keeps the publisher's space in the layout when there
				// is no publisher.
				if(TextUtils.isEmpty(item.newsPubliser)){
					tvComeUser.setVisibility(View.INVISIBLE);
				}else{
					tvComeUser.setVisibility(View.VISIBLE);
				}
				
				// Type 2 uses the item's own reprint source as the label. Values outside 0 to 3
				// match no case and leave the label text and colors from the view's previous
				// binding.
				switch (item.newsType) {
				case 0:
					tvComeType.setText("鹰视原创");
					tvComeType.setTextColor(Color.parseColor("#61BA9E"));
					tvComeType.setBackgroundResource(R.drawable.news_tag_0);
					break;
				case 1:
					tvComeType.setText("专家观点");
					tvComeType.setTextColor(Color.parseColor("#84BEF0"));
					tvComeType.setBackgroundResource(R.drawable.news_tag_2);
					break;
				case 2:
					tvComeType.setText(item.reprintedSource);
					tvComeType.setTextColor(Color.parseColor("#FFC14B"));
					tvComeType.setBackgroundResource(R.drawable.news_tag_4);
					break;
				case 3:
					tvComeType.setText("国际热讯");
					tvComeType.setTextColor(Color.parseColor("#ff4848"));
					tvComeType.setBackgroundResource(R.drawable.shap_bg_red);
					break;
				}

				tvTime.setText(TimeUtil.timeAgo(item.newsDate));
				
				// Both image views load the same URL; the showType switch below decides which one
				// is visible.
				ImageLoader.getInstance().displayImage(item.imgUrl, ivLeft,CacheManager.getDefaultDisplay());
				ImageLoader.getInstance().displayImage(item.imgUrl, ivCenter,CacheManager.getDefaultDisplay());

				// Type 2 also gives the title two minimum lines. Any showType other than 2, 3 or 4
				// leaves both images' visibility as it was from the previous binding.
				switch (item.showType) {
				case 2:
					// image on the left
					ivLeft.setVisibility(View.VISIBLE);
					ivCenter.setVisibility(View.GONE);
					tvTitle.setMinLines(2);
					break;
				case 3:
					// image in the center
					ivLeft.setVisibility(View.GONE);
					ivCenter.setVisibility(View.VISIBLE);
					break;
				case 4:
					// no image
					ivLeft.setVisibility(View.GONE);
					ivCenter.setVisibility(View.GONE);
					break;
				}
				
				tvDesc.setText(item.newsDescribe);
				// With descriptions turned off or empty, the row shows longTitle and overrides the
				// newsTitle set above; for example, an item with a title and no description
				// displays its longTitle.
				if(!showDesc || TextUtils.isEmpty(item.newsDescribe)){
					tvDesc.setVisibility(View.GONE);
					tvTitle.setText(item.longTitle);
				}else{
					tvDesc.setVisibility(View.VISIBLE);
				}
				
				parentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewsDetailActivity.startActivity(NewsAdapter.this.context, item);
					}
				});
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_news;
	}
}
