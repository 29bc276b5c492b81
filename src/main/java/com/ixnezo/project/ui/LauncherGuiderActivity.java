/*
 * First-run guide showing three full-screen images in a ViewPager, with a radio-button page
 * indicator. The go button appears on the last page and opens the main screen. initData stores the
 * current version code through LocalDao, which LauncherActivity compares to decide whether to show
 * this guide, and prefetches news tags.
 */
package com.ixnezo.project.ui;

import android.content.pm.PackageInfo;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.dao.LocalDao;
import com.ixnezo.util.DeviceUtil;
import com.yjlc.yingshi.R;

/****
 * 新手指导页面
 * 
 * 
 */
public class LauncherGuiderActivity extends BaseActivity{
	
	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.activity_launcher_guider, null);
	}
	
	/**
	 * The array's length sets the page count. Adding an image also needs a matching radio button
	 * and case in onPageSelected.
	 */
	private int[] images=new int[]{R.drawable.start_0,R.drawable.start_1,R.drawable.start_2};
	private RadioGroup radioGroup;
	private View btnGo;
	
	@Override
	protected void initViews() {
		ViewPager viewPager=(ViewPager) findViewById(R.id.viewpager);
		radioGroup=(RadioGroup) findViewById(R.id.radioGroup);
		btnGo=findViewById(R.id.btnGo);
		viewPager.setAdapter(new Adapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					radioGroup.check(R.id.radioBtn0);
					btnGo.setVisibility(View.GONE);
					break;
				case 1:
					radioGroup.check(R.id.radioBtn1);
					btnGo.setVisibility(View.GONE);
					break;
				case 2:
					radioGroup.check(R.id.radioBtn2);
					btnGo.setVisibility(View.VISIBLE);
					break;
				// Reached only if images holds a fourth entry.
				case 3:
					radioGroup.check(R.id.radioBtn3);
					btnGo.setVisibility(View.VISIBLE);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		btnGo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMain();
			}
		});
	}

	@Override
	protected void initData() {
		PackageInfo mPackageInfo = DeviceUtil.getMPackageInfo(getApplicationContext());
		// Saved on entry, not on leaving, so the guide does not return even if the user quits
		// partway through.
		new LocalDao(this).saveCurrentVersions(mPackageInfo.versionCode);
		dao.getHomeNewsTags(null);
		dao.getMyNewsTags(null);
	}
	
	@Override
	protected void setActionBarDetail() {
		actionBarView.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		// super closes this screen, then openMain still opens the main screen, so Back skips the
		// guide rather than leaving the app.
		super.onBackPressed();
		openMain();
	}
	
	class Adapter extends PagerAdapter{

		public Adapter() {
			super();
		}

		@Override
		public int getCount() {
			return images.length;
		}

		/**
		 * Builds a fresh view for each position and returns it as the page key. isViewFromObject
		 * matches that key by identity, and destroyItem removes it.
		 */
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each image is wrapped in a RelativeLayout.
			RelativeLayout relativeLayout=new RelativeLayout(container.getContext());
			int res=images[position];
			ImageView imageView=new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(res);
			relativeLayout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			return relativeLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
