/*
 * Shows the account page: a login panel or the cached user's header, an unread-message badge, the
 * app version, and buttons that open account, mail, settings and update screens. After the view is
 * bound, onResume and a self-reposting one-second runnable both call getUserInfo. getUserInfo
 * reads the cached user and, when one is present, fires the message-count and auth-status
 * requests, so those requests repeat every second while a user is cached. The support email comes
 * first from the config cache and then from the network. authStatus, set by the latest auth
 * request, decides what btnReg does. Third-party login results reach otherLoginListener, which
 * logs in through dao and repaints via getUserInfo.
 */
package com.ixnezo.project.ui.fragment;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseFragment;
import com.ixnezo.project.bean.SysConfig;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.AuthRegActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.MyCollectionActivity;
import com.ixnezo.project.ui.MyCommentActivity;
import com.ixnezo.project.ui.MyMessgesActivity;
import com.ixnezo.project.ui.PersonInfoActivity;
import com.ixnezo.project.ui.SettingsActivity;
import com.ixnezo.project.ui.SuggestActivity;
import com.ixnezo.project.util.UMengUtils;
import com.ixnezo.util.LogOut;
import com.ixnezo.util.SystemAction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yjlc.yingshi.R;

public class MeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Each call returns a new fragment with no arguments set.
	 */
	public static MeFragment getInstance() {
		return new MeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, container, false);

		// The cache is read first so email has a value before the network answers; getSysConfig
		// may then replace it, but only with a non-null email.
		getSysConfigCache();
		getSysConfig();

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);

		// onResume refreshes once, so polling starts one second later. The runnable
		// reposts itself, so the loop only ends when onDetach removes it; a recreated view
		// replaces the running loop instead of starting a second one.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000);
	}

	@Override
	public void onDetach() {
		handler.removeCallbacks(runnable);
		super.onDetach();
	}

	/**
	 * Recipient for the btnPublish mail; it stays null if neither the cache nor the network
	 * supplies one, and onClick then falls back to a fixed address.
	 */
	private String email;

	/**
	 * 获取系统配置
	 */
	private void getSysConfig() {
		dao.getSystemInfo(new RequestCallBack<SysConfig>() {

			@Override
			public void start() {

			}

			@Override
			public void finish(NetResponse<SysConfig> result) {
				// A failed request or null content leaves the cached email in place.
				if (result.netMsg.success && result.content != null) {
					if (result.content.email != null) {
						email = result.content.email;
					}
				}
			}
		});
	}

	/**
	 * 获取系统配置CACHE
	 */
	private void getSysConfigCache() {
		SysConfig config = dao.getSystemInfoCache();
		if (config != null) {
			email = config.email;
		}
	}

	/**
	 * 获取消息数
	 */
	private void getUserMessageCount() {
		// Without an account id no request is sent and the badge keeps its current state;
		// getUserInfo hides it itself when no user is cached.
		if (!TextUtils.isEmpty(dao.getAccountid())) {
			dao.getMessageNum(new RequestCallBack<Integer>() {

				@Override
				public void start() {
				}

				@Override
				public void finish(NetResponse<Integer> result) {
					if (result.netMsg.success) {
						Integer count = result.content;
						// For example, a count of 3 shows "3"; 0 or null hides the badge, and a
						// failed response leaves it unchanged.
						if (count != null && count > 0) {
							tvMessageCount.setVisibility(View.VISIBLE);
							tvMessageCount.setText("" + count);
						} else {
							tvMessageCount.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}

	/**
	 * Last auth status from the server; it stays 0 until a request succeeds. onClick blocks btnReg
	 * for 3 and 4 and otherwise passes this value to AuthRegActivity.
	 */
	private int authStatus;

	/**
	 * 获取用户认证状态(是否是认证过的用户)
	 */
	private void getUserAuthStatus() {
		// Two independent requests: the first only stores authStatus for onClick, and the second
		// only toggles tvHasReg from the user's isAuth, so the badge and the stored status can
		// come from different answers.
		dao.getUserAuthStatus(new RequestCallBack<Integer>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<Integer> result) {
				if (result.netMsg.success && result.content != null) {
					authStatus = result.content;
				}
			}
		});
		dao.getUserInfoStatus(new RequestCallBack<User>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<User> result) {
				if (result.netMsg.success && result.content != null) {
					int isAuth = result.content.isAuth;
					// isAuth 1 or 2 shows tvHasReg; any other value hides it.
					if (isAuth == 1 || isAuth == 2) {
						tvHasReg.setVisibility(View.VISIBLE);
					} else {
						tvHasReg.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	// 每秒刷新一次用户信息
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The cached user is read on each tick, so a login or logout made elsewhere shows
			// within about a second; while a user is cached, each tick also fires the two status
			// requests.
			getUserInfo();
			handler.postDelayed(runnable, 1000);
		}
	};

	/**
	 * 获取用户登录信息
	 */
	private void getUserInfo() {
		User bean = dao.getCacheUser();
		// Login state here comes from the cached user's userId, while checkLogin and
		// getUserMessageCount use dao.getAccountid.
		if (bean == null || TextUtils.isEmpty(bean.userId)) {
			layoutLogin.setVisibility(View.VISIBLE);
			layoutHeader.setVisibility(View.GONE);
			tvMessageCount.setVisibility(View.GONE);
		} else {
			layoutHeader.setVisibility(View.VISIBLE);
			layoutLogin.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(bean.photoUrl,
					ivUserHeader, CacheManager.getUserHeaderDisplay());
			tvName.setText(bean.userName);
			if (TextUtils.isEmpty(bean.sign)) {
				// An empty or null sign shows the fixed placeholder text instead of a blank line.
				tvDesc.setText("这个人很懒,什么都没留下");
			} else {
				tvDesc.setText(bean.sign);
			}
			getUserMessageCount();
			getUserAuthStatus();
		}

	}

	private View layoutLogin;
	private View layoutHeader;

	private ImageView ivUserHeader;
	private TextView tvName;
	private TextView tvDesc;
	private View tvHasReg;
	private TextView tvMessageCount;

	private TextView tvVersion;

	private void bindViews(View view) {
		layoutLogin = view.findViewById(R.id.layoutLogin);
		layoutHeader = view.findViewById(R.id.layoutHeader);
		ivUserHeader = (ImageView) view.findViewById(R.id.ivUserHeader);
		tvHasReg = view.findViewById(R.id.tvHasReg);
		tvName = (TextView) view.findViewById(R.id.tvName);
		tvDesc = (TextView) view.findViewById(R.id.tvDesc);
		tvMessageCount = (TextView) view.findViewById(R.id.tvMessageCount);
		tvVersion = (TextView) view.findViewById(R.id.tvVersion);
		try {
			// Shows "V" plus versionName, so "2.1" gives "V2.1"; any lookup failure is only
			// printed, and the layout's own text stays.
			PackageInfo info = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			tvVersion.setText("V" + info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ivUserHeader.setOnClickListener(this);
		view.findViewById(R.id.btnLoginOther0_0).setOnClickListener(this);
		view.findViewById(R.id.btnLoginOther0).setOnClickListener(this);
		view.findViewById(R.id.btnLoginOther1).setOnClickListener(this);
		view.findViewById(R.id.btnLoginOther2).setOnClickListener(this);
		view.findViewById(R.id.btnCollect).setOnClickListener(this);
		view.findViewById(R.id.btnReg).setOnClickListener(this);
		view.findViewById(R.id.btnSetting).setOnClickListener(this);
		view.findViewById(R.id.layoutMyMessage).setOnClickListener(this);
		view.findViewById(R.id.btnMyComment).setOnClickListener(this);
		view.findViewById(R.id.btnPublish).setOnClickListener(this);
		view.findViewById(R.id.btnSuggent).setOnClickListener(this);
		view.findViewById(R.id.layoutUpdate).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes immediately on every resume instead of waiting for the next runnable tick.
		getUserInfo();
	}

	/**
	 * 检查登录信息, 没有登录直接跳转到登录界面并返回false:没登录
	 */
	public boolean checkLogin() {
		// Returns true when an account id is present; otherwise it opens LoginActivity and returns
		// false, so callers start their screen only on true.
		String id = dao.getAccountid();
		if (!TextUtils.isEmpty(id)) {
			return true;
		} else {
			LoginActivity.startActivity(getActivity());
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLoginOther0:
			UMengUtils.login(getActivity(), SHARE_MEDIA.WEIXIN,
					otherLoginListener);
			break;
		case R.id.btnLoginOther1:
			UMengUtils.login(getActivity(), SHARE_MEDIA.SINA,
					otherLoginListener);
			break;
		case R.id.btnLoginOther2:
			UMengUtils.login(getActivity(), SHARE_MEDIA.QQ, otherLoginListener);
			break;
		case R.id.btnLoginOther0_0:
			LoginActivity.startActivity(getActivity());
			break;
		case R.id.ivUserHeader:
			PersonInfoActivity.startActivity(getActivity());
			break;
		case R.id.btnCollect:
			if (checkLogin()) {
				MyCollectionActivity.startActivity(getActivity());
			}
			break;
		case R.id.btnReg:
			if (checkLogin()) {
				// The return skips the break but ends onClick all the same; any other status,
				// including the default 0, opens AuthRegActivity with that status.
				if (authStatus == 3 || authStatus == 4) {// 审核中
					showToast("认证在审核中");
					return;
				}
				AuthRegActivity.startActivity(getActivity(), authStatus);
			}
			break;
		case R.id.btnSetting:
			SettingsActivity.startActivity(getActivity());
			break;
		case R.id.layoutMyMessage:
			if (checkLogin()) {
				MyMessgesActivity.startActivity(getActivity());
			}
			break;

		case R.id.btnMyComment:
			if (checkLogin()) {
				MyCommentActivity.startActivity(getActivity());
			}
			break;

		case R.id.btnPublish:
			// Uses the configured email when one was loaded, otherwise a fixed default address.
			SystemAction.sendMail(getActivity(), email == null ? "service@contact.example" : email, "我要投稿", null);
			break;
		case R.id.btnSuggent:
			SuggestActivity.startActivity(getActivity());
			break;
		case R.id.layoutUpdate:
			UMengUtils.checkUpdate(getActivity(), new UMengUtils.OnCheckUpdateListener() {

				@Override
				public void hasUpdate(boolean hasUpdate) {
					// A toast appears only for a negative result and only while the fragment is
					// still attached; an exception from makeText is swallowed so a late callback
					// does not crash the page.
					if (!hasUpdate && !isDetached()) {
						try {
							Toast.makeText(getActivity(), "当前是最新版", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
						}
					}
				}
			});
			break;
		default:
			break;
		}
	}

	private UMengUtils.OnLoginOtherListener otherLoginListener = new UMengUtils.OnLoginOtherListener() {

		@Override
		public void onLoginOtherStart(String platName) {

		}

		@Override
		public void onLoginOtherFinish(boolean success, String uid,
				String userName, String icon, String platName) {
			LogOut.d("onLoginOtherFinish", "success:" + success + ",uid:" + uid
					+ ",userName:" + userName + ",userIcon:" + icon + ",platName:" + platName);
			if (success) {
				// The platform name is matched case-insensitively: "QQ" gives 2, "Sina" 4,
				// "WeiXin" 3, and any other name keeps the default 2.
				int type = 2;
				if ("qq".equalsIgnoreCase(platName)) {
					type = 2;
				} else if ("sina".equalsIgnoreCase(platName)) {
					type = 4;
				} else if ("weixin".equalsIgnoreCase(platName)) {
					type = 3;
				}
				dao.loginOther(uid, type, userName, icon,
						new RequestCallBack<User>() {

							@Override
							public void start() {

							}

							@Override
							public void finish(NetResponse<User> result) {
								// On failure the page is left as it was until the next one-second
								// tick.
								if (result.netMsg.success) {
									// 刷新当前页面
									getUserInfo();
								}
							}
						});
			}
		}
	};
}
