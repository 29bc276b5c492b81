/*
 * Shows a share panel and shares to WeChat, QQ or Sina Weibo through the UMeng social API.
 * showShareMenu puts one ShareItem per platform into a GridView inside an AlertDialog. A tap
 * closes the dialog and shares the title, text, link and image address to the platform at that
 * position, and a toast reports the result.
 */
package com.ixnezo.project.dao;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ixnezo.project.adapter.ShareAdapter;
import com.ixnezo.project.bean.ShareItem;
import com.ixnezo.project.util.UMengUtils;
import com.umeng.socialize.UMSocialService;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yjlc.yingshi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享: 选择平台后把标题, 描述, 链接和图片分享出去
 */
public class ShareUtils {

	/**
	 * PLATFORMS, TEXTS and ICONS are parallel arrays: index i of each describes the same platform
	 * and the same menu position, so all three must keep the same length and order.
	 */
	private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA };
	private static final String[] TEXTS = { "微信", "QQ", "新浪微博" };
	private static final int[] ICONS = { R.drawable.ic_share_weixin, R.drawable.ic_share_qq, R.drawable.ic_share_sina };

	private Context context;

	public ShareUtils(Context context) {
		this.context = context;
		// Platform setup runs for each ShareUtils instance, before any menu can be shown.
		UMengUtils.initPlatforms(context);
	}

	/** 弹出分享面板, 点击平台即分享 */
	public void showShareMenu(final String title, final String text, final String url, final String imgUrl) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
		GridView gvShare = (GridView) view.findViewById(R.id.gvShare);
		List<ShareItem> items = new ArrayList<ShareItem>();
		for (int i = 0; i < PLATFORMS.length; i++) {
			items.add(new ShareItem(ICONS[i], TEXTS[i]));
		}
		ShareAdapter adapter = new ShareAdapter(context);
		adapter.setData(items);
		gvShare.setAdapter(adapter);
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("分享到").setView(view)
				.setNegativeButton("取消", null).show();
		// Set after show(), because the listener uses the dialog, which must exist first.
		gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// The grid position maps straight to PLATFORMS, which holds because the items were
				// added in PLATFORMS order.
				share(PLATFORMS[position], title, text, url, imgUrl);
			}
		});
	}

	/** 分享到指定平台, 结果以提示告知 */
	private void share(SHARE_MEDIA platform, String title, String text, String url, String imgUrl) {
		UMSocialService.ShareContent content = new UMSocialService.ShareContent(platform, title, text, url, imgUrl);
		UMSocialService.share(context, content, new UMSocialService.ShareListener() {

			@Override
			public void onComplete(SHARE_MEDIA platform, boolean success) {
				// The only feedback is a toast, so callers learn nothing of the outcome.
				Toast.makeText(context, success ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
