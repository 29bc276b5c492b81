/*
 * Picks images for a caller and returns file paths in the result intent. A button starts either
 * the camera or a gallery picker with startActivityForResult, and onActivityResult routes each
 * answer by request code to onPhotoGot, returnPath or returnPaths. A single image may first pass
 * through the system crop screen when is_crop is set, and that step reuses outputPath for the
 * cropped file. Gallery content URIs are copied into files in the external cache dir so every
 * returned value is a plain path. outputPath and fileIndex are the state carried across these
 * round trips.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.util.LogOut;
import com.yjlc.yingshi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 选择图片: 拍照或从相册选取, 选中的文件路径用 getDataPath / getDataPathArr 取回.
 * 多选("is_choose_many")时一共最多 MAX_COUNT 张, "choose_many_current_count" 是调用者已有的张数.
 */
public class TakePhotoActivity extends BaseActivity {

	/** 多选时最多的张数 */
	public static final int MAX_COUNT = 9;

	/**
	 * Request codes for the three round trips this activity starts; onActivityResult switches on
	 * them.
	 */
	private static final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2, REQUEST_CROP = 3;

	private boolean isChooseMany;// 多选
	private int chooseManyCurrentCount;// 已有的张数
	private boolean isCrop;// 单张时裁剪为正方形
	private String outputPath;// 拍照或裁剪输出的文件
	private int fileIndex;// 同一毫秒内的文件也不重名

	/**
	 * 选择单张图片
	 * 
	 * @param isCrop
	 *            是否裁剪
	 */
	public static void startActivityForSinglePhoto(Activity context, int requestCode, boolean isCrop) {
		Intent intent = new Intent(context, TakePhotoActivity.class);
		intent.putExtra("is_crop", isCrop);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 选择单张图片, 结果回到fragment的onActivityResult
	 */
	public static void startActivityForSinglePhoto(Fragment fragment, int requestCode, boolean isCrop) {
		Intent intent = new Intent(fragment.getActivity(), TakePhotoActivity.class);
		intent.putExtra("is_crop", isCrop);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 单张图片的路径, 没有时为null
	 */
	public static String getDataPath(Intent data) {
		// Any exception, such as a null data intent, is swallowed and null returned, so callers
		// must check for null.
		String result = null;
		try {
			result = data.getStringExtra("data_path");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 多选时从相册选中的图片路径, 没有时为null
	 */
	public static ArrayList<String> getDataPathArr(Intent data) {
		ArrayList<String> result = null;
		try {
			result = data.getStringArrayListExtra("data_path_arr");
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.activity_take_photo, null);
	}

	@Override
	protected void initViews() {
		// this is the click listener the base class provides; onClick below dispatches by view id.
		findViewById(R.id.btnCamera).setOnClickListener(this);
		findViewById(R.id.btnGallery).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		isChooseMany = getIntent().getBooleanExtra("is_choose_many", false);
		chooseManyCurrentCount = getIntent().getIntExtra("choose_many_current_count", 0);
		isCrop = getIntent().getBooleanExtra("is_crop", false);
	}

	@Override
	protected void setActionBarDetail() {
		tvTitle.setText(R.string.title_take_photo);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnCamera:
			takePhoto();
			break;
		case R.id.btnGallery:
			pickPhoto();
			break;
		default:
			break;
		}
	}

	/**
	 * 拍照, 照片存到outputPath
	 */
	private void takePhoto() {
		File file = newImageFile();
		// outputPath is kept now because the camera result intent carries no path; the
		// REQUEST_CAMERA branch reads it back.
		outputPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is shared as a FileProvider content URI whose authority is the package name
		// plus .fileprovider, and the camera app is granted write permission on it.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 从相册选取, 多选时可选多张
	 */
	private void pickPhoto() {
		Intent intent;
		// Multi-select uses ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE, which can return several
		// URIs in ClipData; single select uses ACTION_PICK on the media store and returns one URI
		// in getData.
		if (isChooseMany) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 取消时留在本界面, 可以重新选择
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			// The camera wrote straight to a file path, so that path goes to onPhotoGot as is.
			onPhotoGot(outputPath);
			break;
		case REQUEST_GALLERY:
			if (isChooseMany) {
				returnPaths(getPaths(data));
			} else {
				onPhotoGot(getPath(data.getData()));
			}
			break;
		case REQUEST_CROP:
			// By now outputPath names the crop target set in crop, not the camera file.
			returnPath(outputPath);
			break;
		default:
			break;
		}
	}

	private void onPhotoGot(String path) {
		// A null path skips cropping so that returnPath can report the failure.
		if (isCrop && path != null) {
			crop(path);
		} else {
			returnPath(path);
		}
	}

	/**
	 * 用系统的裁剪界面裁成正方形, 没有裁剪界面时直接返回原图
	 */
	private void crop(String path) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		// If no app handles the crop action, the original path is returned uncropped.
		if (intent.resolveActivity(getPackageManager()) == null) {
			returnPath(path);
			return;
		}
		File file = newImageFile();
		outputPath = file.getAbsolutePath();
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// return-data false asks the crop screen to write the image to EXTRA_OUTPUT instead of
		// sending a bitmap back in the intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUEST_CROP);
	}

	private void returnPath(String path) {
		// On a null path the activity shows a toast and stays open for another try.
		if (path == null) {
			showToast("获取图片失败");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("data_path", path);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void returnPaths(ArrayList<String> paths) {
		if (paths.isEmpty()) {
			showToast("获取图片失败");
			return;
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("data_path_arr", paths);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 多选返回的图片, 超出剩余张数的部分不要
	 */
	private ArrayList<String> getPaths(Intent data) {
		ArrayList<String> paths = new ArrayList<String>();
		// max is what remains of MAX_COUNT. For example, with 6 already held max is 3, so picking
		// 5 shows the toast and keeps the first 3 that can be read.
		int max = MAX_COUNT - chooseManyCurrentCount;
		ClipData clipData = data.getClipData();
		if (clipData != null) {
			if (clipData.getItemCount() > max) {
				showToast("最多还能选择" + max + "张");
			}
			for (int i = 0; i < clipData.getItemCount() && paths.size() < max; i++) {
				String path = getPath(clipData.getItemAt(i).getUri());
				if (path != null) {
					paths.add(path);
				}
			}
		} else {
			String path = getPath(data.getData());
			if (path != null) {
				paths.add(path);
			}
		}
		return paths;
	}

	/**
	 * 选中图片的文件路径; content uri 的内容先存为本应用的文件
	 */
	private String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		// file URIs already name a path; anything else, such as a content URI, is read through the
		// content resolver and copied.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = newImageFile();
		// try-with-resources closes both streams; on any failure the error is logged and null is
		// returned.
		try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogOut.e(TAG, e.toString());
		}
		return null;
	}

	private File newImageFile() {
		// For example, two files made in the same millisecond become IMG_<millis>_0.jpg and
		// IMG_<millis>_1.jpg in the external cache dir.
		return new File(getExternalCacheDir(), "IMG_" + System.currentTimeMillis() + "_" + (fileIndex++) + ".jpg");
	}
}
