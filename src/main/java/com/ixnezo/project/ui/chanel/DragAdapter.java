package com.ixnezo.project.ui.chanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yjlc.yingshi.R;

import java.util.List;

/**
 * 用户栏目的适配器：DragGrid拖动排序，编辑状态下显示删除标记
 */
public class DragAdapter extends BaseAdapter {
	private Context context;
	/** 用户栏目列表 */
	private List<ChannelItem> channelList;
	/** 是否是编辑状态，编辑状态下点击栏目把它移到其它栏目 */
	public boolean canEdit;
	/** 最后一个ITEM是否显示，添加中的栏目在动画结束前不显示 */
	private boolean isVisible = true;
	/** 要删除的位置，动画结束时remove() */
	private int removePosition = -1;
	/** 拖动中的栏目当前所在位置，-1为没有拖动 */
	private int holdPosition = -1;

	public DragAdapter(Context context, List<ChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
		}
		TextView textItem = (TextView) convertView.findViewById(R.id.text_item);
		View tvDelete = convertView.findViewById(R.id.tvDelete);
		textItem.setText(getItem(position).getName());
		tvDelete.setVisibility(canEdit ? View.VISIBLE : View.GONE);
		boolean hidden = (!isVisible && position == getCount() - 1) || position == holdPosition;
		convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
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

	/** 设置最后一个ITEM是否显示 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	/** 添加栏目到最后 */
	public void addItem(ChannelItem channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/** 设置要删除的位置 */
	public void setRemove(int position) {
		removePosition = position;
	}

	/** 删除setRemove设置的栏目 */
	public void remove() {
		channelList.remove(removePosition);
		removePosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * 拖动中的栏目从dragPosition移到dropPosition，其间的栏目依次后移或前移
	 */
	public void exchange(int dragPosition, int dropPosition) {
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
