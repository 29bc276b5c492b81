/*
 * Lets the user choose which news channels appear in their own list. It reads a cached tag set,
 * splits it into the user's channels and all remaining ones, and shows each group in its own grid.
 * A tapped item moves between the grids with a short translate animation, and the adapter data
 * changes only when that animation ends. The isMove flag blocks taps while an animation runs, and
 * hasChange records any edit and is sent back in the result. Every exit path goes through
 * finish(), which saves the user list before setting the result.
 */
package com.ixnezo.project.ui.chanel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnezo.project.bean.GsonMyTags;
import com.ixnezo.project.bean.NewsTag;
import com.ixnezo.project.dao.ServerDao;
import com.yjlc.yingshi.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChannelActivity extends Activity implements AdapterView.OnItemClickListener {
	/** 用户栏目的GRIDVIEW */
	private DragGrid userGridView;
	/** 其它栏目的GRIDVIEW */
	private OtherGridView otherGridView;
	/** 其它栏目对应的ADAPTER */
	OtherAdapter otherAdapter;
	/** 用户栏目对应的ADAPTER */
	DragAdapter userAdapter;
	/** 顶部编辑 */
	private TextView btnEidt;
	/** 其它栏目列表 */
	List<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	/** 用户栏目列表 */
	List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/** 是否在移动，由于这边是动画结束后才进行的数据更替，设置这个限制为了避免操作太频繁造成的数据错乱。 */
	boolean isMove = false;
	/**
	 * Result intent shared by onItemClick and finish(); extras put here before finishing, such as
	 * "titleId", are delivered through setResult.
	 */
	Intent intent = new Intent();

	private ServerDao dao;
	/**
	 * Set by a long press on the user grid and by any move between grids, then returned as the
	 * "hasChange" extra.
	 */
	private boolean hasChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chanel_activity);
		// The dao must exist before initData reads the cache, and initView must run first because
		// initData sets adapters on the grids it finds.
		dao = new ServerDao(this);
		initView();
		initData();
	}

	/**
	 * Starts through the fragment so the result is delivered to that fragment's onActivityResult
	 * with the given requestCode.
	 */
	public static void startActivity(Fragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), ChannelActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * A locally saved channel list overrides the cache's own user list, and the other list keeps
	 * every tag whose id is not in the user list. Example: all tags with ids 1,2,3,4 and saved ids
	 * 3,1 give user list [3,1] in saved order and other list [2,4].
	 */
	private void initData() {
		GsonMyTags cache = dao.getMyNewsTagsCache();
		if (cache != null) {
			List<NewsTag> allTitleList = cache.allTitleList;
			Map<Integer, NewsTag> userMap = new LinkedHashMap<Integer, NewsTag>();
			List<NewsTag> mySaveChanel = dao.getMySaveChanel();
			if (mySaveChanel != null) {
				cache.myTitleList = mySaveChanel;
			}
			if (cache.myTitleList != null) {
				userChannelList.addAll(cache.myTitleList);
				for (NewsTag newsTag : cache.myTitleList) {
					userMap.put(newsTag.getId(), newsTag);
				}
			}
			// The null check reads the field while the loop uses the local copy taken earlier;
			// both point to the same list.
			if (cache.allTitleList != null) {
				for (NewsTag newsTag : allTitleList) {
					NewsTag tag = userMap.get(newsTag.getId());
					if (tag == null) {
						otherChannelList.add(newsTag);
					}
				}
			}
		}
		// With no cache both lists stay empty, but the adapters are still attached so the grids
		// render empty.
		userAdapter = new DragAdapter(this, userChannelList);
		userGridView.setAdapter(userAdapter);
		otherAdapter = new OtherAdapter(this, otherChannelList);
		otherGridView.setAdapter(otherAdapter);
		// 设置GRIDVIEW的ITEM的点击监听
		otherGridView.setOnItemClickListener(this);
		userGridView.setOnItemClickListener(this);
	}

	private void initView() {
		userGridView = (DragGrid) findViewById(R.id.userGridView);
		userGridView.setOnLongClickListener(new DragGrid.OnLongClickListener() {
			@Override
			public void onLongClickListener() {
				// Marked on the long press itself, whether or not the order ends up different.
				hasChange = true;
			}
		});
		otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
		findViewById(R.id.btnColse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChannelActivity.this.finish();
			}
		});
		btnEidt = (TextView) findViewById(R.id.btnEdit);
		btnEidt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state means edit mode; the text shows what the next tap does, and
				// setEdit passes the new state that onItemClick reads through canEdit.
				boolean selected = btnEidt.isSelected();
				if (selected) {
					btnEidt.setText("编辑");
				} else {
					btnEidt.setText("完成");
				}
				btnEidt.setSelected(!selected);
				userAdapter.setEdit(!selected);
			}
		});
	}

	/** GRIDVIEW对应的ITEM点击监听接口 */
	@Override
	public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
		// 如果点击的时候，之前动画还没结束，那么就让点击事件无效
		if (isMove) {
			return;
		}
		switch (parent.getId()) {
		case R.id.userGridView:
			// In edit mode a tap moves the channel to the other grid; otherwise the tapped channel
			// is picked and the screen closes.
			if (userAdapter.canEdit) {
				List<ChannelItem> channnelLst = userAdapter.getChannnelLst();
				// At least one channel must stay in the user list, so the last one cannot be moved
				// out.
				if (channnelLst.size() <= 1) {
					Toast.makeText(this, "至少要保留一个频道哦", Toast.LENGTH_SHORT).show();
					return;
				}
				hasChange = true;
				// A bitmap snapshot of the tapped cell is what visibly flies between the grids.
				final ImageView moveImageView = getView(view);
				if (moveImageView != null) {
					TextView newTextView = (TextView) view.findViewById(R.id.text_item);
					final int[] startLocation = new int[2];
					newTextView.getLocationInWindow(startLocation);
					final ChannelItem channel = ((DragAdapter) parent.getAdapter()).getItem(position);// 获取点击的频道内容
					// The target adapter is hidden before the item is appended and shown again in
					// MoveAnim's onAnimationEnd, bracketing the animation.
					otherAdapter.setVisible(false);
					// 添加到最后一个
					otherAdapter.addItem(channel);
					// The 50 ms delay gives the target grid a chance to lay out the appended item,
					// so its last visible child supplies the end coordinates; any exception, such
					// as a missing child, is swallowed and the move is dropped.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								int[] endLocation = new int[2];
								// 获取终点的坐标
								otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
								MoveAnim(moveImageView, startLocation, endLocation, channel, userGridView);
								// Only marks the position; the item leaves the source list when
								// onAnimationEnd calls remove().
								userAdapter.setRemove(position);
							} catch (Exception e) {
							}
						}
					}, 50L);
				}
			} else {
				// The chosen channel id is returned as a string in "titleId"; finish() then saves
				// the list and sets the result.
				NewsTag tag = (NewsTag) parent.getItemAtPosition(position);
				intent.putExtra("titleId", tag.getId() + "");
				intent.putExtra("hasChange", hasChange);
				finish();
			}
			break;
		case R.id.otherGridView:
			// Mirror of the edit-mode branch above, moving from the other grid to the end of the
			// user grid.
			final ImageView moveImageView = getView(view);
			if (moveImageView != null) {
				hasChange = true;
				TextView newTextView = (TextView) view.findViewById(R.id.text_item);
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				final ChannelItem channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
				userAdapter.setVisible(false);
				userAdapter.addItem(channel);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int[] endLocation = new int[2];
							// 获取终点的坐标
							userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
							MoveAnim(moveImageView, startLocation, endLocation, channel, otherGridView);
							otherAdapter.setRemove(position);
						} catch (Exception e) {
						}
					}
				}, 50L);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击ITEM移动动画
	 * 
	 * @param moveView
	 * @param startLocation
	 * @param endLocation
	 * @param moveChannel
	 * @param clickGridView
	 */
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final ChannelItem moveChannel, final GridView clickGridView) {
		// The snapshot is placed in a full-window overlay at its window coordinates and translated
		// from startLocation to endLocation over 300 ms. On end the overlay view is removed, the
		// target adapter is shown and refreshed, and the source adapter drops its marked item.
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
		moveAnimation.setDuration(300L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		// isMove becomes true only when the animation actually starts and false after the data
		// swap, so taps in between are ignored.
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				// The clicked grid identifies the source: the DragGrid is the user grid, so the
				// other grid is the target.
				if (clickGridView instanceof DragGrid) {
					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.remove();
				} else {
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.remove();
				}
				isMove = false;
			}
		});
	}

	/**
	 * 获取移动的VIEW，放入对应ViewGroup布局容器
	 * 
	 * @param viewGroup
	 * @param view
	 * @param initLocation
	 * @return
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		// Margins inside the full-screen LinearLayout overlay position the view at the given
		// window coordinates.
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器
	 */
	private ViewGroup getMoveViewGroup() {
		// A MATCH_PARENT LinearLayout added to the decor view lets the snapshot be drawn above
		// both grids.
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * 获取点击的Item的对应View，
	 * 
	 * @param view
	 * @return
	 */
	private ImageView getView(View view) {
		// The old cache is destroyed so the snapshot reflects the current state, and the bitmap is
		// copied because disabling the cache releases the cached one.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	// 退出时候保存选择后数据库的设置
	private void saveChannel() {
		try {
			List<ChannelItem> channnelLst = userAdapter.getChannnelLst();
			List<NewsTag> temp = new ArrayList<NewsTag>();
			StringBuilder sb = new StringBuilder();
			for (ChannelItem tag : channnelLst) {
				temp.add((NewsTag) tag);
				sb.append(tag.getId()).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			dao.saveMyChanel(temp);
			if (!TextUtils.isEmpty(dao.getAccountid())) {
				dao.saveMyNewsTags(sb.toString(), null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		// Saving comes before setResult, so the close button, back press and picking a channel all
		// persist the list first.
		saveChannel();
		intent.putExtra("hasChange", hasChange);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
