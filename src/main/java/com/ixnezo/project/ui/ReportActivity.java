/*
 * Lists the reasons for reporting a news item and submits the chosen one. Titles and codes come
 * from two string arrays paired by index. A row tap only records the position in the adapter. The
 * action-bar button sends newsId with the selected reason's code and closes the screen on success.
 */
package com.ixnezo.project.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.ReportAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.ReportBean;
import com.yjlc.yingshi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报
 */
public class ReportActivity extends BaseActivity {
	private String newsId;
	private ReportAdapter adapter;// 适配器

	public static void startActivity(Context context, String newsId) {
		Intent intent = new Intent(context, ReportActivity.class);
		intent.putExtra("newsId", newsId);
		context.startActivity(intent);
	}

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.activity_report, null);
	}

	@Override
	protected void initViews() {
		// newsId comes from the "newsId" extra that startActivity puts in the intent.
		newsId = getIntent().getStringExtra("newsId");

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping only marks the selection; nothing is sent until the submit button is
				// pressed.
				adapter.setCurrentPos(position);
			}
		});
		adapter = new ReportAdapter(context);

		// 举报原因
		String[] reportTitles = getResources().getStringArray(R.array.report);
		String[] reportIds = getResources().getStringArray(R.array.reportIds);
		List<ReportBean> dataList = new ArrayList<ReportBean>();
		// Both arrays are read by the same index, so reportIds needs at least as many entries as
		// report or this loop throws.
		for (int i = 0; i < reportTitles.length; i++) {
			dataList.add(new ReportBean(reportTitles[i], reportIds[i]));
		}
		adapter.setData(dataList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {

	}

	protected void setActionBarDetail() {
		btnRightText.setText("提交");
		btnRightText.setVisibility(View.VISIBLE);
		btnRightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The submitted reason is whatever the adapter reports as selected at the time of
				// the press.
				ReportBean item = adapter.getSelectBean();
				dao.reportNews(newsId, item.code, new RequestCallBack<String>() {

					@Override
					public void start() {

					}

					@Override
					public void finish(NetResponse<String> result) {
						// On failure the screen stays open and no toast is shown.
						if (result.netMsg.success) {
							showToast("举报成功！");
							context.finish();
						}
					}
				});
			}
		});
	}
}
