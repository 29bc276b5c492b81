/*
 * Shows report reasons as a single-choice list of radio buttons, with the selection kept as a
 * position in the adapter rather than in the buttons.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.ReportBean;
import com.yjlc.yingshi.R;

public class ReportAdapter extends BaseSimpleAdapter<ReportBean> {
	/**
	 * Starts at 0, so the first reason is checked until setCurrentPos is called.
	 */
	private int currentPos;
	
	public ReportAdapter(Context context) {
		super(context);
	}
	
	public void setCurrentPos(int pos){
		currentPos = pos;
		// Rebinding all rows moves the checked state to the new position.
		notifyDataSetChanged();
	}

	public ReportBean getSelectBean(){
		return getItem(currentPos);
	}
	
	@Override
	protected BaseHolder<ReportBean> getHolder() {
		
		return new BaseHolder<ReportBean>() {
			private RadioButton radioLabel;
			@Override
			public void bindViews(View parentView) {
				radioLabel = (RadioButton) parentView.findViewById(R.id.radioLabel);
			}
			
			@Override
			public void bindData(ReportBean item,int position) {
				radioLabel.setText(item.title);
				radioLabel.setChecked(position == currentPos);
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_report;
	}

}
