/*
 * Fills a photo grid whose cells become squares of a computed size once setPhotoSize has run. Each
 * bind chooses by the item's path: an empty path is a placeholder cell that shows its resource and
 * never a delete button. A cell with a path loads through ImageLoader, http and https addresses as
 * given and other paths as file URIs, and shows the delete button when setShowMinus(true) is in
 * effect. Taps on the image and on the delete button go to the listeners with the item and
 * position; nothing happens when a listener is unset.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.IPhoto;
import com.ixnezo.project.config.CacheManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yjlc.yingshi.R;

/**
 * Square cells of photos for a GridView. A photo with a path shows that image (a URL or a local
 * file); one without a path is the "add" cell and shows its resource. Taps go to the listeners.
 */
public class PhotoGridAdapter extends BaseSimpleAdapter<IPhoto> {

	/** 点击图片 */
	public interface OnPhotoClickListener {
		void onItemClick(IPhoto item, int position);
	}

	/** 点击图片右上角的删除 */
	public interface OnPhotoMunisClickListener {
		void onItemClick(IPhoto item, int position);
	}

	private OnPhotoClickListener onPhotoClickListener;
	private OnPhotoMunisClickListener onMinusClickListener;
	/** 是否显示删除按钮 */
	private boolean showMinus;
	/** 每张图片的边长，0为布局中的大小 */
	private int photoSize;

	public PhotoGridAdapter(Context context) {
		super(context);
	}

	/**
	 * 按屏幕宽度计算图片大小
	 * 
	 * @param numColumns
	 *            每行几张
	 * @param margins
	 *            一行中所有边距之和(px)
	 */
	public void setPhotoSize(int numColumns, int margins) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Integer division: a 1080 px screen with 3 columns and 40 px of margins gives (1080 - 40)
		// / 3 = 346 px, with the remainder dropped. numColumns of 0 throws ArithmeticException.
		photoSize = (screenWidth - margins) / numColumns;
		// Redraws so that cells already on screen take the new size.
		notifyDataSetChanged();
	}

	public void setShowMinus(boolean showMinus) {
		this.showMinus = showMinus;
		notifyDataSetChanged();
	}

	public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
		this.onPhotoClickListener = onPhotoClickListener;
	}

	public void setOnMinusClickListener(OnPhotoMunisClickListener onMinusClickListener) {
		this.onMinusClickListener = onMinusClickListener;
	}

	@Override
	protected BaseHolder<IPhoto> getHolder() {
		return new BaseHolder<IPhoto>() {
			private ImageView ivPhoto;
			private View btnMinus;

			@Override
			public void bindViews(View parentView) {
				ivPhoto = (ImageView) parentView.findViewById(R.id.ivPhoto);
				btnMinus = parentView.findViewById(R.id.btnMinus);
			}

			@Override
			public void bindData(final IPhoto item, final int position) {
				// At 0 the size from the layout is kept unchanged.
				if (photoSize > 0) {
					ViewGroup.LayoutParams params = ivPhoto.getLayoutParams();
					params.width = photoSize;
					params.height = photoSize;
					ivPhoto.setLayoutParams(params);
				}
				String path = item.getPhotoPath();
				if (TextUtils.isEmpty(path)) {
					// A reused cell may still have a load running for an earlier photo.
					ImageLoader.getInstance().cancelDisplayTask(ivPhoto);
					ivPhoto.setImageResource(item.getPhotoRes());
					btnMinus.setVisibility(View.GONE);
				} else {
					String uri = path.startsWith("http://") || path.startsWith("https://") ? path : "file://" + path;
					ImageLoader.getInstance().displayImage(uri, ivPhoto, CacheManager.getDefaultDisplay());
					btnMinus.setVisibility(showMinus ? View.VISIBLE : View.GONE);
				}

				// Set on every bind so that a reused cell reports its current item and position.
				ivPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onPhotoClickListener != null) {
							onPhotoClickListener.onItemClick(item, position);
						}
					}
				});
				btnMinus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onMinusClickListener != null) {
							onMinusClickListener.onItemClick(item, position);
						}
					}
				});
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_photo_grid;
	}
}
