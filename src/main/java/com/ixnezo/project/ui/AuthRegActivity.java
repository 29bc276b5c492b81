/*
 * Hosts a ViewPager of certification form pages chosen by the authStatus extra. Status 0 shows a
 * personal page and a company page, with a radio group to switch between them. Status 1 shows only
 * the personal page and status 2 only the company page. setActionBarDetail reads the status, sets
 * the title and wires the submit button, and initViews builds the pages from it. In status 0 the
 * page listener keeps currentPos, the title and the checked button in step, and submit goes to the
 * fragment at currentPos.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.ixnezo.project.adapter.MFragmentPagerAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.ui.fragment.AuthCompanyFragment;
import com.ixnezo.project.ui.fragment.AuthPersonFragment;
import com.yjlc.yingshi.R;

import java.util.ArrayList;
import java.util.List;

public class AuthRegActivity extends BaseActivity {
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	/**
	 * Index of the shown page; updated only when authStatus is 0, since other statuses have a
	 * single page.
	 */
	private int currentPos;
	private int authStatus;// 0-未认证 1-个人认证 2-公司认证
	private AuthPersonFragment personFragment;// 个人认证信息
	private AuthCompanyFragment companyFragment;// 公司认证信息

	@Override
	protected View setContentLayoutView() {
		return this.getLayoutInflater().inflate(R.layout.activity_auth_reg,
				null);
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		if (authStatus == 0) {
			radioGroup.setVisibility(View.VISIBLE);
		} else {
			radioGroup.setVisibility(View.GONE);
		}
		// Pages are added person first, then company, so in status 0 the indexes match radioBtn0
		// and radioBtn1, while in status 2 the company page sits at index 0. An unknown status
		// leaves the list empty.
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		switch (authStatus) {
		case 0:// 1-个人认证 2-公司认证 0-未认证
			personFragment = AuthPersonFragment.getInstance();
			companyFragment = AuthCompanyFragment.getInstance();
			break;
		case 1:
			personFragment = AuthPersonFragment.getInstance();
			break;
		case 2:
			companyFragment = AuthCompanyFragment.getInstance();
			break;
		default:
			break;
		}
		if (personFragment != null) {
			fragmentList.add(personFragment);
		}
		if (companyFragment != null) {
			fragmentList.add(companyFragment);
		}
		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(fragmentList,
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		findViewById(R.id.radioBtn0).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(0);
					}
				});
		findViewById(R.id.radioBtn1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(1);
					}
				});
		// Fires for swipes and also for the radio button clicks above, because setCurrentItem
		// changes the selection; this is the only place currentPos is updated.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (authStatus != 0) {// 个人或者公司界面，都没有radiogroup，不用设置值
					return;
				}
				switch (arg0) {
				case 0:
					currentPos = 0;
					tvTitle.setText("用户认证");
					radioGroup.check(R.id.radioBtn0);
					break;
				case 1:
					currentPos = 1;
					tvTitle.setText("企业认证");
					radioGroup.check(R.id.radioBtn1);
					break;

				default:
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
	}

	@Override
	protected void initData() {

	}

	public static void startActivity(Activity context, int authStatus) {
		Intent intent = new Intent(context, AuthRegActivity.class);
		intent.putExtra("authStatus", authStatus);
		context.startActivity(intent);
	}

	@Override
	protected void setActionBarDetail() {
		// authStatus is set only here and holds 0 until this runs; a missing extra also gives 0.
		authStatus = getIntent().getIntExtra("authStatus", 0);
		switch (authStatus) {
		case 0:// 1-个人认证 2-公司认证 0-未认证
		case 1:
			tvTitle.setText("用户认证");
			break;
		case 2:
			tvTitle.setText("企业认证");
			break;
		default:
			break;
		}
		btnRightText.setText("提交");
		btnRightText.setVisibility(View.VISIBLE);
		btnRightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Statuses 1 and 2 check for null because only one fragment exists there; for any
				// other status the click does nothing.
				switch (authStatus) {
				case 0:// 1-个人认证 2-公司认证 0-未认证
					if (currentPos == 0) {
						personFragment.onSubmitClick();
					} else {
						companyFragment.onSubmitClick();
					}
					break;
				case 1:
					if (personFragment != null) {
						personFragment.onSubmitClick();
					}
					break;
				case 2:
					if (companyFragment != null) {
						companyFragment.onSubmitClick();
					}
					break;
				default:
					break;
				}
			}
		});
	}
}
