/*
 * Shows and edits user settings: a description toggle, font size, push notifications, image disk
 * cache and a link to the about screen. initViews loads each control's current value from
 * SettingsUtil or CacheManager and wires listeners. Toggles persist immediately, while font, cache
 * and about rows route through onClick. The font picker and clear-cache dialog are built on first
 * use and kept in fields for reuse.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixnezo.project.base.BaseGreenActivity;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.SettingsUtil;
import com.ixnezo.project.util.FontSetUtil;
import com.ixnezo.ui.ActionSheetDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yjlc.yingshi.R;

public class SettingsActivity extends BaseGreenActivity {

    @Override
    protected View setContentLayoutView() {
        return getLayoutInflater().inflate(R.layout.activity_settings, null);
    }

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        CheckBox cbShowDesc = (CheckBox) findViewById(R.id.cbShowDesc);
        // The box is set before its listener is attached, so loading the stored value does not
        // write it back or send a broadcast.
        cbShowDesc.setChecked(SettingsUtil.getShowDesc(context));
        cbShowDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsUtil.setShowDesc(context, isChecked);
                // After saving the new value, this broadcasts so receivers registered for this
                // action can refresh how descriptions are shown.
                sendBroadcast(new Intent("action_yingyan_desc_change"));
            }
        });
        findViewById(R.id.layoutFont).setOnClickListener(this);
        tvFontSize = (TextView) findViewById(R.id.tvFontSize);
        tvFontSize.setText(SettingsUtil.getFontSetTitle(context));
        CheckBox cbNotify = (CheckBox) findViewById(R.id.cbNotify);
        cbNotify.setChecked(SettingsUtil.getNotify(context));
        cbNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The push service is resumed or stopped first, and the choice is then saved,
                    // so the stored flag follows the last toggle.
                    JPushInterface.resumePush(context);
                } else {
                    JPushInterface.stopPush(context);
                }
                SettingsUtil.setNotify(context, isChecked);
            }
        });

        findViewById(R.id.layoutClearCache).setOnClickListener(this);
        tvCacheSize = (TextView) findViewById(R.id.tvCacheSize);
        // The size is read once here and again only after a clear, so it does not track cache
        // growth while the screen is open.
        String cacheSize = CacheManager.getCacheSize(context);
        tvCacheSize.setText(cacheSize);

        findViewById(R.id.btnAbout).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    private TextView tvFontSize;
    private FontSetUtil fontSetUtil;

    private TextView tvCacheSize;
    private ActionSheetDialogUtil clearCacheDialog;

    @Override
    public void onClick(View v) {
        // The base class handler runs first, then only the three ids registered in initViews are
        // handled here; other ids fall through.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layoutFont:
                // The picker is built on the first tap and reused afterwards; its callback ignores
                // the size argument and re-reads the title from SettingsUtil instead.
                if (fontSetUtil == null) {
                    fontSetUtil = new FontSetUtil(context, new FontSetUtil.OnSizeSetListener() {
                        @Override
                        public void setFontSize(int size) {
                            tvFontSize.setText(SettingsUtil.getFontSetTitle(context));
                        }
                    });
                }
                fontSetUtil.showFontDialog();
                break;
            case R.id.layoutClearCache:
                showClearCacheDialog();
                break;
            case R.id.btnAbout:
                AboutActivity.startActivity(context);
                break;
        }
    }

    private void showClearCacheDialog() {
        // The content view and listeners are created once; the button handlers read the field,
        // which is assigned below before the dialog can be shown or clicked.
        if (clearCacheDialog == null) {
            View contentView = getLayoutInflater().inflate(R.layout.item_dialog_clear_cache, null);
            contentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCacheDialog.dismiss();
                }
            });
            contentView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the image loader's disk cache is cleared, and the size is then re-read
                    // so the row shows the value after clearing.
                    ImageLoader.getInstance().clearDiskCache();
                    String cacheSize = CacheManager.getCacheSize(context);
                    tvCacheSize.setText(cacheSize);
                    clearCacheDialog.dismiss();
                }
            });
            clearCacheDialog = new ActionSheetDialogUtil(context, contentView);
        }
        clearCacheDialog.show();
    }
}
