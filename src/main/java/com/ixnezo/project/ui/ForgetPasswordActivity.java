/*
 * Runs one screen in two modes, chosen by the boolean "isRegist" extra: registration when true,
 * password reset otherwise. The etPhone field takes a phone number or an e-mail address, and its
 * text watcher enables the code button only when the text validates as either. getSmsCode asks dao
 * for a code and, on success, starts the SmsButtonUtil countdown, which onDestroy cancels. regist
 * validates the input, then calls dao.findpwd with this activity as callback in registration mode,
 * or resetPassword otherwise. Either success path sets RESULT_OK and closes the screen.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.User;
import com.ixnezo.ui.SmsButtonUtil;
import com.ixnezo.util.StringUtil;
import com.yjlc.yingshi.R;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements RequestCallBack<User> {

    /**
     *忘记/注册
     *
     * @param context
     * @param isRegist 注册时为true
     */
    public static void startActivity(Context context, boolean isRegist) {
        // Plain launch: no result comes back to the caller, unlike startActivityForRegist.
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        intent.putExtra("isRegist", isRegist);
        context.startActivity(intent);
    }

    /**
     * 注册
     */
    public static void startActivityForRegist(Activity context, int requestCode) {
        // Always opens registration mode and reports back through onActivityResult with
        // requestCode. RESULT_OK is set only after a successful server response.
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        intent.putExtra("isRegist", true);
        context.startActivityForResult(intent, requestCode);
    }

    private EditText etPhone;
    private EditText etEmail;
    private EditText etSmsCode;
    private EditText etPassword;
    private Button btnGetSmsCode;
    private Button btnOk;
    private boolean isRegist;
    private SmsButtonUtil smsButtonUtil;

    @Override
    protected View setContentLayoutView() {
        return getLayoutInflater().inflate(R.layout.activity_forget_password, null);
    }

    @Override
    protected void initViews() {
        // Defaults to false, so a launch without the extra shows reset mode. It must be read
        // before bindViews, which branches on it.
        isRegist = getIntent().getBooleanExtra("isRegist", false);
        bindViews();
    }

    private void bindViews() {
        etPhone=(EditText) findViewById(R.id.etPhone);
        etEmail=(EditText) findViewById(R.id.etEmail);
        btnGetSmsCode=(Button) findViewById(R.id.btnGetSmsCode);
        btnGetSmsCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSmsCode();
            }
        });

        // the phone field accepts either a phone number or an e-mail address
        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked on every edit. For example, typing the last digit of a valid phone
                // number enables the button, and deleting one digit disables it again.
                if(StringUtil.isValidPhone(s.toString())||StringUtil.isValidEmail(s.toString()))
                    btnGetSmsCode.setEnabled(true);
                else
                    btnGetSmsCode.setEnabled(false);
            }
        });



        etSmsCode=(EditText) findViewById(R.id.etSmsCode);
        etPassword=(EditText) findViewById(R.id.etPassword);
        View layoutAgree=findViewById(R.id.layoutAgree);
        btnOk=(Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                regist();
            }
        });
        // SmsButtonUtil drives btnGetSmsCode's countdown texts. It must exist before getSmsCode's
        // success callback calls startCountDown.
        smsButtonUtil=new SmsButtonUtil(btnGetSmsCode);
        smsButtonUtil.setAfterText(getString(R.string.get_sms_code_again));
        smsButtonUtil.setCountDownText(getString(R.string.get_sms_code_again_countdown));
        if(isRegist) {
            tvTitle.setText("注册");
            TextView tvUserAgree=(TextView) findViewById(R.id.tvUserAgree);
            tvUserAgree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvUserAgree.getPaint().setAntiAlias(true);
            layoutAgree.setVisibility(View.VISIBLE);
            tvUserAgree.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WebViewActivity.startActivity(context, "用户协议", "http://portal.example/web/privacy.html");
                }
            });
            btnOk.setText(R.string.regist);
            CheckBox cbAgree=(CheckBox) findViewById(R.id.cbAgree);
            // Register stays disabled until the agreement box is ticked; the listener below keeps
            // the button in step with the box.
            btnOk.setEnabled(cbAgree.isChecked());
            cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    btnOk.setEnabled(isChecked);
                }
            });
        }
        else {
            // INVISIBLE rather than GONE keeps the agreement row's space in the layout.
            layoutAgree.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setActionBarDetail() {
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so it does not keep updating the button after the screen is
        // destroyed.
        smsButtonUtil.cancelCountDown();
        super.onDestroy();
    }

    private void getSmsCode() {
        String phone=etPhone.getText().toString();
        boolean isPhone=StringUtil.isValidPhone(phone);
        String mail=etPhone.getText().toString();
        boolean isMail=StringUtil.isValidEmail(phone);
        if(!isMail&&!isPhone) {
            showToast("请输入有效的手机号或邮箱");
            return;
        }
        // The address goes to dao only in its validated slot, with null in the other. The third
        // argument is 0 in registration mode and 1 in reset mode.
        dao.getSmsCode(isPhone?phone:null,isMail?mail:null,isRegist?0:1, new RequestCallBack<String>() {

            @Override
            public void start() {
            }

            @Override
            public void finish(NetResponse<String> result) {
                // The countdown starts only on success, so a failed request leaves the button
                // usable at once.
                if(result.netMsg.success){
                    smsButtonUtil.startCountDown();
                }
            }
        });
    }

    /**
     * Checks run in order: address, code, password and, when registering, the agreement box. The
     * first failure shows a toast and returns without any request.
     */
    private void regist() {
        String phone=etPhone.getText().toString();
        boolean isPhone=StringUtil.isValidPhone(phone);
        String mail=etPhone.getText().toString();
        boolean isMail=StringUtil.isValidEmail(phone);
        if(!isMail&&!isPhone) {
            showToast("请输入有效的手机号或邮箱");
            return;
        }
        String code=etSmsCode.getText().toString();
        if(TextUtils.isEmpty(code)) {
            showToast(R.string.error_sms_code_empty);
            return;
        }
        String password=etPassword.getText().toString();
        if(TextUtils.isEmpty(password)) {
            showToast(R.string.error_password_empty);
            return;
        }

        // Looked up again here rather than kept as a field. In reset mode the check is skipped
        // because isRegist is false.
        CheckBox cbAgree=(CheckBox) findViewById(R.id.cbAgree);
        if(isRegist&&!cbAgree.isChecked()) {
            showToast("请勾选用户协议");
            return;
        }
        // Registration goes through dao.findpwd with this activity as the User callback, handled
        // in finish below. Reset goes through resetPassword with its own String callback.
        if(isRegist)
            dao.findpwd(isPhone?phone:null, isMail?mail:null, password, code,isRegist, this);
        else
            resetPassword(isPhone?phone:null, isMail?mail:null, password, code);
    }

    private void resetPassword(String phone, String mail, String password,
                               String code) {
        // On success RESULT_OK is returned and the screen closes. On failure nothing here changes,
        // so the user can retry.
        dao.resetPwd(phone, mail, password, code, new RequestCallBack<String>() {

            @Override
            public void start() {
            }

            @Override
            public void finish(NetResponse<String> result) {
                if(result.netMsg.success){
                    setResult(RESULT_OK);
                    context.finish();
                }
            }
        });
    }

    @Override
    public void start() {
    }

    /**
     * Callback for the registration request made in regist. The finish() call inside resolves to
     * the no-argument Activity.finish(), not to this overload.
     */
    @Override
    public void finish(NetResponse<User> result) {
        if(result.netMsg.success) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
