/*
 * Changes the password once the user has entered the old password and the new one twice.
 * setActionBarDetail turns the right action-bar button into a save button that runs
 * modifyPassword. modifyPassword checks the fields in order and stops at the first problem with a
 * toast. The activity is its own RequestCallBack, so dao.modifypwd reports back through start and
 * finish(NetResponse).
 */
package com.ixnezo.project.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.yjlc.yingshi.R;

public class ModifyPasswordActivity extends BaseActivity implements RequestCallBack<String> {

	private EditText etPassword, etPasswordNew, etPasswordNewRepeat;
	
	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.activity_modify_password, null);
	}
	
	@Override
	protected void initViews() {
		bindViews();
	}
	
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ModifyPasswordActivity.class);
		context.startActivity(intent);
	}
	
	private void bindViews() {
		etPassword = (EditText) findViewById(R.id.etPasswordOld);
		etPasswordNew = (EditText) findViewById(R.id.etPasswordNew);
		etPasswordNewRepeat = (EditText) findViewById(R.id.etPasswordNewRepeat);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setActionBarDetail() {
		btnRightText.setText("保存");
		btnRightText.setVisibility(View.VISIBLE);
		btnRightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyPassword();
			}
		});
	}

	/**
	 * 修改密码
	 */
	private void modifyPassword() {
		// Each field is trimmed before it is checked. Input made only of spaces counts as empty,
		// and surrounding spaces are never sent.
		String password = etPassword.getText().toString().trim();
		if(TextUtils.isEmpty(password)) {
			showToast(R.string.error_password_old_empty);
			return;
		}
		String passwordNew = etPasswordNew.getText().toString().trim();
		if(TextUtils.isEmpty(passwordNew)) {
			showToast(R.string.error_password_new_empty);
			return;
		}
		String passwordNewRepeat = etPasswordNewRepeat.getText().toString().trim();
		if(TextUtils.isEmpty(passwordNewRepeat)) {
			showToast(R.string.error_password_repeat_empty);
			return;
		}
		// The comparison happens after trimming, so "abc " and "abc" count as a match.
		if(!passwordNew.equals(passwordNewRepeat)) {
			showToast(R.string.error_password_repeat);
			return;
		}
		dao.modifypwd(password, passwordNew, this);
	}
	
	@Override
	public void start() {
	}

	@Override
	public void finish(NetResponse<String> result) {
		if(result.netMsg.success) {
			setResult(RESULT_OK);
			// This no-argument call is Activity.finish, which closes the screen. It is not the
			// callback overload it sits inside.
			finish();
		}
	}
}
