/*
 * Shows the signed-in user's profile: it is drawn from the cached User first and then from the
 * network. Each editable row launches another screen with request codes 1 to 6, and
 * onActivityResult routes each result back to a label or a server update. Changing the avatar runs
 * a chain: show the local file, upload it, save the returned URL to the profile, then refresh.
 * Binding a third-party account goes through UMengUtils login, then dao.bindOther, then a full
 * reload so the bound labels update. userInfo holds the last User passed to bindData.
 */
package com.ixnezo.project.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseGreenActivity;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.util.UMengUtils;
import com.ixnezo.ui.ActionSheetDialog;
import com.ixnezo.util.LogOut;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yjlc.yingshi.R;

import java.io.File;

/**
 * 个人信息
 */
public class PersonInfoActivity extends BaseGreenActivity {

	private ImageView ivIconHeader;// 头像
	private TextView tvName, tvSign, tvEmail, tvPositionType;// 昵称，签名，邮箱，职位
	private User userInfo;// 用户实体
	private TextView tvBindPhone, tvBindWX, tvBindQQ, tvBindSina;// 第三方绑定状态
	private View layoutBindPhone, layoutBindWX, layoutBindQQ, layoutBindSina;// 第三方绑定布局

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.activity_person_info, null);
	}

	@Override
	protected void initViews() {
		tvName = (TextView) findViewById(R.id.tvNickName);
		tvSign = (TextView) findViewById(R.id.tvSign);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvPositionType = (TextView) findViewById(R.id.tvPositionType);
		ivIconHeader = (ImageView) findViewById(R.id.ivIconHeader);
		findViewById(R.id.btnLogout).setOnClickListener(this);
		tvBindPhone = (TextView) findViewById(R.id.tvBindPhone);
		tvBindWX = (TextView) findViewById(R.id.tvBindWX);
		tvBindQQ = (TextView) findViewById(R.id.tvBindQQ);
		tvBindSina = (TextView) findViewById(R.id.tvBindSina);
		layoutBindPhone = findViewById(R.id.layoutBindPhone);
		layoutBindWX = findViewById(R.id.layoutBindWX);
		layoutBindQQ = findViewById(R.id.layoutBindQQ);
		layoutBindSina = findViewById(R.id.layoutBindSina);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the switch dispatches by view id.
		super.onClick(v);
		// The request codes passed below (1 avatar, 2 name, 3 sign, 4 email, 5 job, 6 phone) must
		// match the cases in onActivityResult.
		switch (v.getId()) {
		case R.id.layoutUserHead:
			// 头像
			TakePhotoActivity
					.startActivityForSinglePhoto(context, 1, true);
			break;
		case R.id.layoutNickName:
			// 名称
			CustomerInputActivity.startActivityForSaveCustomer(context, CustomerInputActivity.TYPE_NICK_NAME,
					tvName.getText().toString(), 2);
			break;
		case R.id.layoutSign:
			// 签名
			CustomerInputActivity.startActivityForSaveCustomer(context, CustomerInputActivity.TYPE_SIGN,
					tvSign.getText().toString(), 3);
			break;
		case R.id.layoutModifyPassword:
			// 修改密码
			ModifyPasswordActivity.startActivity(context);
			break;
		case R.id.layoutEmail:
			// 邮箱
			CustomerInputActivity.startActivityForSaveCustomer(context, CustomerInputActivity.TYPE_EMAIL,
					tvEmail.getText().toString(), 4);
			break;
		case R.id.layoutPositionType:
			// 职业
			SelectPositionTypeActivity.startActivityForResult(context, 5,
					SelectPositionTypeActivity.TYPE_POSITION);
			break;
		// Request code 6 has no data to read back; a successful bind only triggers a full profile
		// reload.
		case R.id.layoutBindPhone:
			// 绑定手机号
			BindPhoneActivity.startActivity(context, 6);
			break;
		// All three bind rows share otherLoginListener, which learns the platform from the
		// platName argument.
		case R.id.layoutBindWX:
			// 绑定微信
			UMengUtils.login(context, SHARE_MEDIA.WEIXIN, otherLoginListener);
			break;
		case R.id.layoutBindQQ:
			// 绑定QQ
			UMengUtils.login(context, SHARE_MEDIA.QQ, otherLoginListener);
			break;
		case R.id.layoutBindSina:
			// 绑定新浪微博
			UMengUtils.login(context, SHARE_MEDIA.SINA, otherLoginListener);
			break;
		case R.id.btnLogout:
			// 注销登录
			new ActionSheetDialog(context).builder()
					.setTitle("确定要注销登陆").addSheetItem("确定", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									// Clearing the stored account id is the whole local logout;
									// the screen then closes without opening another one.
									dao.clearAccountId();
									finish();
								}
							}).show();
			break;
		default:
			break;
		}
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, PersonInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker or input screen leaves the labels
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The avatar is shown from the local file at once, before any upload. If that display
			// throws, the exception is only printed and the upload still runs.
			case 1:
				// 头像
				String headPath = TakePhotoActivity.getDataPath(data);
				try {
					// 本地加载头像
					ImageLoader.getInstance().displayImage(
							Uri.fromFile(new File(headPath)).toString(),
							ivIconHeader, CacheManager.getUserHeaderDisplay());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 上传图片
				uploadImg(headPath);
				break;
			// Name, sign and email only update the label here; this class sends no request for
			// them.
			case 2:
				// 用户名称
				String name = CustomerInputActivity.getDataForResult(data);
				tvName.setText(name);
				break;
			case 3:
				// 签名
				String sign = CustomerInputActivity.getDataForResult(data);
				tvSign.setText(sign);
				break;
			case 4:
				// 邮箱
				String mail = CustomerInputActivity.getDataForResult(data);
				tvEmail.setText(mail);
				break;
			// Job is the only edited field that is saved from this class, through saveJob.
			case 5:
				// 职位
				String job = SelectPositionTypeActivity.getDataForResult(data);
				tvPositionType.setText(job);
				saveJob(job);
				break;
			case 6:
				// 绑定手机
				getNetData();
				break;
			default:
				break;
			}
		}
		// umeng 第三方回调
		UMengUtils.onSSOActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存职位
	 * 
	 * @param job
	 */
	private void saveJob(String job) {
		// Only the fifth argument carries a value, the job. On success the user info is fetched
		// again with no callback, so this screen's views are not rebound from that fetch.
		dao.modifyUserInfo(null, null, null, null, job,
				new RequestCallBack<String>() {

					@Override
					public void start() {
					}

					@Override
					public void finish(NetResponse<String> result) {
						if (result.netMsg.success) {
							dao.getUserInfo(null);
						}
					}
				});
	}

	/**
	 * 上传图片
	 * 
	 * @param img
	 */
	private void uploadImg(String img) {
		// On success, content holds the uploaded image URL, which updateHeadUrl then saves. On
		// failure the chain stops with nothing shown.
		dao.uploadImg(img, 1, new RequestCallBack<String>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<String> result) {
				if (result.netMsg.success) {
					String imgNetUrl = result.content;
					updateHeadUrl(imgNetUrl);
				}
			}
		});
	}

	/**
	 * 更新用户头像
	 * 
	 * @param imgNetUrl
	 */
	private void updateHeadUrl(String imgNetUrl) {
		// The URL goes in the third argument, and the other fields are passed as null. The profile
		// is refreshed only after the server accepts it.
		dao.modifyUserInfo(null, null, imgNetUrl, null, null,
				new RequestCallBack<String>() {

					@Override
					public void start() {
					}

					@Override
					public void finish(NetResponse<String> result) {
						if (result.netMsg.success) {
							updateUserInfo();
						}
					}
				});
	}

	/**
	 * 更新 用户信息
	 */
	private void updateUserInfo() {
		dao.getUserInfo(null);
	}

	@Override
	protected void initData() {
		// Shows the cached profile first and then asks the network; both paths go through
		// bindData.
		getData();
	}

	/**
	 * 先显示缓存，再获取网络数据
	 */
	private void getData() {
		User cache = dao.getUserInfoCache();
		if (cache != null) {
			bindData(cache);
		}
		getNetData();
	}

	private void getNetData() {
		dao.getUserInfo(new RequestCallBack<User>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<User> result) {
				if (result.netMsg.success) {
					// content may be null; bindData ignores it.
					bindData(result.content);
				}
			}
		});
	}

	/**
	 * 绑定数据到控件上
	 * 
	 * @param item
	 */
	private void bindData(User item) {
		// A null User leaves every view and userInfo as they were.
		if (item != null) {
			userInfo = item;
			// 头像
			ImageLoader.getInstance().displayImage(item.photoUrl, ivIconHeader,
					CacheManager.getUserHeaderDisplay());
			// 名称
			tvName.setText(item.userName);
			// 签名
			if (!TextUtils.isEmpty(item.sign))
				tvSign.setText(item.sign);
			// 邮箱
			tvEmail.setText(item.mail);
			// 职位
			tvPositionType.setText(item.job);
			// 绑定手机
			if (TextUtils.isEmpty(item.loginNo)) {
				tvBindPhone.setText("未绑定");
				layoutBindPhone.setClickable(true);
			} else {
				tvBindPhone.setText("已绑定");
				layoutBindPhone.setClickable(false);
			}
			// 绑定微信
			if (TextUtils.isEmpty(item.wxUsid)) {
				tvBindWX.setText("未绑定");
				layoutBindWX.setClickable(true);
			} else {
				tvBindWX.setText("已绑定");
				layoutBindWX.setClickable(false);
			}
			// 绑定QQ
			if (TextUtils.isEmpty(item.qqUsid)) {
				layoutBindQQ.setClickable(true);
				tvBindQQ.setText("未绑定");
			} else {
				tvBindQQ.setText("已绑定");
				layoutBindQQ.setClickable(false);
			}
			// 绑定新浪微博
			if (TextUtils.isEmpty(item.wbUsid)) {
				tvBindSina.setText("未绑定");
				layoutBindSina.setClickable(true);
			} else {
				tvBindSina.setText("已绑定");
				layoutBindSina.setClickable(false);
			}
		}
	}

	/**
	 * 第三方登陆
	 */
	private UMengUtils.OnLoginOtherListener otherLoginListener = new UMengUtils.OnLoginOtherListener() {
		@Override
		public void onLoginOtherStart(String platName) {

		}

		// A failed third-party login is only logged. On success, the platform name, uid, user name
		// and icon are sent to bindOther, and the profile is reloaded only when the server accepts
		// the bind.
		@Override
		public void onLoginOtherFinish(boolean success, String uid,
				String userName, String userIcon, String platName) {
			LogOut.d("onLoginOtherFinish", "success:" + success + ",uid:"
					+ uid + ",userName:" + userName + ",userIcon:" + userIcon
					+ ",platName:" + platName);
			if (success) {
				dao.bindOther(platName, uid, userName, userIcon,
						new RequestCallBack<String>() {

							@Override
							public void start() {

							}

							@Override
							public void finish(NetResponse<String> result) {
								if (result.netMsg.success) {
									getNetData();
								}
							}
						});
			}
		}

	};
}
