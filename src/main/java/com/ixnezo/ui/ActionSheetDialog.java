/*
 * Builds a bottom action sheet with an optional title, rows in the order they were added and a
 * cancel row, shown through ActionSheetDialogUtil. builder() must run first, because it inflates
 * dialog_action_sheet and sets the title view, items layout and dialog that setTitle and show use.
 * addSheetItem only collects items; show turns them into rows, and each row closes the sheet
 * before calling its listener with its position.
 */
package com.ixnezo.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项列表: 标题, 若干选项和 "取消".
 * 
 * <pre>
 * new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show();
 * </pre>
 */
public class ActionSheetDialog {

	private Context context;
	private ActionSheetDialogUtil dialog;
	private TextView tvSheetTitle;
	private LinearLayout layoutSheetItems;
	private List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Calling builder again inflates a new view and dialog, while the items already added stay in
	 * the list.
	 */
	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
		tvSheetTitle = (TextView) view.findViewById(R.id.tvSheetTitle);
		layoutSheetItems = (LinearLayout) view.findViewById(R.id.layoutSheetItems);
		view.findViewById(R.id.tvSheetCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new ActionSheetDialogUtil(context, view);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		tvSheetTitle.setText(title);
		// A null or empty title hides the title row entirely.
		tvSheetTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItems.add(new SheetItem(text, color, listener));
		return this;
	}

	public void show() {
		float density = context.getResources().getDisplayMetrics().density;
		// Rows are rebuilt from sheetItems on every show, so clearing first keeps a second show
		// from doubling them.
		layoutSheetItems.removeAllViews();
		for (int i = 0; i < sheetItems.size(); i++) {
			final int which = i;
			final SheetItem item = sheetItems.get(i);
			TextView tvItem = new TextView(context);
			tvItem.setText(item.text);
			tvItem.setTextSize(18);
			tvItem.setTextColor(Color.parseColor(item.color.colorValue));
			tvItem.setGravity(Gravity.CENTER);
			tvItem.setBackgroundColor(Color.WHITE);
			// Row height is 48dp converted to pixels: at density 2.0 that is 96 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density));
			// 选项之间留 1px 的分隔线
			params.topMargin = 1;
			tvItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismiss comes first, so the sheet is already closing when the listener runs
					// with the row's index, for example 0 for the first item added.
					dialog.dismiss();
					item.listener.onClick(which);
				}
			});
			layoutSheetItems.addView(tvItem, params);
		}
		dialog.show();
	}

	/** 选项被点击, which 为选项的序号(从0开始, 按添加的顺序) */
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/** 选项文字颜色 */
	public enum SheetItemColor {
		Blue("#037BFF");

		private String colorValue;

		private SheetItemColor(String colorValue) {
			this.colorValue = colorValue;
		}
	}

	private static class SheetItem {
		String text;
		SheetItemColor color;
		OnSheetItemClickListener listener;

		SheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
			this.text = text;
			this.color = color;
			this.listener = listener;
		}
	}
}
