/*
 * Lets the user sign in with an account and password, or through a WeChat, Sina or QQ account via
 * UMengUtils. initViews wires every button: the login button runs login(), which validates the
 * input before calling dao.login. Each social button starts UMengUtils.login with the shared
 * otherLoginListener, which turns the platform name into a numeric login type and calls
 * dao.loginOther. Both paths end in onLoginSuccess, which returns RESULT_OK to the caller.
 * onActivityResult closes this screen when registration reports success, and it passes every
 * result on to UMengUtils.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.dao.IntentDao;
import com.ixnezo.project.util.UMengUtils;
import com.ixnezo.project.util.UMengUtils.OnLoginOtherListener;
import com.ixnezo.util.LogOut;
import com.ixnezo.util.StringUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yjlc.yingshi.R;

public class LoginActivity extends BaseActivity {

	private EditText etPhone, etPassword;
	private Button btnLogin;
	private TextView tvForgetPassword ,tvRegist;

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.activity_login, null);
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Use this variant when the caller needs the outcome: onLoginSuccess sets RESULT_OK, which
	 * reaches the caller's onActivityResult with the given requestCode.
	 */
	public static void startActivityForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initViews() {
		etPhone = (EditText) findViewById(R.id.etPhone);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);
		tvForgetPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentDao.openForgetPassword(context);
			}
		});
		tvRegist=(TextView) findViewById(R.id.tvRegist);
		tvRegist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPasswordActivity.startActivityForRegist(context, 1);
			}
		});
		
		// 第三方登录
		UMengUtils.initPlatforms(context);
		// initPlatforms above runs before any social button gets a listener, so setup is done
		// before the first tap.
		findViewById(R.id.btnLoginOther0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengUtils.login(context, SHARE_MEDIA.WEIXIN, otherLoginListener);
			}
		});
		findViewById(R.id.btnLoginOther1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengUtils.login(context, SHARE_MEDIA.SINA, otherLoginListener);
			}
		});
		findViewById(R.id.btnLoginOther2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengUtils.login(context, SHARE_MEDIA.QQ, otherLoginListener);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 1 is the value the register link passes to startActivityForRegist. A
			// successful result there ends this screen with RESULT_OK, just as a normal login
			// does.
			case 1:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
		// Runs for every request and result code, including the ones handled above, so UMengUtils
		// sees them all.
		UMengUtils.onSSOActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setActionBarDetail() {

	}

	/**
	 * 第三方登录回调
	 */
	private OnLoginOtherListener otherLoginListener = new OnLoginOtherListener() {

		@Override
		public void onLoginOtherStart(String platName) {
		}

		@Override
		public void onLoginOtherFinish(boolean success, String uid, String userName, String userIcon, String platName) {
			LogOut.d("onLoginOtherFinish", "success:" + success + ",uid:" + uid + ",userName:" + userName + ",userIcon:" + userIcon + ",platName:" + platName);
			if (success) {
				// Maps the platform name to a login type, ignoring case: qq gives 2, weixin gives
				// 3 and sina gives 4. Any other name keeps the starting value 2. For example,
				// "Sina" gives 4.
				int loginType = 2;
				if ("qq".equalsIgnoreCase(platName)) {
					loginType = 2;
				} else if ("sina".equalsIgnoreCase(platName)) {
					loginType = 4;
				} else if ("weixin".equalsIgnoreCase(platName)) {
					loginType = 3;
				}
				dao.loginOther(uid, loginType, userName, userIcon, new RequestCallBack<User>() {

					@Override
					public void start() {
					}

					@Override
					public void finish(NetResponse<User> result) {
						// A failed server login is not handled here, so the screen stays open.
						if (result.netMsg.success) {
							onLoginSuccess();
						}
					}
				});
			}
		}
	};

	/**
	 * 登录
	 */
	private void login() {
		String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("账号不能为空");
			return;
		}
		// The account field accepts either format and is rejected only if it fails both checks. An
		// email address therefore passes even though it is not a phone number.
		if (!StringUtil.isValidPhone(phone) && !StringUtil.isValidEmail(phone)) {
			showToast("请输入有效的手机号或邮箱");
			return;
		}
		// Unlike the account, the password is only checked for emptiness. Neither field is
		// trimmed.
		String password = etPassword.getText().toString();
		if (TextUtils.isEmpty(password)) {
			showToast(R.string.error_password_empty);
			return;
		}

		dao.login(phone, password, new RequestCallBack<User>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<User> result) {
				if (result.netMsg.success) {
					onLoginSuccess();
				}
			}
		});
	}

	/********* 登录成功 ********/
	private void onLoginSuccess() {
		// RESULT_OK tells a caller that used startActivityForResult that the login succeeded.
		setResult(RESULT_OK);
		context.finish();
	}

}
