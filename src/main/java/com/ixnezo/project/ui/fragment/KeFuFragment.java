/*
 * Shows the customer-service phone number and dials it on tap. The number comes from the cached
 * system config first, and a network request may replace it later; when neither gives one,
 * PHONE_KEFU is used. The label is written once when the view is created, so a number that arrives
 * later changes only the number dialled.
 */
package com.ixnezo.project.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseFragment;
import com.ixnezo.project.bean.SysConfig;
import com.ixnezo.util.SystemAction;
import com.yjlc.yingshi.R;

/**
 *  客服电话
 */

public class KeFuFragment extends BaseFragment {
    /**
     * Fallback for both the label and the dial action while telPhone is null.
     */
    public static final String PHONE_KEFU = "010-12345678";
    private String telPhone;

    public static KeFuFragment getInstance() {
        return new KeFuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ke_fu_phones, container, false);
        // The cache is read synchronously, so its number is ready when onViewCreated builds the
        // label; the network result comes later.
        getSysConfigCache();
        getSysConfig();
        return view;
    }

    //获取系统配置
    private void getSysConfig() {
        dao.getSystemInfo(new RequestCallBack<SysConfig>() {

            @Override
            public void start() {

            }

            @Override
            public void finish(NetResponse<SysConfig> result) {
                if (result.netMsg.success && result.content != null) {
                    // A null number from the server leaves the cached value in place.
                    if (result.content.phoneNo != null) {
                        telPhone = result.content.phoneNo;
                    }
                }
            }

        });
    }

    //获取系统配置缓存
    private void getSysConfigCache() {
        SysConfig sysConfig = dao.getSystemInfoCache();
        if (sysConfig != null) {
            // Unlike the network path, a null cached number is stored as it is, which leads to the
            // default.
            telPhone = sysConfig.phoneNo;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //客服电话
        TextView btnCall = (TextView) view.findViewById(R.id.btnCall);
        btnCall.setText("我们的客服电话是：" + (telPhone == null ? PHONE_KEFU : telPhone));
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // telPhone is read at click time, so a number from the network request is dialled
                // even though the label was set earlier.
                SystemAction.callTel(getActivity(), telPhone == null ? PHONE_KEFU : telPhone, false, "");
            }
        });
    }
}
