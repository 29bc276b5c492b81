/*
 * Binds ChannelItem names into item_channel cells and holds the list object it was given, so
 * addItem and remove change the caller's list too. Add and remove animations use two steps:
 * setVisible(false) hides the last cell while a new item animates in, and setRemove stores a
 * position that remove() deletes later.
 */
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
 * 其它栏目的适配器，也是用户栏目适配器DragAdapter的基类
 */
public class OtherAdapter extends BaseAdapter {
	protected Context context;
	/** 栏目列表 */
	protected List<ChannelItem> channelList;
	/** 最后一个ITEM是否显示，添加中的栏目在动画结束前不显示 */
	private boolean isVisible = true;
	/** 要删除的位置，动画结束时remove() */
	private int removePosition = -1;

	public OtherAdapter(Context context, List<ChannelItem> channelList) {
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
		// The position serves as the id, so an item's id changes when it moves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
		}
		TextView textItem = (TextView) convertView.findViewById(R.id.text_item);
		textItem.setText(getItem(position).getName());
		// Only the last cell can be hidden; for example, with 5 items and isVisible false,
		// position 4 is INVISIBLE and keeps its space in the grid.
		boolean hidden = !isVisible && position == getCount() - 1;
		convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return convertView;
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
}
