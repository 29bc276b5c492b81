/*
 * Shows the user's news channels as tabs over a ViewPager, with one page per channel, and rebuilds
 * them when the channel list changes. A first load is posted 100 ms after the view is created. It
 * uses the locally saved channel list when there is one, otherwise the cached tag list, and only
 * asks the network through the inherited dao when no cache exists. Returning from the channel
 * screen rebuilds the tabs if the channels changed and then selects the returned channel. A login
 * broadcast, received while the fragment is attached, fetches tags again and reruns the same load.
 */
package com.ixnezo.project.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.NewsPagerAdapter;
import com.ixnezo.project.base.BaseFragment;
import com.ixnezo.project.bean.GsonMyTags;
import com.ixnezo.project.bean.NewsTag;
import com.ixnezo.project.ui.chanel.ChannelActivity;
import com.ixnezo.util.LogOut;
import com.yjlc.yingshi.R;

import java.util.List;

public class SecondFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in bindViews; it is shared by the first load and the reload after login.
     */
    private Handler handler;
    private ViewPager pager;
    /**
     * Last list passed to initView; setCurrentPager searches it for the tab to select.
     */
    private List<NewsTag> content;

    public static SecondFragment getInstance() {
        return new SecondFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Opens the channel screen with request code 1, which onActivityResult handles.
        view.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChannelActivity.startActivity(SecondFragment.this, 1);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and request codes other than 1, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 1:
                if (data != null) {
                    // When hasChange is false, the tabs are kept and only the returned channel is
                    // selected; for example, titleId "7" picks the tab whose titleId is 7.
                    String titleId = data.getStringExtra("titleId");
                    boolean hasChange = data.getBooleanExtra("hasChange", false);
                    if (hasChange) {
                        List<NewsTag> mySaveChanel = dao.getMySaveChanel();
                        LogOut.d(TAG, mySaveChanel.toString());
                        initView(mySaveChanel);
                    }
                    setCurrentPager(titleId);
                }
                break;

            default:
                break;
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getActivity().registerReceiver(receiver, new IntentFilter("action_yingyan_login_success"));
    }

    @Override
    public void onDetach() {
        getActivity().unregisterReceiver(receiver);
        super.onDetach();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_yingyan_login_success".equals(intent.getAction())) {
                // After a login the tag list is fetched again. Only on success is the load task
                // rerun 100 ms later, and it then reads the cache and the saved channels again.
                dao.getMyNewsTags(new RequestCallBack<GsonMyTags>() {

                    @Override
                    public void start() {

                    }

                    @Override
                    public void finish(NetResponse<GsonMyTags> result) {
                        if (result.netMsg.success) {
                            handler.postDelayed(runnable, 100);
                        }
                    }
                });
            }

        }
    };
    /**
     * Saved channels win only when they have at least one entry and the cache also holds a tag
     * list. With no cache, the network list is shown directly and saved channels are not used.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            GsonMyTags cache = dao.getMyNewsTagsCache();
            List<NewsTag> mySaveChanel = dao.getMySaveChanel();
            boolean hasChanel = mySaveChanel != null && mySaveChanel.size() > 0;
            if (cache != null && cache.myTitleList != null) {
                initView(hasChanel ? mySaveChanel : cache.myTitleList);
            } else {
                dao.getMyNewsTags(new RequestCallBack<GsonMyTags>() {

                    @Override
                    public void start() {

                    }

                    @Override
                    public void finish(NetResponse<GsonMyTags> result) {
                        if (result.netMsg.success && result.content != null && result.content.myTitleList != null) {
                            initView(result.content.myTitleList);
                        }
                    }
                });
            }
        }
    };

    private void bindViews(View view) {
        // The first load is posted 100 ms later. initView calls getView(), which needs the view
        // returned by onCreateView.
        handler = new Handler();
        handler.postDelayed(runnable, 100);
    }

    private void initView(List<NewsTag> content) {
        this.content = content;
        // A null or empty list, or a destroyed view, leaves the current pager and tabs unchanged.
        if (this.content != null && this.content.size() > 0 && getView() != null) {
            View view = getView();
            PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
            pager = (ViewPager) view.findViewById(R.id.pager);
            // A new adapter, built on the child fragment manager, replaces the old one each time,
            // and the tab strip is bound to the pager again.
            NewsPagerAdapter newsPagerAdapter = new NewsPagerAdapter(getChildFragmentManager(), content, false);
            pager.setAdapter(newsPagerAdapter);
            tabs.setViewPager(pager);
        }
    }

    private void setCurrentPager(String titleId) {
        // Nothing is selected until a title id is given and a channel list has been shown.
        if (TextUtils.isEmpty(titleId) || content == null || pager == null) {
            return;
        }
        int pos = 0;
        for (int i = 0; i < content.size(); i++) {

            NewsTag newsTag = content.get(i);
            // The comparison is on text, so a titleId of 7 matches "7"; if nothing matches, pos
            // stays 0 and the first tab is selected.
            if (titleId.equals(newsTag.titleId + "")) {
                pos = i;
                break;
            }

        }
        pager.setCurrentItem(pos);
    }

}
