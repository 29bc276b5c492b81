/*
 * Edits one text value whose kind comes from the type extra. initData fills the field with the
 * content extra and sets the title, hint, length limit and, for some types, multi-line or numeric
 * input. Saving rejects empty text, checks the email format for the email type and checks for
 * emoji for every other type. With saveNet true the value goes through modifyUserInfo, the cached
 * profile is refreshed and the activity returns; with saveNet false it returns at once. Either way
 * the text comes back as the result extra, which getDataForResult reads.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.util.EmojiFilter;
import com.ixnezo.util.StringUtil;
import com.yjlc.yingshi.R;

/**
 * 编辑个人资料界面（昵称，个性签名）
 */
public class CustomerInputActivity extends BaseActivity {
	private int type;//0-昵称 1-个性签名
	/**
	 * Values of the type extra; each selects a branch in initData for title, hint and length
	 * limit, and 0 to 2 also select which modifyUserInfo argument save fills.
	 */
	public static final int TYPE_NICK_NAME = 0;//0-昵称 1-个性签名
	public static final int TYPE_SIGN = 1;//0-昵称 1-个性签名
	public static final int TYPE_EMAIL = 2;
	public static final int TYPE_AUTH_PERSON_NAME = 3;//个人认证-姓名
	public static final int TYPE_AUTH_PERSON_DEGREE = 4;//个人认证-学位
	public static final int TYPE_AUTH_PERSON_TITLES = 5;//个人认证-职称
	public static final int TYPE_AUTH_PERSON_MAJOR = 6;//个人认证-专业
	public static final int TYPE_AUTH_COMPANY_NAME = 7;//公司认证-公司名
	public static final int TYPE_AUTH_COMPANY_COUNT = 8;//公司认证-公司规模
	public static final int TYPE_AUTH_COMPANY_MAJOR = 9;//公司认证-公司专业
	public static final int TYPE_AUTH_COMPANY_MAJOR_DESC = 10;//公司认证-公司专业描述
	public static final int TYPE_AUTH_PERSON_CARID = 11;//个人认证-专长和兴趣
	private String content;
	private EditText etInput;
	private boolean saveNet;//true-直接保存到网络，false-不保存到网络仅仅返回当前信息
	
	@Override
	protected View setContentLayoutView() {
		return this.getLayoutInflater().inflate(R.layout.activity_customer_input,null);
	}

	@Override
	protected void initViews() {
		etInput=(EditText) findViewById(R.id.etInput);
	}

