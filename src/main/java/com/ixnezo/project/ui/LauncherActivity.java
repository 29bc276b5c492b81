/*
 * Splash screen that shows a full-screen image fading in over three seconds, then routes onward.
 * initViews clears the stored account when the saved host check fails, saves the host, and starts
 * the animation; initData prefetches news tags. When the animation ends, a saved version lower
 * than the installed version code opens the guide screen; otherwise openMain is called.
 */
package com.ixnezo.project.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.dao.LocalDao;
import com.ixnezo.util.DeviceUtil;
import com.yjlc.yingshi.R;

/****
 * 启动页面
 * 
 * 
 */
public class LauncherActivity extends BaseActivity{
	private ImageView imageView;
	private Handler handler;

	private void loadAnimation(View v){
		// Fades from 30% to full opacity. The end of this animation is the only trigger for
		// leaving the screen.
		AlphaAnimation aa = new AlphaAnimation(.3f,1.0f);
		aa.setDuration(3000);
		v.setAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				startAct();
			}
		});
	}
	
	private void startAct(){
		PackageInfo info = DeviceUtil.getMPackageInfo(this);
		int versionCode = info.versionCode;
		LocalDao localDao=new LocalDao(this);
		int saveVersion = localDao.getSaveVersion();
		// A fresh install or upgrade has a lower saved version, so the guide shows.
		// LauncherGuiderActivity saves the new code, so the guide appears once per version code.
		if(saveVersion<versionCode){
			startActivity(new Intent(LauncherActivity.this,LauncherGuiderActivity.class));
			finish();
		}else{
			openMain();
		}
	}
	
	@Override
	protected View setContentLayoutView() {
		imageView=new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setImageResource(R.drawable.img_start);
		return imageView;
	}

	@Override
	protected void initViews() {
		handler=new Handler();
		// Compares dao.getHost with getPasswordEncode of the configured host. When they differ,
		// the account id is cleared before saveHost stores the configured host.
		if(!dao.getPasswordEncode("http://portal.example/web/").equals(dao.getHost())){
			dao.clearAccountId();//配置和内存中不一致，设为非登录状态
		}
		dao.saveHost("http://portal.example/web/");
		loadAnimation(imageView);
	}
	
	@Override
	protected void onResume() {
		// JPush is told about each resume and pause of this screen, paired in onPause below.
		JPushInterface.onResume(context);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		JPushInterface.onPause(context);
		super.onPause();
	}
	
	@Override
	protected void initData() {
		dao.getHomeNewsTags(null);
		dao.getMyNewsTags(null);

	}
	
	@Override
	protected void setActionBarDetail() {
		actionBarView.setVisibility(View.GONE);
	}
}
