/*
 * Provides a company authentication form with four text fields and a grid of up to nine proof
 * photos. Each field row opens an input or picker activity, and onActivityResult writes the
 * returned text back. The photo grid always ends with an "add" placeholder, a photo with a null
 * path, until nine photos fill it. On submit, save() validates the fields and starts uploadImg,
 * which uploads local photos one at a time into uploadUrls and calls save() again to send the
 * comma-joined URLs. Any change to the photos clears uploadUrls, so the next submit uploads the
 * whole set again.
 */
package com.ixnezo.project.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.PhotoGridAdapter;
import com.ixnezo.project.base.BaseFragment;
import com.ixnezo.project.bean.CompanyAuth;
import com.ixnezo.project.bean.IPhoto;
import com.ixnezo.project.bean.Photo;
import com.ixnezo.project.ui.CustomerInputActivity;
import com.ixnezo.project.ui.PhotoViewActivity;
import com.ixnezo.project.ui.SelectPositionTypeActivity;
import com.ixnezo.project.ui.TakePhotoActivity;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.util.LogOut;
import com.yjlc.yingshi.R;

import java.util.ArrayList;
import java.util.List;

public class AuthCompanyFragment extends BaseFragment implements View.OnClickListener {

	public static AuthCompanyFragment getInstance() {
		return new AuthCompanyFragment();
	}

