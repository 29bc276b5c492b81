/*
 * Lets the user bind a phone number. One button asks the server for an SMS code for the typed
 * number, and the other checks phone, code and password and sends them through the inherited dao.
 * The activity itself is the callback for the bind request, so finish(NetResponse) decides the
 * outcome, while the SMS request uses its own anonymous callback. smsButtonUtil is built in
 * initViews, drives the code button's countdown and is cancelled in onDestroy.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.ui.SmsButtonUtil;
import com.ixnezo.util.StringUtil;
import com.yjlc.yingshi.R;

/**
 * 绑定手机号: 手机号, 验证码和登录密码; 绑定成功后以RESULT_OK关闭
 */
public class BindPhoneActivity extends BaseActivity implements RequestCallBack<String> {

	private EditText etPhone;
	private EditText etSmsCode;
	private EditText etPassword;
	private Button btnGetSmsCode;
	private SmsButtonUtil smsButtonUtil;

	/**
	 * Started for a result, so the caller learns of a successful bind through RESULT_OK in its
	 * onActivityResult under the same requestCode.
	 */
	public static void startActivity(Activity context, int requestCode) {
		Intent intent = new Intent(context, BindPhoneActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.activity_bind_phone, null);
	}

	@Override
	protected void setActionBarDetail() {
		tvTitle.setText(R.string.title_bind_phone);
	}

	@Override
	protected void initViews() {
		etPhone = (EditText) findViewById(R.id.etPhone);
		etSmsCode = (EditText) findViewById(R.id.etSmsCode);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnGetSmsCode = (Button) findViewById(R.id.btnGetSmsCode);
		btnGetSmsCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSmsCode();
			}
		});
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindPhone();
			}
		});
		// Built only after btnGetSmsCode is found, because getSmsCode and onDestroy both use it;
		// the two strings are given to it for the button text after and during the countdown.
		smsButtonUtil = new SmsButtonUtil(btnGetSmsCode);
		smsButtonUtil.setAfterText(getString(R.string.get_sms_code_again));
		smsButtonUtil.setCountDownText(getString(R.string.get_sms_code_again_countdown));
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onDestroy() {
		// Cancelled before super.onDestroy so no countdown outlives the activity.
		smsButtonUtil.cancelCountDown();
		super.onDestroy();
	}

	private void getSmsCode() {
		String phone = etPhone.getText().toString();
		if (!StringUtil.isValidPhone(phone)) {
			showToast("请输入有效的手机号");
			return;
		}
		// 0: 新号码的验证码(同注册); 发送成功才开始倒计时
		dao.getSmsCode(phone, null, 0, new RequestCallBack<String>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<String> result) {
				if (result.netMsg.success) {
					smsButtonUtil.startCountDown();
				}
			}
		});
	}

	/**
	 * 依次检查手机号, 验证码, 密码, 第一个不合格的提示后停止
	 */
	private void bindPhone() {
		String phone = etPhone.getText().toString();
		if (!StringUtil.isValidPhone(phone)) {
			showToast("请输入有效的手机号");
			return;
		}
		String code = etSmsCode.getText().toString();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.error_sms_code_empty);
			return;
		}
		String password = etPassword.getText().toString();
		if (TextUtils.isEmpty(password)) {
			showToast(R.string.error_password_empty);
			return;
		}
		// The argument order is phone, password, code, which differs from the order of the checks
		// above; the reply arrives in finish(NetResponse) below.
		dao.bindPhone(phone, password, code, this);
	}

	@Override
	public void start() {
	}

	@Override
	public void finish(NetResponse<String> result) {
		// 失败时留在本界面, 输入保留
		if (result.netMsg.success) {
			setResult(RESULT_OK);
			// This no-argument finish is the Activity method, not the finish(NetResponse) callback
			// it is called from.
			finish();
		}
	}
}
