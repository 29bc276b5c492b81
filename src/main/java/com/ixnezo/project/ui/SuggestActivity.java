/*
 * Hosts a two-page pager for sending suggestions and contacting support, kept in sync with a
 * two-button radio group. Tapping a radio button moves the pager, and selecting a page by swipe
 * checks the matching button, so either control drives the other. The page index order comes from
 * the order fragments are added to the list.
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
import com.ixnezo.project.ui.fragment.KeFuFragment;
import com.ixnezo.project.ui.fragment.SuggestFragment;
import com.yjlc.yingshi.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestActivity extends BaseActivity {

    @Override
    protected View setContentLayoutView() {
        return getLayoutInflater().inflate(R.layout.activity_suggest, null);
    }

    private ViewPager viewPager;
    private RadioGroup radioGroup;

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // List order fixes page indices: index 0 is SuggestFragment and matches radioBtn0, index 1
        // is KeFuFragment and matches radioBtn1.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(SuggestFragment.getInstance());
        fragmentList.add(KeFuFragment.getInstance());
        MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(fragmentList, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        findViewById(R.id.radioBtn0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        findViewById(R.id.radioBtn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, swiping to page 1 calls this with 1 and checks radioBtn1; any other
                // position leaves the group unchanged.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.radioBtn0);
                        break;
                    case 1:
                        radioGroup.check(R.id.radioBtn1);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, SuggestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setActionBarDetail() {
        tvTitle.setText("联系反馈");
    }

    @Override
    public void finish() {
        hideSoftInput(tvTitle);
        super.finish();
    }
}
