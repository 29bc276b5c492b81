/*
 * Shows a font-size dialog that is built on the first call and reused after that. The seek bar
 * saves each change through SettingsUtil at once and calls listener.setFontSize, so the OK button
 * only closes the dialog and nothing is undone on close.
 */
package com.ixnezo.project.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnezo.project.dao.SettingsUtil;
import com.yjlc.yingshi.R;

/**
 * 字体大小设置对话框: 拖动选择 0-4 档, 每次改变立即保存并通知 listener
 */
public class FontSetUtil {

	private Context context;
	private OnSizeSetListener listener;
	private AlertDialog dialog;
	private SeekBar seekBarFont;

	public FontSetUtil(Context context, OnSizeSetListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void showFontDialog() {
		if (dialog == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_font_set, null);
			final TextView tvFontTitle = (TextView) view.findViewById(R.id.tvFontTitle);
			seekBarFont = (SeekBar) view.findViewById(R.id.seekBarFont);
			seekBarFont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					SettingsUtil.setFont(context, progress);
					tvFontTitle.setText(SettingsUtil.getFontSetTitle(context));
					listener.setFontSize(progress);
				}
			});
			// The title is filled here as well because onProgressChanged runs only when the value
			// changes.
			tvFontTitle.setText(SettingsUtil.getFontSetTitle(context));
			dialog = new AlertDialog.Builder(context).setTitle("字体大小").setView(view).setPositiveButton("确定", null).create();
		}
		// Set on every show, before the dialog appears; when the stored value differs from the
		// bar, this fires onProgressChanged, which saves the same value again and notifies the
		// listener.
		seekBarFont.setProgress(SettingsUtil.getFontSet(context));
		dialog.show();
	}

	/** 字体档位改变, size 为 0-4 */
	public interface OnSizeSetListener {
		void setFontSize(int size);
	}
}
