/*
 * Shows a list of image locations full screen in a pager. startActivity turns each IPhoto into its
 * path string and passes the strings with the start index as extras, and initData reads them back
 * into paths before attaching the adapter and the page listener. paths is shared by the adapter
 * and showIndex, so it must be set before the adapter is attached. Each page is a new ImageView
 * loaded through Universal Image Loader, and tapping any page closes the activity.
 */
package com.ixnezo.project.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.IPhoto;
import com.ixnezo.project.config.CacheManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yjlc.yingshi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看图片: 左右滑动切换, 点击图片关闭.
 */
public class PhotoViewActivity extends BaseActivity {

	private ViewPager viewPager;
	private TextView tvIndex;// 当前是第几张
	private ArrayList<String> paths;// 网络地址或本地文件路径

	/**
	 * @param position
	 *            先显示的那张
	 * @param photos
	 *            要看的图片
	 */
	public static void startActivity(Context context, int position, List<IPhoto> photos) {
		// Only the path strings go into the intent, in the same order as photos.
		ArrayList<String> paths = new ArrayList<String>();
		for (IPhoto photo : photos) {
			paths.add(photo.getPhotoPath());
		}
		Intent intent = new Intent(context, PhotoViewActivity.class);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("paths", paths);
		context.startActivity(intent);
	}

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.activity_photo_view, null);
	}

	@Override
	protected void setActionBarDetail() {
		actionBarView.setVisibility(View.GONE);
		// The action bar is hidden and the window made full screen so the image fills the display.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tvIndex = (TextView) findViewById(R.id.tvIndex);
	}

	@Override
	protected void initData() {
		paths = getIntent().getStringArrayListExtra("paths");
		int position = getIntent().getIntExtra("position", 0);
		viewPager.setAdapter(new PhotoPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Selecting the item that is already current fires no selection event, so the counter is
		// also filled directly; for example, position 0 with five paths shows 1/5.
		viewPager.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		// position is zero-based, so the third of five images reads 3/5.
		tvIndex.setText((position + 1) + "/" + paths.size());
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			String path = paths.get(position);
			// 本地文件转成 file:// 地址
			String uri = path.startsWith("http") ? path : Uri.fromFile(new File(path)).toString();
			ImageLoader.getInstance().displayImage(uri, imageView, CacheManager.getDefaultDisplay());
			// The pager never adds page views itself, so the view is added here and removed again
			// in destroyItem.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
