/*
 * Extends OtherAdapter with two display states that DragGrid and the caller drive. canEdit shows
 * each cell's delete mark, and holdPosition hides the cell being dragged while DragGrid draws its
 * snapshot. exchange moves an item within the shared channelList, so the list order always matches
 * the screen.
 */
package com.ixnezo.project.ui.chanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.yjlc.yingshi.R;

import java.util.List;

/**
 * 用户栏目的适配器：DragGrid拖动排序，编辑状态下显示删除标记
 */
public class DragAdapter extends OtherAdapter {
	/** 是否是编辑状态，编辑状态下点击栏目把它移到其它栏目 */
	public boolean canEdit;
	/** 拖动中的栏目当前所在位置，-1为没有拖动 */
	private int holdPosition = AdapterView.INVALID_POSITION;

	public DragAdapter(Context context, List<ChannelItem> channelList) {
		super(context, channelList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base getView resets visibility on every call, so recycled views are shown again and
		// only the held cell is hidden afterwards.
		convertView = super.getView(position, convertView, parent);
		convertView.findViewById(R.id.tvDelete).setVisibility(canEdit ? View.VISIBLE : View.GONE);
		if (position == holdPosition) {
			convertView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/** 编辑状态切换 */
	public void setEdit(boolean canEdit) {
		this.canEdit = canEdit;
		notifyDataSetChanged();
	}

	/** 用户栏目列表（当前顺序） */
	public List<ChannelItem> getChannnelLst() {
		return channelList;
	}

	/**
	 * 拖动中的栏目从dragPosition移到dropPosition，其间的栏目依次后移或前移
	 */
	public void exchange(int dragPosition, int dropPosition) {
		// Remove followed by insert shifts the items in between: moving 0 to 2 in A,B,C,D gives
		// B,C,A,D, and the hidden cell follows to dropPosition.
		holdPosition = dropPosition;
		ChannelItem item = channelList.remove(dragPosition);
		channelList.add(dropPosition, item);
		notifyDataSetChanged();
	}

	/** 拖动中position处的栏目不显示（DragGrid在手指下画它的截图），-1显示全部 */
	public void setDragPosition(int position) {
		holdPosition = position;
		notifyDataSetChanged();
	}
}