	private UIUtil uiUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reg_company, container, false);
		 // Created here and used to show and dismiss the progress dialog around uploading and
		 // submitting.
		 uiUtil = new UIUtil();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}

	private TextView tvCompany;
	private TextView tvCompanyCount;
	private TextView tvIndustry, tvMajorDesc;
	private GridView gridView;

	private void bindViews(View v) {
		tvCompany = (TextView) v.findViewById(R.id.tvCompany);
		tvCompanyCount = (TextView) v.findViewById(R.id.tvCompanyCount);
		tvIndustry = (TextView) v.findViewById(R.id.tvIndustry);
		tvMajorDesc = (TextView) v.findViewById(R.id.tvMajorDesc);
		gridView = (GridView) v.findViewById(R.id.gridView);

		// Each row opens an editor; request codes 1 to 4 map back to these fields in
		// onActivityResult.
		v.findViewById(R.id.layoutCompanyName).setOnClickListener(this);
		v.findViewById(R.id.layoutCompanyCount).setOnClickListener(this);
		v.findViewById(R.id.layoutIndustry).setOnClickListener(this);
		v.findViewById(R.id.layoutMajorDesc).setOnClickListener(this);

		photoGridAdapter = new PhotoGridAdapter(getActivity());
		float dp_5 = getResources().getDimension(R.dimen.db_5);
		// Four columns; the margins of a row add up to 9 × dp_5.
		photoGridAdapter.setPhotoSize(4, (int) (3 * dp_5 + 6 * dp_5));
		photoGridAdapter.setShowMinus(true);
		photoGridAdapter.setOnMinusClickListener(new PhotoGridAdapter.OnPhotoMunisClickListener() {
			@Override
			public void onItemClick(IPhoto item, int position) {
				// After a removal the placeholder is added back if the last cell is a photo, which
				// happens when the grid held 9 photos. An emptied grid gets nothing. URLs uploaded
				// earlier are stale, so the next submit uploads everything again.
				uploadUrls.clear();
				photoGridAdapter.remove(position);
				int count = photoGridAdapter.getCount();
				if (count > 0) {
					IPhoto temp = photoGridAdapter.getItem(count - 1);
					if (!TextUtils.isEmpty(temp.getPhotoPath())) {
						photoGridAdapter.add(new Photo(null, R.drawable.card_btn_add));
					}
				}
			}
		});
		// The grid starts with only the placeholder; code throughout treats an item with an empty
		// path as the placeholder.
		photoGridAdapter.add(new Photo(null, R.drawable.card_btn_add));

		photoGridAdapter.setOnPhotoClickListener(new PhotoGridAdapter.OnPhotoClickListener() {
			@Override
			public void onItemClick(IPhoto item, int position) {
				// A real photo opens the viewer over a copy of the list without the trailing
				// placeholder; positions stay valid because the placeholder is always last.
				if (!TextUtils.isEmpty(item.getPhotoPath())) {
					List<IPhoto> imgs = new ArrayList<IPhoto>(photoGridAdapter.getList());
					if (imgs != null && imgs.size() > 0) {
						IPhoto iPhoto = imgs.get(imgs.size() - 1);
						if (TextUtils.isEmpty(iPhoto.getPhotoPath())) {
							imgs.remove(imgs.size() - 1);
						}
						PhotoViewActivity.startActivity(getActivity(), position, imgs);
					}
				} else {
					Intent intent = new Intent(getActivity(), TakePhotoActivity.class);
					intent.putExtra("is_choose_many", true);
					// The placeholder is excluded from the count, so the picker receives the
					// number of photos already chosen; the result comes back under request code 5.
					intent.putExtra("choose_many_current_count", photoGridAdapter.getCount() - 1);
					startActivityForResult(intent, 5);
				}
			}
		});
		gridView.setAdapter(photoGridAdapter);

		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutCompanyName:
			CustomerInputActivity.startActivityForSaveCustomer(this, CustomerInputActivity.TYPE_AUTH_COMPANY_NAME, tvCompany.getText().toString(), 1);
			break;
		case R.id.layoutCompanyCount:
			SelectPositionTypeActivity.startActivityForResult(this, 2, SelectPositionTypeActivity.TYPE_COMPANY_NUM);
			break;
		case R.id.layoutIndustry:
			SelectPositionTypeActivity.startActivityForResult(this, 3, SelectPositionTypeActivity.TYPE_INDUSTRY);
			break;
		case R.id.layoutMajorDesc:
			CustomerInputActivity.startActivityForSaveCustomer(this, CustomerInputActivity.TYPE_AUTH_COMPANY_MAJOR_DESC, tvMajorDesc.getText().toString(), 4);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave every field unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				String result = CustomerInputActivity.getDataForResult(data);
				tvCompany.setText(result);
				break;
			case 2:
				result = SelectPositionTypeActivity.getDataForResult(data);
				tvCompanyCount.setText(result);
				break;
			case 3:
				result = SelectPositionTypeActivity.getDataForResult(data);
				tvIndustry.setText(result);
				break;
			case 4:
				result = CustomerInputActivity.getDataForResult(data);
				tvMajorDesc.setText(result);
				break;
			case 5:
				if (data != null) {
					uploadUrls.clear();
					// 单张选择返回
					String dataPath = TakePhotoActivity.getDataPath(data);
					if (dataPath != null) {
						// Replaces the placeholder with the photo and re-adds it while room
						// remains. Example: 8 photos plus placeholder gives count 9, so the result
						// is 9 photos with no placeholder.
						int count = photoGridAdapter.getCount();
						photoGridAdapter.remove(count - 1);
						photoGridAdapter.add(new Photo(dataPath, 0));
						if (count < 9) {
							photoGridAdapter.add(new Photo(null, R.drawable.card_btn_add));
						}
					}
					// 多张选择返回
					ArrayList<String> pathArr = TakePhotoActivity.getDataPathArr(data);
					// Removes the placeholder, appends every picked path, and re-adds it if fewer
					// than 9 items remain. Example: 2 photos plus 4 picked gives 6 items, then a
					// placeholder.
					if (pathArr != null && pathArr.size() > 0) {
						int count = photoGridAdapter.getCount();
						photoGridAdapter.remove(count - 1);
						for (String path : pathArr) {
							photoGridAdapter.add(new Photo(path, 0));
						}
						if (photoGridAdapter.getCount() < 9) {
							photoGridAdapter.add(new Photo(null, R.drawable.card_btn_add));
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Index into the adapter for the upload chain; save() resets it to 0 before starting.
	 */
	private int currentUploadPos;// 当前正在上传的图片位置
	private List<String> uploadUrls = new ArrayList<String>();
	private PhotoGridAdapter photoGridAdapter;

	private void uploadImg() {
		if (currentUploadPos == 0) {
			uploadUrls.clear();
		}
		int count = photoGridAdapter.getCount();
		if (currentUploadPos < count) {
			IPhoto item = photoGridAdapter.getItem(currentUploadPos);
			if (item.getPhotoPath() != null) {
				String photoPath = item.getPhotoPath();
				// Photos loaded by bindData are already hosted, so their URLs are kept without
				// uploading.
				if (photoPath.startsWith("http://")) {
					uploadUrls.add(photoPath);
					currentUploadPos++;
					uploadImg();
				} else {
					dao.uploadImg(photoPath, 2, new RequestCallBack<String>() {
						@Override
						public void start() {
						}

						@Override
						public void finish(NetResponse<String> result) {
							if (result.netMsg.success) {
								uploadUrls.add(result.content);
								currentUploadPos++;
								uploadImg();
							} else {
								// 上传失败时丢弃已上传的部分，下次提交重新上传全部图片
								uploadUrls.clear();
								uiUtil.dismissProgressDialog();
							}
						}

					});
				}
			} else {
				save();
			}
		} else {
			save();
		}
	}

	/**
	 * Fields are checked in order and the first empty one is reported. A count above 1 means at
	 * least one photo besides the placeholder.
	 */
	private void save() {
		String companyName = tvCompany.getText().toString();
		if (TextUtils.isEmpty(companyName)) {
			Toast.makeText(getActivity(), "企业名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String companyCount = tvCompanyCount.getText().toString();
		if (TextUtils.isEmpty(companyCount)) {
			Toast.makeText(getActivity(), "规模人数不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String industry = tvIndustry.getText().toString();
		if (TextUtils.isEmpty(industry)) {
			Toast.makeText(getActivity(), "所属行业不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String majorDesc = tvMajorDesc.getText().toString();
		if (TextUtils.isEmpty(majorDesc)) {
			Toast.makeText(getActivity(), "专业介绍不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		int count = photoGridAdapter.getCount();
		if (count > 1) {
			// Second pass, reached once uploadImg has filled uploadUrls; this sends the joined
			// URLs.
			if (uploadUrls.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (String photo : uploadUrls) {
					sb.append(photo).append(",");
				}
				sb.deleteCharAt(sb.length() - 1);
				CompanyAuth companyAuth = new CompanyAuth(companyName, companyCount, industry, majorDesc, sb.toString());
				dao.submitCompanyAuth(companyAuth, new RequestCallBack<String>() {
					@Override
					public void start() {
					}

					@Override
					public void finish(NetResponse<String> result) {

						// The dialog closes whatever the outcome; only on success does the host
						// activity finish, and on failure the form stays open.
						uiUtil.dismissProgressDialog();
						if (result.netMsg.success) {
							showToast("提交成功，请等待审核");
							getActivity().finish();
						}
					}
				});
			} else {
				// First pass: show progress and start uploading from the first photo.
				uiUtil.showProgressDialog(getActivity());
				currentUploadPos = 0;
				uploadImg();
			}
		} else {
			showToast("请添加认证材料");
			return;
		}
	}

	private void getData() {
		dao.getCompanyAuth(new RequestCallBack<CompanyAuth>() {
			@Override
			public void start() {

			}

			@Override
			public void finish(NetResponse<CompanyAuth> result) {
				if (result.netMsg.success) {
					CompanyAuth content = result.content;
					bindData(content);
				}
			}
		});
	}

	/**
	 * Splits the stored URL string on commas and drops blank entries, so "u1,,u2" gives two
	 * photos. A placeholder is appended when fewer than nine remain, and an empty string leaves
	 * the grid as it was.
	 */
	private void bindData(CompanyAuth data) {
		if (data != null) {
			tvCompany.setText(data.companyName);
			tvCompanyCount.setText(data.companyUsers);
			tvIndustry.setText(data.companyType);
			tvMajorDesc.setText(data.companyDesc);
			// 描述图片
			if (data.companyAuthUrls != null && !TextUtils.isEmpty(data.companyAuthUrls)) {
				String[] split = data.companyAuthUrls.split(",");
				List<Photo> photos = new ArrayList<Photo>();
				for (String url : split) {
					if (!TextUtils.isEmpty(url)) {
						photos.add(new Photo(url, 0));
					}
				}
				if (photos.size() > 0) {
					photoGridAdapter.setData(photos);
				}
				if (photos.size() < 9) {
					photoGridAdapter.add(new Photo(null, R.drawable.card_btn_add));
				}
			}
		}
	}

	/**
	 * Public entry for the host's submit action; it logs the call and runs the same validation and
	 * upload path.
	 */
	public void onSubmitClick() {
		LogOut.d(getClass().getName(), "onSubmitClick");
		save();
	}

}
