/*
 * Lets the user pick one value from a list and returns its display name as the "result" extra with
 * RESULT_OK. The type extra selects the list and the title. Four types read a fixed string array;
 * major and industry show cached data and then network data. setActionBarDetail sets type and
 * needNetData, and initViews later reads both to decide where the list comes from.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.ItemDisplayAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.Industry;
import com.ixnezo.project.bean.ItemDisplay;
import com.ixnezo.project.bean.Major;
import com.ixnezo.project.bean.SelectItem;
import com.yjlc.yingshi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能：选择职业界面
 */
public class SelectPositionTypeActivity extends BaseActivity {
	/**
	 * 职位
	 */
	public static final int TYPE_POSITION = 0;
	/**
	 * 学历
	 */
	public static final int TYPE_DEGREE = 1;
	/**
	 * 职称
	 */
	public static final int TYPE_TITLE = 2;
	/**
	 * 公司规模
	 */
	public static final int TYPE_COMPANY_NUM = 3;
	/**
	 * 专业
	 */
	public static final int TYPE_MAJOR = 4;
	/**
	 * 行业
	 */
	public static final int TYPE_INDUSTRY = 5;
	/**
	 * This is the type read from the intent, defaulting to TYPE_POSITION.
	 */
	private int type;
	private ItemDisplayAdapter adapter;
	/**
	 * Set to true only for TYPE_MAJOR and TYPE_INDUSTRY in setActionBarDetail.
	 */
	private boolean needNetData;

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.include_listview, null);
	}

	public static void startActivityForResult(Activity context, int requestCode,
			int type) {
		Intent intent = new Intent(context, SelectPositionTypeActivity.class);
		intent.putExtra("type", type);
		context.startActivityForResult(intent, requestCode);
	}

	public static void startActivityForResult(Fragment fragment,
			int requestCode, int type) {
		Intent intent = new Intent(fragment.getActivity(),
				SelectPositionTypeActivity.class);
		intent.putExtra("type", type);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns the "result" extra, or null when it is absent or when reading it throws, for example
	 * when data is null.
	 */
	public static String getDataForResult(Intent data) {
		String s = null;
		try {
			s = data.getStringExtra("result");
		} catch (Exception e) {
		}
		return s;
	}

	@Override
	protected void initViews() {
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new ItemDisplayAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each item's display name is what the caller receives, not an id.
				ItemDisplay item = (ItemDisplay) parent
						.getItemAtPosition(position);
				if (item != null) {
					Intent intent = new Intent();
					intent.putExtra("result", item.getDisplayName());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		if (!needNetData) {
			// A type with no case here leaves res at 0, so getStringArray throws. The exception is
			// caught and printed, and the list stays empty.
			int res = 0;
			try {
				switch (type) {
				case TYPE_POSITION:
					res = R.array.select_position_type;
					break;
				case TYPE_DEGREE:
					res = R.array.select_type_degree;
					break;
				case TYPE_TITLE:
					res = R.array.select_type_title;
					break;
				case TYPE_COMPANY_NUM:
					res = R.array.select_type_company_num;
					break;
				}
				String[] data = getResources().getStringArray(res);
				List<ItemDisplay> dataList = new ArrayList<ItemDisplay>();
				for (String str : data) {
					SelectItem selectItem = new SelectItem(str);
					dataList.add(selectItem);
				}
				adapter.setData(dataList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Any other network type leaves the list empty.
			if (type == TYPE_MAJOR) {
				getMajor();
			} else if (type == TYPE_INDUSTRY) {
				getIndustry();
			}
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setActionBarDetail() {
		// type and needNetData are set here and read later by initViews, which would fall back to
		// TYPE_POSITION and the fixed arrays if they were still unset.
		type = getIntent().getIntExtra("type", TYPE_POSITION);
		switch (type) {
		case TYPE_POSITION:
			tvTitle.setText("选择职业");
			break;
		case TYPE_DEGREE:
			tvTitle.setText("修改学位");
			break;
		case TYPE_TITLE:
			tvTitle.setText("修改职称");
			break;
		case TYPE_COMPANY_NUM:
			tvTitle.setText("修改规模");
			break;
		case TYPE_MAJOR:
			tvTitle.setText("修改专业");
			needNetData = true;
			break;
		case TYPE_INDUSTRY:
			tvTitle.setText("修改行业");
			needNetData = true;
			break;
		}
	}

	/**
	 * 获取专业
	 */
	private void getMajor() {
		// The cached list shows first, and the network list replaces it only when the request
		// succeeds. The same order holds for getIndustry.
		List<Major> cache = dao.getMajorListCache();
		if (cache != null) {
			adapter.setData(cache);
		}
		dao.getMajorList(new RequestCallBack<List<Major>>() {

			@Override
			public void start() {

			}

			@Override
			public void finish(NetResponse<List<Major>> result) {
				if (result.netMsg.success) {
					adapter.setData(result.content);
				}
			}
		});
	}

	/**
	 * 行业
	 */
	private void getIndustry() {
		List<Industry> cache = dao.getIndustryListCache();
		if (cache != null) {
			adapter.setData(cache);
		}
		dao.getIndustryList(new RequestCallBack<List<Industry>>() {

			@Override
			public void start() {

			}

			@Override
			public void finish(NetResponse<List<Industry>> result) {
				if (result.netMsg.success) {
					adapter.setData(result.content);
				}
			}
		});
	}
}
