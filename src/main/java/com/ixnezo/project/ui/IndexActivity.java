/*
 * Main screen holding three fragments in a ViewPager, kept in step with a three-button RadioGroup
 * in both directions. Swiping checks the matching button, and clicking a button jumps to its page
 * without animation. On each resume it asks dao for the message count and shows or hides a red dot
 * from the result. JPush payloads arriving in the launch intent or through onNewIntent are routed
 * to news detail or the message list. Back must be pressed twice within two seconds to exit.
 */
package com.ixnezo.project.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.MFragmentPagerAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.ui.fragment.IndexFragment;
import com.ixnezo.project.ui.fragment.MeFragment;
import com.ixnezo.project.ui.fragment.SecondFragment;
import com.ixnezo.project.util.UMengUtils;
import com.ixnezo.util.DimenUtils;
import com.ixnezo.util.InputTools;
import com.ixnezo.util.LogOut;
import com.umeng.update.UmengUpdateAgent;
import com.yjlc.yingshi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 首页面
 * 
 * 
 */
public class IndexActivity extends BaseActivity implements RequestCallBack<Integer>{
	ViewPager pager;

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.activity_index, null);
	}

	@Override
	protected void initViews() {
		pager=(ViewPager) findViewById(R.id.viewpager);
		// With three pages, a limit of 2 keeps every fragment alive while switching between them.
		pager.setOffscreenPageLimit(2);
		List<Fragment>fragmentList=new ArrayList<Fragment>();
		fragmentList.add(IndexFragment.getInstance());
		fragmentList.add(SecondFragment.getInstance());
		fragmentList.add(MeFragment.getInstance());
		MFragmentPagerAdapter pagerAdapter=new MFragmentPagerAdapter(fragmentList,getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		radioGroup=(RadioGroup) findViewById(R.id.radioGroup);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					radioGroup.check(R.id.radioBtn0);
					break;
				case 1:
					radioGroup.check(R.id.radioBtn1);
					break;
				case 2:
					radioGroup.check(R.id.radioBtn2);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Clicks go to this activity's onClick, which maps each button id to a page index.
		findViewById(R.id.radioBtn0).setOnClickListener(this);
		findViewById(R.id.radioBtn1).setOnClickListener(this);
		findViewById(R.id.radioBtn2).setOnClickListener(this);
		pointRed=findViewById(R.id.pointRed);
		// Places the dot by screen width. For example, width 1080 gives size 270 and a right
		// margin of 270 + 90 = 360 pixels.
		int width=DimenUtils.getScreenSize(context)[0];
		int size=width/4;
		int marginRight=size+size/3;
		RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) pointRed.getLayoutParams();
		layoutParams.rightMargin=marginRight;
		UmengUpdateAgent.update(context);
		UMengUtils.initPlatforms(context);
		// Handles a push payload carried by the launching intent; later payloads arrive through
		// onNewIntent.
		handleReceiver(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		InputTools.TimerHideKeyboard(tvTitle);
		// Refreshed on every resume so the dot reflects messages read on other screens.
		getNewCount();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleReceiver(intent);
	}

	/***
	 * 跳转
	 * @param intent
	 */
	private void handleReceiver(Intent intent){
		// Any parse error, such as a missing msgType or newsId, is caught and printed, so a bad
		// payload simply leaves the user on this screen.
		try {
			String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			LogOut.d(TAG, "extra="+extra);
			if(TextUtils.isEmpty(extra)){
				return;
			}
			JSONObject json=new JSONObject(extra);
			int msgType = json.getInt("msgType");//0 新闻 1 站内信

			if (msgType == 0) {
				String newsId = json.getString("newsId");
				// optString gives an empty string when newsUrl is absent, while getString makes
				// newsId required.
				String newsUrl = json.optString("newsUrl");
				News news = new News();
				news.newsId = newsId;
				news.newsUrl = newsUrl;
				NewsDetailActivity.startActivity(context, news);
				return;
			}
			// Any msgType other than 0 or 1 falls through and nothing opens.
			if (msgType==1) {
				MyMessgesActivity.startActivity(context);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initData() {
	}
	
	@Override
	protected void setActionBarDetail() {
		actionBarView.setVisibility(View.GONE);
	}

	private RadioGroup radioGroup;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.radioBtn0:
			// false skips the scroll animation. onPageSelected still fires and checks the same
			// button again.
			pager.setCurrentItem(0,false);
			break;
		case R.id.radioBtn1:
			pager.setCurrentItem(1,false);
			break;
		case R.id.radioBtn2:
			pager.setCurrentItem(2,false);
			break;
		}
	}
	
	private void getNewCount(){
		dao.getMessageNum(this);
	}
	
	@Override
	public void start() {
	}

	private View pointRed;
	@Override
	public void finish(NetResponse<Integer> result) {
		// The isFinishing guard skips updates while the activity is closing. A reported server
		// failure hides the dot, while a connection error leaves it unchanged.
		if(result.netMsg.success&&result.content!=null&&!isFinishing()){
			if(result.content.intValue()>0){
				pointRed.setVisibility(View.VISIBLE);
			}else{
				pointRed.setVisibility(View.GONE);
			}
		}else if(!result.netMsg.isConnetError&&!result.netMsg.success){
			pointRed.setVisibility(View.GONE);
		}
	}
	private long exitTime=0l;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//再按一次退出程序
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A first press, or one more than 2000 ms after the last, only shows the toast and
			// records the time. Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms only toast
			// again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the UMeng helper set up by initPlatforms.
		UMengUtils.onSSOActivityResult(requestCode, resultCode, data);
	}

	Runnable newCountRunnable=new Runnable() {

		@Override
		public void run() {
			getNewCount();
		}
	};

	private BroadcastReceiver receiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
}
