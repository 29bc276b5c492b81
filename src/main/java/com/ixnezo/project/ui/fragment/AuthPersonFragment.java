/*
 * Collects a person's authentication details (name, degree, title, major, an interest field, a
 * head photo and up to nine material photos) and submits them. Each field row opens a child screen
 * with its own request code, and onActivityResult writes the returned value back into the matching
 * view. The head photo is uploaded at once and its URL is kept in photoUrl. The material grid ends
 * with an "add" placeholder whenever it holds fewer than nine photos. Submitting runs save(),
 * whose first pass starts the sequential upload in uploadImg(); that chain calls save() again once
 * uploadUrls is filled, and the second pass sends the record.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.PhotoGridAdapter;
import com.ixnezo.project.base.BaseFragment;
import com.ixnezo.project.bean.IPhoto;
import com.ixnezo.project.bean.Photo;
import com.ixnezo.project.bean.UserAuth;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.CustomerInputActivity;
import com.ixnezo.project.ui.PhotoViewActivity;
import com.ixnezo.project.ui.SelectPositionTypeActivity;
import com.ixnezo.project.ui.TakePhotoActivity;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.util.LogOut;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yjlc.yingshi.R;

import java.util.ArrayList;
import java.util.List;

// 认证个人
public class AuthPersonFragment extends BaseFragment implements View.OnClickListener {
    private View layoutName;
    private TextView tvName;
    private TextView tvDegree;
    private TextView tvTitles;
    private TextView tvMajor;
    private TextView tvCardId;
    private ImageView ivIconHeader;
    private GridView gridView;

    /**
     * Holds the real photos followed by at most one placeholder Photo with a null path; the code
     * here expects the placeholder, when present, to be the last item.
     */
    private PhotoGridAdapter photoGridAdapter;

    private UIUtil uiUtil;
    /**
     * Index of the grid item uploadImg() is handling; save() resets it to 0 before each upload
     * chain.
     */
    private int currentUploadPos;
    /**
     * Material photo URLs in grid order, filled by uploadImg(). When it is non-empty, save()
     * submits instead of uploading, so it is cleared whenever the grid changes.
     */
    private List<String> uploadUrls = new ArrayList<String>();
    /**
     * Server URL of the head photo, from the head upload or from the loaded record; save() refuses
     * to submit while it is empty.
     */
    private String photoUrl;

    public static AuthPersonFragment getInstance() {
        return new AuthPersonFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_person, container, false);
        uiUtil = new UIUtil();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }


    private void bindViews(View v) {
        tvName = (TextView) v.findViewById(R.id.tvName);
        tvDegree = (TextView) v.findViewById(R.id.tvDegree);
        tvTitles = (TextView) v.findViewById(R.id.tvTitles);
        tvMajor = (TextView) v.findViewById(R.id.tvMajor);
        tvCardId = (TextView) v.findViewById(R.id.tvCardId);
        ivIconHeader = (ImageView) v.findViewById(R.id.ivIconHeader);

        //认证材料图片GridView
        gridView=(GridView)v.findViewById(R.id.gridView);
        photoGridAdapter = new PhotoGridAdapter(getActivity());
        float dp_5 = getResources().getDimension(R.dimen.db_5);
        // The second argument is nine times the db_5 dimension, e.g. 45 pixels if db_5 resolves to
        // 5.
        photoGridAdapter.setPhotoSize(4, (int) (dp_5 * 6 + dp_5 * 3));
        photoGridAdapter.setShowMinus(true);
        photoGridAdapter.setOnMinusClickListener(new PhotoGridAdapter.OnPhotoMunisClickListener() {
            @Override
            public void onItemClick(IPhoto item, int position) {
                // After a removal, the placeholder is put back only if the new last entry is a
                // real photo. This covers removing a photo from a full grid of 9, which had no
                // placeholder. URLs uploaded earlier are stale, so the next submit uploads again.
                uploadUrls.clear();
                photoGridAdapter.remove(position);
                // Example: removing one of 9 photos leaves 8 items whose last is a photo, so a
                // placeholder is added and the count is back to 9. With 3 photos and a
                // placeholder, the placeholder stays last and nothing is added.
                int count = photoGridAdapter.getCount();
                if(count>0) {
                    IPhoto temp = photoGridAdapter.getItem(count - 1);
                    if(!TextUtils.isEmpty(temp.getPhotoPath())) {
                        photoGridAdapter.add(new Photo(null, R.drawable.card_btn_add));
                    }
                }
            }
        });
        // Initial placeholder, so an empty grid still offers the add button.
        photoGridAdapter.add(new Photo(null, R.drawable.card_btn_add));
        photoGridAdapter.setOnPhotoClickListener(new PhotoGridAdapter.OnPhotoClickListener() {
            @Override
            public void onItemClick(IPhoto item, int position) {
                // Items with a path are photos and open the viewer; the null-path placeholder
                // opens the picker instead.
                if(!TextUtils.isEmpty(item.getPhotoPath())) {
                    // A copy is taken so that dropping the placeholder below leaves the list
                    // returned by getList untouched.
                    List<IPhoto> imgs = new ArrayList<IPhoto>(photoGridAdapter.getList());
                    if(imgs!=null&&imgs.size()>0){
                        // The placeholder is dropped so the viewer shows only photos; because it
                        // is last, position still points at the same photo.
                        IPhoto iPhoto = imgs.get(imgs.size()-1);
                        if(TextUtils.isEmpty(iPhoto.getPhotoPath())){
                            imgs.remove(imgs.size()-1);
                        }
                        PhotoViewActivity.startActivity(getActivity(), position, imgs);
                    }

                } else {
                    Intent intent = new Intent(getActivity(), TakePhotoActivity.class);
                    intent.putExtra("is_choose_many", true);
                    // getCount includes the tapped placeholder, so one is subtracted: 4 photos
                    // plus the placeholder pass 4.
                    intent.putExtra("choose_many_current_count", photoGridAdapter.getCount() - 1);
                    // Request code 5 leads to the grid branch of onActivityResult, which expects
                    // this placeholder to still be last.
                    startActivityForResult(intent, 5);
                }
            }
        });
        gridView.setAdapter(photoGridAdapter);

        v.findViewById(R.id.layoutName).setOnClickListener(this);
        v.findViewById(R.id.layoutDegree).setOnClickListener(this);
        v.findViewById(R.id.layoutTitles).setOnClickListener(this);
        v.findViewById(R.id.layoutMajor).setOnClickListener(this);
        v.findViewById(R.id.layoutUserHead).setOnClickListener(this);
        v.findViewById(R.id.layoutCardId).setOnClickListener(this);
        getData();
    }

    @Override
    public void onClick(View v) {
        // Request codes must match the cases in onActivityResult: 1 name, 2 degree, 3 title, 4
        // major, 6 head photo and 7 the interest field.
        switch (v.getId()) {
            //头像
            case R.id.layoutUserHead:
                TakePhotoActivity.startActivityForSinglePhoto(this, 6, true);
                break;
            case R.id.layoutName:
                CustomerInputActivity.startActivityForSaveCustomer(this, CustomerInputActivity.TYPE_AUTH_PERSON_NAME, tvName.getText().toString(), 1);
                break;
            case R.id.layoutDegree:
                SelectPositionTypeActivity.startActivityForResult(AuthPersonFragment.this, 2, SelectPositionTypeActivity.TYPE_DEGREE);
                break;
            case R.id.layoutTitles:
                SelectPositionTypeActivity.startActivityForResult(AuthPersonFragment.this, 3, SelectPositionTypeActivity.TYPE_TITLE);
                break;
            case R.id.layoutMajor:
                SelectPositionTypeActivity.startActivityForResult(AuthPersonFragment.this, 4, SelectPositionTypeActivity.TYPE_MAJOR);
                break;
            case R.id.layoutCardId:
                CustomerInputActivity.startActivityForSaveCustomer(this, CustomerInputActivity.TYPE_AUTH_PERSON_CARID, tvCardId.getText().toString(), 7);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    String degree = SelectPositionTypeActivity.getDataForResult(data);
                    tvDegree.setText(degree);
                    break;
                case 1:
                    String name = CustomerInputActivity.getDataForResult(data);
                    tvName.setText(name);
                    break;
                case 3:
                    String titles = SelectPositionTypeActivity.getDataForResult(data);
                    tvTitles.setText(titles);
                    break;
                case 4:
                    String major = SelectPositionTypeActivity.getDataForResult(data);
                    tvMajor.setText(major);
                    break;
                case 7:
                    String cardId = CustomerInputActivity.getDataForResult(data);
                    tvCardId.setText(cardId);
                    break;
                case 6:
                    String headPath = TakePhotoActivity.getDataPath(data);

                    // The head photo is uploaded right away, while material photos wait for
                    // submit. On failure photoUrl keeps its previous value.
                    dao.uploadImg(headPath, 2, new RequestCallBack<String>() {
                        @Override
                        public void start() {
                            uiUtil.showProgressDialog(getActivity());
                        }

                        @Override
                        public void finish(NetResponse<String> result) {
                            uiUtil.dismissProgressDialog();
                            if (result.netMsg.success) {
                                photoUrl = result.content;

                                ImageLoader.getInstance().displayImage(photoUrl,ivIconHeader, CacheManager.getUserHeaderDisplay());
                            }
                        }
                    });
                    break;

                case 5:
                    if (data == null) {
                        return;
                    }
                    // New photos make any earlier upload stale, so the next submit walks the whole
                    // grid again.
                    uploadUrls.clear();
                    String dataPath = TakePhotoActivity.getDataPath(data);
                    if (dataPath != null) {
                        // count includes the tapped placeholder. It is removed, the photo is
                        // appended, and a placeholder comes back only if there was room. Example:
                        // 8 photos plus the placeholder gives count 9, so the result is 9 photos
                        // and no placeholder.
                        int count = photoGridAdapter.getCount();
                        photoGridAdapter.remove(count - 1);
                        photoGridAdapter.add(new Photo(dataPath, 0));
                        if(count<9) {
                            photoGridAdapter.add(new Photo(null, R.drawable.card_btn_add));//添加一个“添加”按钮
                        }
                    }
                    ArrayList<String> pathArr = TakePhotoActivity.getDataPathArr(data);
                    if (pathArr != null && pathArr.size() > 0) {
                        // Several picks follow the same pattern: drop the placeholder, append
                        // every path, then re-add the placeholder while the grid holds fewer than
                        // nine items.
                        int count = photoGridAdapter.getCount();
                        photoGridAdapter.remove(count - 1);

                        for (String path : pathArr) {
                            photoGridAdapter.add(new Photo(path, 0));
                        }
                        if(photoGridAdapter.getCount()<9) {
                            photoGridAdapter.add(new Photo(null, R.drawable.card_btn_add));//添加一个“添加”按钮
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Uploads material photos one at a time in grid order; each successful network callback
     * advances currentUploadPos and calls this method again. Reaching the null-path placeholder or
     * the end of the list ends the chain in save(), which then finds uploadUrls filled and
     * submits.
     */
    private void uploadImg() {
        // Position 0 marks a fresh chain, so URLs left from an earlier chain are dropped.
        if (currentUploadPos == 0) {
            uploadUrls.clear();
        }
        int count = photoGridAdapter.getCount();
        if (currentUploadPos < count) {
            IPhoto item = photoGridAdapter.getItem(currentUploadPos);
            if (item.getPhotoPath() != null) {
                String photoPath = item.getPhotoPath();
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
                                // On a failed upload the chain stops and save() is not called.
                                // The partial URLs are dropped, so the next submit uploads all.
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
     * Called both by onSubmitClick and at the end of the upload chain. Each field is checked in
     * order, and the first empty one shows a toast and stops. When uploadUrls is empty it starts
     * uploadImg(); otherwise it submits. The progress dialog shown before the chain stays up until
     * the submit callback or a failed upload dismisses it.
     */
    private void save() {
        String name = tvName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String degree = tvDegree.getText().toString();
        if (TextUtils.isEmpty(degree)) {
            Toast.makeText(getActivity(), "学位不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String titles = tvTitles.getText().toString();
        if (TextUtils.isEmpty(titles)) {
            Toast.makeText(getActivity(), "职称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String major = tvMajor.getText().toString();
        if (TextUtils.isEmpty(major)) {
            Toast.makeText(getActivity(), "专业不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // tvCardId holds the interest field: bindData fills it from interest, and its toast asks
        // for interests and specialties.
        String cardId = tvCardId.getText().toString();
        if (TextUtils.isEmpty(cardId)) {
            Toast.makeText(getActivity(), "请填写兴趣和专长", Toast.LENGTH_SHORT).show();
            return;
        }
        //上传照片
        if (TextUtils.isEmpty(photoUrl)) {
            showToast("请上传照片");
            return;
        }
        //上传多张图片
        if (photoGridAdapter.getCount() > 1) {
            if (uploadUrls.size() > 0) {
                // URLs are joined with commas and the trailing comma is deleted, e.g. [a, b]
                // becomes "a,b". bindData splits the same format.
                StringBuilder builder = new StringBuilder();
                for (String photo : uploadUrls) {
                    builder.append(photo).append(",");
                }
                builder.deleteCharAt(builder.length() - 1);
                UserAuth userAuth = new UserAuth(name, degree, titles, major, cardId, photoUrl, builder.toString());
                dao.submitUserAuth(userAuth, new RequestCallBack<String>() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void finish(NetResponse<String> result) {
                        uiUtil.dismissProgressDialog();
                        if (result.netMsg.success) {
                            showToast("提交成功，请等待审核");
                            // On success the hosting activity is closed. Otherwise only the dialog
                            // is dismissed and uploadUrls stays filled, so the next submit resends
                            // without uploading again.
                            getActivity().finish();
                        }
                    }
                });
            } else {
                uiUtil.showProgressDialog(getActivity());
                // Starts the chain at the first grid item; the chain calls save() again when done.
                currentUploadPos = 0;
                uploadImg();
            }
        } else {
            showToast("请添加认证材料");
        }

    }

    /**
     * 获取数据
     */
    private void getData() {
        // A failed request is ignored and the form keeps what it shows.
        dao.getUserAuth(new RequestCallBack<UserAuth>() {
            @Override
            public void start() {

            }

            @Override
            public void finish(NetResponse<UserAuth> result) {
                if (result.netMsg.success) {
                    UserAuth data = result.content;
                    bindData(data);
                }
            }
        });
    }

    /**
     * Fills the form from a saved record. photoUrl is replaced only by a non-empty value, so an
     * earlier head upload is kept. Materials arrive as one comma-separated string and empty pieces
     * are skipped, e.g. "a,,b," yields two photos.
     */
    private void bindData(UserAuth data) {
        if (data != null) {
            tvName.setText(data.userRealName);
            tvDegree.setText(data.degree);
            tvTitles.setText(data.rank);
            tvMajor.setText(data.prefession);
            tvCardId.setText(data.interest);
            if (!TextUtils.isEmpty(data.photoUrl)) {
                photoUrl = data.photoUrl;
            }
            ImageLoader.getInstance().displayImage(data.photoUrl,ivIconHeader, CacheManager.getUserHeaderDisplay());

            if (data.certificationMaterialsUrl != null && !TextUtils.isEmpty(data.certificationMaterialsUrl)) {
                String[] split = data.certificationMaterialsUrl.split(",");
                List<Photo> photos = new ArrayList<Photo>();
                for (String url : split) {
                    if (!TextUtils.isEmpty(url)) {
                        photos.add(new Photo(url, 0));
                    }
                }
                if (photos.size() > 0) {
                    photoGridAdapter.setData(photos);
                }
                // Below nine photos a placeholder is appended, following the same rule as the rest
                // of the grid code.
                if (photos.size() < 9) {
                    photoGridAdapter.add(new Photo(null, R.drawable.card_btn_add));
                }
            }
        }
    }

    /**
     * Entry point for the submit action: starts validation and, when needed, the upload chain.
     */
    public void onSubmitClick() {
        LogOut.d(getClass().getName(), "onSubmitClick");
        save();
    }
}