	@Override
	protected void initData() {
		// A missing type extra falls back to the nickname setup; a type outside 0 to 11 keeps the
		// layout's default title, hint and filters.
		type=getIntent().getIntExtra("type", TYPE_NICK_NAME);
		content=getIntent().getStringExtra("content");
		saveNet=getIntent().getBooleanExtra("saveNet", false);
		etInput.setText(content);
		switch (type) {
		case TYPE_NICK_NAME:
			tvTitle.setText("修改昵称");
			etInput.setHint("请输入昵称");
			// setFilters replaces any filters already set, so each branch leaves exactly one
			// length limit; here a nickname is capped at 10 characters.
			etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
			break;
		case TYPE_SIGN:
			tvTitle.setText("修改签名");
			etInput.setHint("请输入个性签名");
			etInput.setSingleLine(false);
			etInput.setMinLines(2);
			etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
			break;
		case TYPE_EMAIL:
			tvTitle.setText("修改邮箱");
			etInput.setHint("请输入邮箱");
			etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(40)});
			break;
		case TYPE_AUTH_PERSON_NAME:
			tvTitle.setText("姓名");
			etInput.setHint("请输入您的姓名");
			etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
			break;
		case TYPE_AUTH_PERSON_DEGREE:
			tvTitle.setText("学位");
			etInput.setHint("请输入您的学位");
			etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
			break;
		case TYPE_AUTH_PERSON_TITLES:
			tvTitle.setText("职称");
			etInput.setHint("请输入您的职称");
			etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
			break;
		case TYPE_AUTH_PERSON_MAJOR:
			tvTitle.setText("专业");
			etInput.setHint("请输入您的专业");
			etInput.setSingleLine(false);
			etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
			break;
		case TYPE_AUTH_COMPANY_NAME:
			tvTitle.setText("企业名称");
			etInput.setHint("请输入企业名称");
			etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
			break;
		case TYPE_AUTH_COMPANY_COUNT:
			tvTitle.setText("规模人数");
			etInput.setHint("请输入企业人数");
			// Numeric keyboard, limited to 8 characters.
			etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
			break;
		case TYPE_AUTH_COMPANY_MAJOR:
			tvTitle.setText("所属行业");
			etInput.setHint("请输入企业所属行业");
			etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
			break;
		case TYPE_AUTH_COMPANY_MAJOR_DESC:
			tvTitle.setText("企业介绍");
			etInput.setHint("请输入企业介绍");
			etInput.setSingleLine(false);
			etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
			break;
		case TYPE_AUTH_PERSON_CARID:
			tvTitle.setText("专长&兴趣");
			etInput.setHint("请输入您的专长和兴趣");
			etInput.setSingleLine(false);
			etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Puts saveNet true, so the value is saved to the server before the result is returned.
	 */
	public static void startActivityForSaveCustomer(Activity context,int type,String content,int requestCode){
		Intent intent=new Intent(context,CustomerInputActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("content", content);
		intent.putExtra("saveNet", true);
		context.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Unlike the Activity overload, this one puts no saveNet extra, so initData reads false and
	 * the value is returned without any network call.
	 */
	public static void startActivityForSaveCustomer(Fragment fragment,int type,String content,int requestCode){
		Intent intent=new Intent(fragment.getActivity(),CustomerInputActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("content", content);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Returns null when data is null, because the call throws and the exception is swallowed, and
	 * also when no result extra is present.
	 */
	public static String getDataForResult(Intent data){
		String result=null;
		try {
			result= data.getStringExtra("result");
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void setActionBarDetail() {
		btnRightText.setText("保存");
		btnRightText.setVisibility(View.VISIBLE);
		btnRightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String inputStr=etInput.getText().toString();
				if(TextUtils.isEmpty(inputStr)){
					showToast("您还没有输入内容哦");
				}else{
					// Email input skips the emoji check, and every other type skips the email
					// check.
					if(type==TYPE_EMAIL){
						boolean validEmail = StringUtil.isValidEmail(inputStr);
						if(!validEmail){
							showToast("请输入正确的邮箱地址");
							return;
						}
					}else{
						if (EmojiFilter.containsEmoji(inputStr)) {
							showToast("暂不支持表情和特殊字符哦~");
							return;
						} 
					}
					
					if(saveNet){//直接保存到网络才保存
						save(inputStr);
					}else{
						onSaveSuccess();
					}
				}
			}
		});
	}
	
	private void save(String str){
		// Only the argument matching type 0, 1 or 2 is filled; for any other type all three stay
		// null.
		String nickname=null,signature=null,email=null;
		switch (type) {
		case TYPE_NICK_NAME:
			nickname=str;
			break;
		case TYPE_SIGN:
			signature=str;
			break;
		case TYPE_EMAIL:
			email=str;
			break;
		default:
			break;
		}
		dao.modifyUserInfo(nickname, signature, null, email, null,new RequestCallBack<String>() {
			
			@Override
			public void start() {
				
			}
			
			@Override
			public void finish(NetResponse<String> result) {
				// On failure nothing happens and the screen stays open.
				if(result.netMsg.success){
					dao.getUserInfo(null);//更新本地的用户资料缓存
					onSaveSuccess();
				}
			}
		});
	}
	
	private void onSaveSuccess(){
		// Reads the field again instead of taking the checked string; the two match unless the
		// text is edited while the request runs.
		String result=etInput.getText().toString();
		Intent intent=new Intent();
		intent.putExtra("result", result);
		setResult(RESULT_OK, intent);
		finish();
		
	}
	
	@Override
	public void finish() {
		// Hides the keyboard on every finish call, including the one made by onSaveSuccess.
		hideSoftInput(tvTitle);
		super.finish();
	}
}
