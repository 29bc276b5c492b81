/*
 * Wraps each HTTP call the app makes to its backend and keeps local copies of many replies so
 * screens can show something before the network answers. Each request method fills RequestParams
 * and posts a path relative to the client's base URL. Its MyResponse turns the reply JSON into a
 * bean in getContent, often writing the raw JSON into LocalDao first, and a matching ...Cache
 * method parses that entry back. The shared state is the logged-in user: the "loginUser" entry
 * holds the user JSON, getAccountid reads its userId, and most requests send that id.
 */
package com.ixnezo.project.dao;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnezo.net.NetHttpClient;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.CompanyAuth;
import com.ixnezo.project.bean.GsonMyTags;
import com.ixnezo.project.bean.Industry;
import com.ixnezo.project.bean.Major;
import com.ixnezo.project.bean.Messages;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.bean.NewsComment;
import com.ixnezo.project.bean.NewsSearchKeys;
import com.ixnezo.project.bean.NewsStatus;
import com.ixnezo.project.bean.NewsTag;
import com.ixnezo.project.bean.NewsWithBanner;
import com.ixnezo.project.bean.SysConfig;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.bean.UserAuth;
import com.ixnezo.util.LogOut;
import com.ixnezo.util.MD5;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ServerDao {

	/**
	 * Posts every request below; it is built once in the constructor with a fixed base URL, so
	 * each method passes only a relative path.
	 */
	NetHttpClient client;
	/**
	 * Used to build every MyResponse, to send the login broadcast and to register JPush aliases.
	 */
	private Context context;
	/**
	 * Backs every ...Cache method and the account state; each entry is addressed by a store name
	 * plus a key.
	 */
	private LocalDao localDao;

	public ServerDao(Context context) {
		this.context = context;
		client = new NetHttpClient(context, "https://api.service.example/ysweb/");
		localDao = new LocalDao(context);
	}

	/**
	 * Derived from the cached user JSON rather than from a stored id. It is "" whenever no user is
	 * cached, the JSON fails to parse or its userId is null, and requests made in that state send
	 * an empty userId.
	 */
	public String getAccountid() {
		User user = getCacheUser();
		return user != null && user.userId != null ? user.userId : "";
	}

	/**
	 * Every paged request asks for a fixed page size of 20; for example page 3 becomes page="3"
	 * and rows="20".
	 */
	private void setPage(int page, RequestParams params) {
		params.put("page", String.valueOf(page));
		params.put("rows", "20");
	}

	/**
	 * SP_CACHE_USER names the store that holds the account id, the role and the host entries
	 * written and removed below.
	 */
	public static final String CACHE_USER = "user_info", CACHE_USER_ROLE = "role", CACHE_USER_LOCAL_LON = "user_local_lon",
			CACHE_USER_LOCAL_LAT = "user_local_lat", CACHE_ACCOUNTID_ID = "accountid", SP_CACHE_USER = "sp_cache_userinfo";

	/**
	 * Passes null as the default, so a never-written entry comes back as null; most cache readers
	 * then call str.toString(), which throws, and their catch returns null.
	 */
	public String getCacheStr(String spName, String key) {
		return localDao.getString(spName, key, null);
	}

	public void saveCacheStr(String spName, String key, String value) {
		localDao.saveString(spName, key, value);
	}

	/**
	 * Returns true until saveMask has stored its marker and false afterwards; an exception while
	 * reading also gives false. Only emptiness is tested, so the stored text itself does not
	 * matter.
	 */
	public boolean getCacheNeedMask() {

		try {
			String mask = localDao.getString("mask", "mask", null);
			return TextUtils.isEmpty(mask);
		} catch (Exception e) {
			LogOut.e("getCacheMask", e.toString());
		}
		return false;
	}

	/**
	 * Any non-empty value would do here, because getCacheNeedMask only checks whether the entry is
	 * empty.
	 */
	public void saveMask() {

		localDao.saveString("mask", "mask", "hasMack");
	}

	public void saveHost(String host) {
		localDao.saveString(SP_CACHE_USER, "host", getPasswordEncode(host));
	}

	public String getHost() {
		return localDao.getString(SP_CACHE_USER, "host", getPasswordEncode("http://api.service.example/ysweb/"));
	}

	/**
	 * Writes the id into SP_CACHE_USER, then re-registers the push alias; setJpushAlias takes its
	 * id from the cached user through getAccountid, not from this argument.
	 */
	public void saveAccountId(String accountid) {
		localDao.saveString(SP_CACHE_USER, "accountid", accountid);
		setJpushAlias();
	}

	/**
	 * Does nothing when no user is cached. Otherwise it registers the account id as this device's
	 * JPush alias, and the callback calls the method again whenever the result code is non-zero,
	 * so it keeps retrying until JPush reports 0. Each retry re-reads the current account id.
	 */
	public void setJpushAlias() {
		String accountid = getAccountid();
		if (TextUtils.isEmpty(accountid)) {
		} else {
			JPushInterface.setAlias(context, accountid, new TagAliasCallback() {

				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
					LogOut.d("JPush", "[initJPush] 设置别名: arg0:" + arg0 + ",arg1:" + arg1 + ",arg2:" + arg2);
					if (arg0 != 0) {
						setJpushAlias();
					}
				}
			});
		}
	}

	/**
	 * Sets the alias to the fixed text "none" instead of an account id, retrying the same way as
	 * setJpushAlias until the result code is 0.
	 */
	public void clearJpushAlias() {
		JPushInterface.setAlias(context, "none", new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				LogOut.d("JPush", "[initJPush] 设置别名: arg0:" + arg0 + ",arg1:" + arg1 + ",arg2:" + arg2);
				if (arg0 != 0) {
					clearJpushAlias();
				}
			}
		});
	}

	/**
	 * Removing "loginUser" is what logs the user out for the rest of this class, because
	 * getAccountid reads the id from that entry and returns "" afterwards. The alias is cleared
	 * last.
	 */
	public void clearAccountId() {
		localDao.remove(SP_CACHE_USER, "accountid");
		localDao.remove(SP_CACHE_USER, "role");
		localDao.remove("loginUser", "loginUser");
		clearJpushAlias();
	}

	/**
	 * Every password this class sends goes through this digest first: login, password change,
	 * registration, reset and phone binding.
	 */
	public String getPasswordEncode(String password) {
		return MD5.getMD5(password);
	}

	/**
	 * Returns null when parsing throws. When the entry is missing, Gson yields null for a null
	 * string, so callers get null in both cases.
	 */
	public User getCacheUser() {
		try {
			String str = getCacheStr("loginUser", "loginUser");
			return new Gson().fromJson(str, User.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * loginType "1" marks this phone-and-password path; loginOther posts the caller's own type to
	 * the same endpoint.
	 */
	public void login(String phoneNum, String password, final RequestCallBack<User> callBack) {
		String url = "/login/loginAction!login.ys";
		RequestParams params = new RequestParams();
		params.put("loginNo", phoneNum);
		params.put("passWord", getPasswordEncode(password));
		params.put("loginType", "1");
		client.post(url, params, new MyResponse<User>(context, callBack, true, true, true) {

			// The order matters. The user JSON is cached first, so getAccountid inside
			// saveAccountId already sees the new user. Only then are the alias set and the login
			// broadcast sent, and the returned User is parsed from the same string.
			@Override
			public User getContent(Object json) {
				try {
					String str = json.toString();
					saveCacheStr("loginUser", "loginUser", str);
					saveAccountId(getAccountid());
					context.sendBroadcast(new Intent("action_yingyan_login_success"));
					return new Gson().fromJson(str, User.class);
				} catch (Exception e) {
					LogOut.e("login", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * Same login endpoint, but without a password: the third-party identity goes in loginNo with
	 * the caller's loginType, plus a display name and photo. The reply is handled exactly as in
	 * login.
	 */
	public void loginOther(String loginNo, int loginType, String userName, String photoUrl, final RequestCallBack<User> callBack) {
		String url = "/login/loginAction!login.ys";
		RequestParams params = new RequestParams();
		params.put("loginNo", loginNo);
		params.put("loginType", String.valueOf(loginType));
		params.put("userName", userName);
		params.put("photoUrl", photoUrl);
		client.post(url, params, new MyResponse<User>(context, callBack, true, true, true) {

			@Override
			public User getContent(Object json) {
				try {
					String str = json.toString();
					saveCacheStr("loginUser", "loginUser", str);
					saveAccountId(getAccountid());
					context.sendBroadcast(new Intent("action_yingyan_login_success"));
					return new Gson().fromJson(str, User.class);
				} catch (Exception e) {
					LogOut.e("login", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * The reply body is not used and getContent returns null, so callers only learn whether the
	 * request succeeded; type is sent as func.
	 */
	public void getSmsCode(String phoneNum, String email, int type, final RequestCallBack<String> callBack) {
		String url = "/login/loginAction!getVerifyCode.ys";
		RequestParams params = new RequestParams();
		params.put("phoneNo", phoneNum);
		params.put("mail", email);
		params.put("func", String.valueOf(type));
		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {

				return null;
			}
		});

	}

	/**
	 * Both the old and the new password are digested before sending, and the user is named by the
	 * cached account id.
	 */
	public void modifypwd(String password, String newPassword, final RequestCallBack<String> callBack) {
		String url = "/login/loginAction!changePwd.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		params.put("passWord", getPasswordEncode(password));
		params.put("newPwd", getPasswordEncode(newPassword));
		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {

				return null;
			}
		});
	}

	/**
	 * No userId is sent, so this tag list is the same for every user.
	 */
	public void getHomeNewsTags(final RequestCallBack<List<NewsTag>> callBack) {
		String url = "/news/titleAction!getTitleList.ys";
		RequestParams params = new RequestParams();
		client.post(url, params, new MyResponse<List<NewsTag>>(context, callBack, false, false, false) {

			@Override
			public List<NewsTag> getContent(Object json) {

				try {
					// If the reply has no "allTitleList", content is null and toString throws. The
					// catch then returns null without touching the cache, so an earlier cached
					// list survives.
					JSONObject obj = (JSONObject) json;
					Object content = obj.opt("allTitleList");
					saveCacheStr("getHomeNewsTags", "getHomeNewsTags", content.toString());
					return new Gson().fromJson(content.toString(), new TypeToken<List<NewsTag>>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Reads what getHomeNewsTags stored. A missing entry makes str.toString() throw, which is
	 * caught and gives null.
	 */
	public List<NewsTag> getHomeNewsTagsCache() {
		String str = getCacheStr("getHomeNewsTags", "getHomeNewsTags");
		List<NewsTag> list;
		try {
			list = new Gson().fromJson(str.toString(), new TypeToken<List<NewsTag>>() {
			}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void getMyNewsTags(final RequestCallBack<GsonMyTags> callBack) {
		String url = "/news/titleAction!getUserTitleList.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		client.post(url, params, new MyResponse<GsonMyTags>(context, callBack, false, false, false) {

			@Override
			public GsonMyTags getContent(Object json) {

				try {
					// The whole reply is cached, both allTitleList and myTitleList, so
					// getMySaveChanel can later rebuild the user's channels without the network.
					saveCacheStr("getMyNewsTags", "getMyNewsTags_", json.toString());
					GsonMyTags tags = new Gson().fromJson(json.toString(), new TypeToken<GsonMyTags>() {
					}.getType());
					// Every successful fetch overwrites the locally saved channel order with the
					// server's myTitleList.
					saveMyChanel(tags.myTitleList);
					return tags;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	public GsonMyTags getMyNewsTagsCache() {
		getAccountid();
		String str = getCacheStr("getMyNewsTags", "getMyNewsTags_");
		try {
			return new Gson().fromJson(str.toString(), new TypeToken<GsonMyTags>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rebuilds the user's saved channels from two cached entries: the saved list supplies the
	 * order and the titleIds, and the cached allTitleList supplies the current NewsTag objects.
	 * For example, saved ids 5, 2, 9 with a full list holding only 2 and 5 gives [tag 5, tag 2],
	 * and 9 is dropped. Returns null when either entry is missing or unreadable, and an empty list
	 * when no saved id still exists.
	 */
	public List<NewsTag> getMySaveChanel() {
		String strChanel = getCacheStr("getMySaveChanel", "getMySaveChanel_");
		try {
			GsonMyTags tags = getMyNewsTagsCache();
			if (tags == null || tags.allTitleList == null) {
				return null;
			}
			// Keyed by titleId; if the full list repeats an id, the later tag replaces the earlier
			// one.
			Map<Integer, NewsTag> map = new LinkedHashMap<Integer, NewsTag>();
			for (NewsTag tag : tags.allTitleList) {
				map.put(tag.titleId, tag);
			}
			List<NewsTag> saveList = new Gson().fromJson(strChanel.toString(), new TypeToken<List<NewsTag>>() {
			}.getType());

			if (saveList != null) {
				List<NewsTag> mySaveChanel = new ArrayList<NewsTag>();
				for (NewsTag client : saveList) {
					NewsTag server = map.get(client.titleId);
					if (server != null) {
						mySaveChanel.add(server);
					}
				}
				return mySaveChanel;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Stored as Gson JSON. A null list is written as the text "null", which getMySaveChanel parses
	 * back to a null list, and it then returns null.
	 */
	public void saveMyChanel(List<NewsTag> list) {
		try {
			saveCacheStr("getMySaveChanel", "getMySaveChanel_", new Gson().toJson(list));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * titleIds is sent exactly as the caller built it.
	 */
	public void saveMyNewsTags(String titleIds, final RequestCallBack<String> callBack) {
		String url = "/news/titleAction!updateTitle.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		params.put("titleIds", titleIds);
		client.post(url, params, new MyResponse<String>(context, callBack, false, false, false) {

			@Override
			public String getContent(Object json) {
				// Once the server accepts the change, the tag lists are fetched again, which
				// refreshes both cached entries and the saved channel order. No callback is passed
				// to that refresh.
				getMyNewsTags(null);
				return null;
			}
		});
	}

	/**
	 * userId is added only when an account is cached, so news can be loaded while logged out.
	 */
	public void getNewsList(final String titleId, final int page, final RequestCallBack<NewsWithBanner> callBack) {
		String url = "/news/newsAction!getMyNewsList.ys";
		RequestParams params = new RequestParams();
		if (TextUtils.isEmpty(getAccountid())) {
		} else {
			params.put("userId", getAccountid());
		}
		params.put("titleId", titleId);
		setPage(page, params);
		client.post(url, params, new MyResponse<NewsWithBanner>(context, callBack, false, false, false) {

			@Override
			public NewsWithBanner getContent(Object json) {
				try {
					// Only the first page is cached, keyed by titleId, so the cache always holds
					// the top of each channel and later pages never overwrite it.
					if (page == 1) {
						saveCacheStr("getNewsList", titleId, json.toString());
					}
					return new Gson().fromJson(json.toString(), new TypeToken<NewsWithBanner>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Returns the cached first page for that titleId, or null when the channel was never loaded at
	 * page 1.
	 */
	public NewsWithBanner getNewsListCache(String titleId) {
		String str = getCacheStr("getNewsList", titleId);
		try {
			return new Gson().fromJson(str.toString(), new TypeToken<NewsWithBanner>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Like getNewsList, userId is optional; the reply is cached under the newsId, one entry per
	 * article.
	 */
	public void getNewsStatus(final String newsId, final RequestCallBack<NewsStatus> callBack) {
		String url = "/news/newsAction!newsStatus.ys";
		RequestParams params = new RequestParams();
		if (TextUtils.isEmpty(getAccountid())) {
		} else {
			params.put("userId", getAccountid());
		}
		params.put("newsId", newsId);
		client.post(url, params, new MyResponse<NewsStatus>(context, callBack, true, true, false) {

			@Override
			public NewsStatus getContent(Object json) {
				try {
					String str = json.toString();
					saveCacheStr("getNewsStatus", newsId, str);
					return new Gson().fromJson(str, new TypeToken<NewsStatus>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	public NewsStatus getNewsStatusCache(String newsId) {
		String str = getCacheStr("getNewsStatus", newsId);
		try {
			return new Gson().fromJson(str.toString(), new TypeToken<NewsStatus>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * func is "1" to collect and "0" to uncollect; both go to the same endpoint.
	 */
	public void collectNews(final String newsId, boolean isCollect, final RequestCallBack<String> callBack) {
		String url = "/news/newsAction!collectNews.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		params.put("newsId", newsId);
		params.put("func", isCollect ? "1" : "0");
		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {
				return null;
			}
		});
	}

	public void agreeNews(String newsId, final RequestCallBack<String> callBack) {
		String url = "/news/newsAction!agreeNews.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		params.put("newsId", newsId);
		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {
				return null;
			}
		});
	}

	/**
	 * reportId is passed through unchanged next to the article and the account.
	 */
	public void reportNews(String newsId, String reportId, final RequestCallBack<String> callBack) {
		String url = "/news/newsAction!reportNews.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		params.put("newsId", newsId);
		params.put("reportId", reportId);
		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {
				return null;
			}
		});
	}

	/**
	 * The whole reply is both cached and parsed as the list; no "rows" field is unwrapped here.
	 */
	public void getSearchKeys(final RequestCallBack<List<NewsSearchKeys>> callBack) {
		String url = "/news/newsAction!getSearchtags.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		client.post(url, params, new MyResponse<List<NewsSearchKeys>>(context, callBack, true, true, true) {

			@Override
			public List<NewsSearchKeys> getContent(Object json) {

				try {

					String str = json.toString();
					saveCacheStr("getSearchKeys", "getSearchKeys", str);
					return new Gson().fromJson(str, new TypeToken<List<NewsSearchKeys>>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	public List<NewsSearchKeys> getSearchKeysCache() {
		String str = getCacheStr("getSearchKeys", "getSearchKeys");
		try {
			return new Gson().fromJson(str.toString(), new TypeToken<List<NewsSearchKeys>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * userId is sent only when my is true; otherwise the search goes out without an account.
	 */
	public void getNewsBySearchKey(final String key, int page, boolean my, final RequestCallBack<List<News>> callBack) {
		String url = "/news/newsAction!getNewsByTag.ys?";
		RequestParams params = new RequestParams();
		if (my) {
			params.put("userId", getAccountid());
		}
		params.put("tagName", key);
		setPage(page, params);
		client.post(url, params, new MyResponse<List<News>>(context, callBack, true, true, false) {

			@Override
			public List<News> getContent(Object json) {
				try {
					JSONObject obj = (JSONObject) json;
					Object content = obj.opt("rows");
					// Unlike the other paged lists, every page is written under the search key, so
					// the entry holds whichever page arrived last.
					saveCacheStr("getNewsBySearchKey", key, content.toString());
					return new Gson().fromJson(content.toString(), new TypeToken<List<News>>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	public List<News> getNewsBySearchKeyCache(String key) {

		String str = getCacheStr("getNewsBySearchKey", key);
		try {
			return new Gson().fromJson(str.toString(), new TypeToken<List<News>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Comments load while logged out too, because userId is added only when an account exists.
	 */
	public void getCommentList(final String newsId, final int page, final RequestCallBack<List<NewsComment>> callBack) {
		String url = "/comment/commentAction!getCommentList.ys";
		RequestParams params = new RequestParams();
		if (TextUtils.isEmpty(getAccountid())) {
		} else {
			params.put("userId", getAccountid());
		}
		params.put("newsId", newsId);
		setPage(page, params);
		client.post(url, params, new MyResponse<List<NewsComment>>(context, callBack, true, true, true) {

			@Override
			public List<NewsComment> getContent(Object json) {
				try {
					JSONObject obj = (JSONObject) json;
					Object content = obj.opt("rows");
					// Only page 1 is cached per newsId, the same rule as getNewsList.
					if (page == 1) {
						saveCacheStr("getCommentList", newsId, content.toString());
					}
					return new Gson().fromJson(content.toString(), new TypeToken<List<NewsComment>>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	public List<NewsComment> getCommentListCache(String newId) {
		String str = getCacheStr("getCommentList", newId);
		try {
			return new Gson().fromJson(str.toString(), new TypeToken<List<NewsComment>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The comment text is sent unchanged under commentContent, together with the cached account
	 * id.
	 */
	public void addComment(String newsId, String content, final RequestCallBack<String> callBack) {
		String url = "/comment/commentAction!addComment.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		params.put("commentContent", content);
		params.put("newsId", newsId);
		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {

				return null;
			}
		});
	}

	public void agreeComment(String commentId, final RequestCallBack<String> callBack) {
		String url = "/comment/commentAction!addCommentAggree.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		params.put("commentId", commentId);
		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {

				return null;
			}
		});
	}

	public void getUserInfo(final RequestCallBack<User> callBack) {
		String url = "/user/userAction!getUserInfo.ys";
		RequestParams params = new RequestParams();
		// The id is captured before posting, so the callback can compare it with the account that
		// is current when the reply arrives.
		final String userId = getAccountid();
		params.put("userId", userId);
		client.post(url, params, new MyResponse<User>(context, callBack, true, true, true) {

			@Override
			public User getContent(Object json) {
				try {
					String str = json.toString();
					// An answer that comes after a logout (or a change of account) must not log
					// the old user in again.
					if (userId.equals(getAccountid())) {
						saveCacheStr("loginUser", "loginUser", str);
					}
					return new Gson().fromJson(str, User.class);
				} catch (Exception e) {
					LogOut.e("loginUser", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * Same endpoint and same caching rule as getUserInfo; only the MyResponse flags passed differ.
	 */
	public void getUserInfoStatus(final RequestCallBack<User> callBack) {
		String url = "/user/userAction!getUserInfo.ys";
		RequestParams params = new RequestParams();
		final String userId = getAccountid();
		params.put("userId", userId);
		client.post(url, params, new MyResponse<User>(context, callBack, false, false, false) {

			@Override
			public User getContent(Object json) {
				try {
					String str = json.toString();
					// An answer that comes after a logout (or a change of account) must not log
					// the old user in again.
					if (userId.equals(getAccountid())) {
						saveCacheStr("loginUser", "loginUser", str);
					}
					return new Gson().fromJson(str, User.class);
				} catch (Exception e) {
					LogOut.e("loginUser", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * Reads the same "loginUser" entry as getCacheUser, but through a TypeToken and via
	 * str.toString(), so a missing entry throws and is caught as null.
	 */
	public User getUserInfoCache() {
		String str = getCacheStr("loginUser", "loginUser");
		try {
			return new Gson().fromJson(str.toString(), new TypeToken<User>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The count is cached per account id, so switching accounts does not show another user's
	 * count.
	 */
	public void getMessageNum(final RequestCallBack<Integer> callBack) {
		String url = "/user/userAction!getUserSysMessageNum.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		client.post(url, params, new MyResponse<Integer>(context, callBack, false, false, false) {

			@Override
			public Integer getContent(Object json) {
				try {
					JSONObject obj = (JSONObject) json;
					// optInt gives 0 when the field is missing or not a number, so a malformed
					// reply reads as zero messages.
					int num = obj.optInt("sysMsgNum");
					saveCacheStr("getMessageNum", getAccountid(), num + "");
					return num;
				} catch (Exception e) {
					LogOut.e("getMessageNum", e.toString());
				}
				return 0;
			}
		});
	}

	/**
	 * Returns 0 when nothing is cached, because parseInt throws on null and the catch falls
	 * through.
	 */
	public int getMessageNumCache() {
		String str = getCacheStr("getMessageNum", getAccountid());
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Only non-empty arguments are added; an empty or null field is left out of the request
	 * entirely rather than sent blank.
	 */
	public void modifyUserInfo(String userName, String sign, String photoUrl, String mail, String job, final RequestCallBack<String> callBack) {
		String url = "/user/userAction!modifyUserInfo.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		if (!TextUtils.isEmpty(userName)) {
			params.put("userName", userName);
		}
		if (!TextUtils.isEmpty(sign)) {
			params.put("sign", sign);
		}

		if (!TextUtils.isEmpty(photoUrl)) {
			params.put("photoUrl", photoUrl);
		}

		if (!TextUtils.isEmpty(mail)) {
			params.put("mail", mail);
		}

		if (!TextUtils.isEmpty(job)) {
			params.put("job", job);
		}

		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {

				return null;
			}
		});
	}

	/**
	 * The list comes from the "rows" field of the paged reply, and only page 1 is cached, keyed by
	 * the current account id.
	 */
	public void getMyCollectList(final int page, final RequestCallBack<List<News>> callBack) {
		String url = "/news/newsAction!getMyCollectNews.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		setPage(page, params);
		client.post(url, params, new MyResponse<List<News>>(context, callBack, true, true, true) {

			@Override
			public List<News> getContent(Object json) {
				try {
					JSONObject obj = (JSONObject) json;
					Object content = obj.opt("rows");
					List<News> list;
					if (page == 1) {
						saveCacheStr("getMyCollectList", getAccountid(), content.toString());
					}
					list = new Gson().fromJson(content.toString(), new TypeToken<List<News>>() {
					}.getType());
					return list;
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;

			}
		});
	}

	/**
	 * Looks up the entry for the current account id, so the result depends on who is logged in at
	 * call time.
	 */
	public List<News> getMyCollectListCache() {
		String str = getCacheStr("getMyCollectList", getAccountid());
		try {
			return new Gson().fromJson(str.toString(), new TypeToken<List<News>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same pattern as getMyCollectList: "rows" is parsed, and page 1 is cached per account.
	 */
	public void getMyCommentList(final int page, final RequestCallBack<List<NewsComment>> callBack) {
		String url = "/user/userAction!getUserComments.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		setPage(page, params);
		client.post(url, params, new MyResponse<List<NewsComment>>(context, callBack, true, true, true) {

			@Override
			public List<NewsComment> getContent(Object json) {
				try {
					JSONObject obj = (JSONObject) json;
					Object content = obj.opt("rows");
					List<NewsComment> list;
					if (page == 1) {
						saveCacheStr("getMyCommentList", getAccountid(), content.toString());
					}
					list = new Gson().fromJson(content.toString(), new TypeToken<List<NewsComment>>() {
					}.getType());
					return list;
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}
		});
	}

	public List<NewsComment> getMyCommentListCache() {
		String str = getCacheStr("getMyCommentList", getAccountid());
		try {
			return new Gson().fromJson(str.toString(), new TypeToken<List<NewsComment>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same pattern again for system messages; getMyMessagesCache reads back the page-1 copy for
	 * the current account.
	 */
	public void getMyMessages(final int page, final RequestCallBack<List<Messages>> callBack) {
		String url = "/user/userAction!getUserSysMessages.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		setPage(page, params);
		client.post(url, params, new MyResponse<List<Messages>>(context, callBack, true, true, true) {

			@Override
			public List<Messages> getContent(Object json) {
				try {
					JSONObject obj = (JSONObject) json;
					Object content = obj.opt("rows");
					List<Messages> list;
					if (page == 1) {
						saveCacheStr("getMyMessages", getAccountid(), content.toString());
					}
					list = new Gson().fromJson(content.toString(), new TypeToken<List<Messages>>() {
					}.getType());
					return list;
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}
		});
	}

	public List<Messages> getMyMessagesCache() {
		String str = getCacheStr("getMyMessages", getAccountid());
		try {
			return new Gson().fromJson(str.toString(), new TypeToken<List<Messages>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void feedback(String content, final RequestCallBack<String> callBack) {
		String url = "/user/userAction!subUserView.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		params.put("viewContent", content);
		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {

				return null;
			}
		});
	}

	/**
	 * Each UserAuth field is copied into a parameter of the same name; the bean is only read.
	 */
	public void submitUserAuth(UserAuth userAuthInfo, final RequestCallBack<String> callBack) {
		String url = "/userAuth/userAuthAction!subUserAuth.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());

		params.put("userRealName", userAuthInfo.userRealName);

		params.put("certificationMaterialsUrl", userAuthInfo.certificationMaterialsUrl);

		params.put("degree", userAuthInfo.degree);

		params.put("interest", userAuthInfo.interest);

		params.put("photoUrl", userAuthInfo.photoUrl);

		params.put("prefession", userAuthInfo.prefession);

		params.put("rank", userAuthInfo.rank);
		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {
				return null;
			}
		});
	}

	/**
	 * Same pattern as submitUserAuth, copying the CompanyAuth fields one by one.
	 */
	public void submitCompanyAuth(CompanyAuth companyAuth, final RequestCallBack<String> callBack) {
		String url = "/userCompanyAuth/userCompanyAuthAction!subCompanyAuth.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());

		params.put("companyAuthUrls", companyAuth.companyAuthUrls);

		params.put("companyDesc", companyAuth.companyDesc);

		params.put("companyName", companyAuth.companyName);

		params.put("companyType", companyAuth.companyType);

		params.put("companyUsers", companyAuth.companyUsers);
		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {
				return null;
			}
		});
	}

	/**
	 * The reply is cached per account id and read back by getUserAuthCache.
	 */
	public void getUserAuth(final RequestCallBack<UserAuth> callBack) {
		String url = "/userAuth/userAuthAction!queryUserAuth.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		client.post(url, params, new MyResponse<UserAuth>(context, callBack, true, true, true) {

			@Override
			public UserAuth getContent(Object json) {
				try {
					String str = json.toString();
					saveCacheStr("getUserAuth", getAccountid(), str);
					return new Gson().fromJson(str, UserAuth.class);
				} catch (Exception e) {
					LogOut.e("getUserAuth", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * Platform names are matched ignoring case: weixin gives bindType 3, qq gives 2 and sina gives
	 * 4. Any other name sends no bindType at all, and the remaining parameters are unchanged.
	 */
	public void bindOther(String platName, String uid, String userName, String bindPhotoUrl, final RequestCallBack<String> callBack) {
		String url = "/user/userAction!bindLoginInfo.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		if ("weixin".equalsIgnoreCase(platName)) {
			params.put("bindType", "3");
		} else if ("qq".equalsIgnoreCase(platName)) {
			params.put("bindType", "2");
		} else if ("sina".equalsIgnoreCase(platName)) {
			params.put("bindType", "4");
		}

		params.put("bindId", uid);

		params.put("bindName", userName);

		params.put("bindPhotoUrl", bindPhotoUrl);

		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {
				return null;
			}
		});
	}

	/**
	 * Same bind endpoint as bindOther, with bindType "1". The phone number is the bind id, and the
	 * password is digested first.
	 */
	public void bindPhone(String phone, String password, String code, final RequestCallBack<String> callBack) {
		String url = "/user/userAction!bindLoginInfo.ys";
		RequestParams params = new RequestParams();
		params.put("bindType", "1");

		params.put("bindId", phone);

		params.put("passWord", getPasswordEncode(password));

		params.put("code", code);
		params.put("userId", getAccountid());
		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {
				return null;
			}
		});
	}

	/**
	 * Reads the per-account entry written by getUserAuth; a missing entry gives null through the
	 * caught exception.
	 */
	public UserAuth getUserAuthCache() {
		String str = getCacheStr("getUserAuth", getAccountid());
		try {
			return new Gson().fromJson(str.toString(), new TypeToken<UserAuth>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Cached per account id, mirroring getUserAuth.
	 */
	public void getCompanyAuth(final RequestCallBack<CompanyAuth> callBack) {
		String url = "/userCompanyAuth/userCompanyAuthAction!queryCompanyAuth.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		client.post(url, params, new MyResponse<CompanyAuth>(context, callBack, true, true, true) {

			@Override
			public CompanyAuth getContent(Object json) {
				try {
					String str = json.toString();
					saveCacheStr("getCompanyAuth", getAccountid(), str);

					return new Gson().fromJson(str, CompanyAuth.class);
				} catch (Exception e) {
					LogOut.e("getCompanyAuth", e.toString());
				}

				return null;
			}
		});
	}

	/**
	 * Not cached. optInt gives 0 when isAuth is missing, and null is returned only if the cast or
	 * the read throws.
	 */
	public void getUserAuthStatus(final RequestCallBack<Integer> callBack) {
		String url = "/user/userAction!getUserAuthStatus.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		client.post(url, params, new MyResponse<Integer>(context, callBack, false, false, false) {

			@Override
			public Integer getContent(Object json) {
				try {
					JSONObject obj = (JSONObject) json;
					return obj.optInt("isAuth");
				} catch (Exception e) {
					LogOut.e("getUserAuthStatus", e.toString());
				}
				return null;
			}
		});
	}

	public CompanyAuth getCompanyAuthCache() {
		String str = getCacheStr("getCompanyAuth", getAccountid());
		try {
			return new Gson().fromJson(str.toString(), new TypeToken<CompanyAuth>() {
			}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parsed from the top level of the reply. An empty reply string is not cached, so an earlier
	 * list is kept.
	 */
	public void getMajorList(final RequestCallBack<List<Major>> callBack) {
		String url = "/system/prefessionAction!findPreList.ys";
		RequestParams params = new RequestParams();
		client.post(url, params, new MyResponse<List<Major>>(context, callBack, false, false, false) {

			@Override
			public List<Major> getContent(Object json) {
				try {
					String str = json.toString();
					if (!TextUtils.isEmpty(str)) {
						saveCacheStr("getMajorList", "getMajorList", str);
					}

					return new Gson().fromJson(str, new TypeToken<List<Major>>() {
					}.getType());
				} catch (Exception e) {
					LogOut.e("getMajorList", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * No toString here: Gson returns null for a null string, so a missing entry gives null without
	 * an exception.
	 */
	public List<Major> getMajorListCache() {
		String str = getCacheStr("getMajorList", "getMajorList");
		try {
			return new Gson().fromJson(str, new TypeToken<List<Major>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void getIndustryList(final RequestCallBack<List<Industry>> callBack) {
		String url = "/system/industryAction!findIndList.ys";
		RequestParams params = new RequestParams();
		client.post(url, params, new MyResponse<List<Industry>>(context, callBack, false, false, false) {

			@Override
			public List<Industry> getContent(Object json) {
				try {
					String str = json.toString();
					if (!TextUtils.isEmpty(str)) {
						saveCacheStr("getIndustryList", "getIndustryList", str);
					}
					return new Gson().fromJson(str, new TypeToken<List<Industry>>() {
					}.getType());
				} catch (Exception e) {
					LogOut.e("getIndustryList", e.toString());
				}
				return null;
			}
		});
	}

	public List<Industry> getIndustryListCache() {
		String str = getCacheStr("getIndustryList", "getIndustryList");
		try {
			List<Industry> list = new Gson().fromJson(str, new TypeToken<List<Industry>>() {
			}.getType());

			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * If the file cannot be attached, the exception is only printed and the request is still sent
	 * without "img".
	 */
	public void uploadImg(String imgPath, int type, final RequestCallBack<String> callBack) {
		String url = "/common/imgUploadAction!uploadSingleImg.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		try {
			params.put("img", new File(imgPath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("type", String.valueOf(type));
		client.post(url, params, new MyResponse<String>(context, callBack, true, false, false) {

			@Override
			public String getContent(Object json) {
				try {
					JSONObject obj = (JSONObject) json;
					// optString gives "" when imgUrl is missing, so such a reply yields an empty
					// string, not null.
					return obj.optString("imgUrl");
				} catch (Exception e) {
					LogOut.e("uploadImg", e.toString());
				}
				return null;
			}
		});

	}

	/**
	 * Uses a different path and different parameter names (phone, accountid, password) from the
	 * bindLoginInfo calls.
	 */
	public void updatephone(String phone, String password, String code, final RequestCallBack<String> callBack) {
		String url = "/updatephone";
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("accountid", getAccountid());
		params.put("password", getPasswordEncode(password));
		params.put("code", code);
		client.post(url, params, new MyResponse<String>(context, callBack, true, false, true) {

			@Override
			public String getContent(Object json) {
				return null;
			}
		});
	}

	/**
	 * Registration and the other flow share the register endpoint and are told apart by func: "0"
	 * when isRegist, "1" otherwise.
	 */
	public void findpwd(String phoneNo, String email, String password, String code, final boolean isRegist, final RequestCallBack<User> callBack) {
		String url = "/login/loginAction!register.ys";
		RequestParams params = new RequestParams();
		params.put("loginNo", phoneNo);
		params.put("mail", email);
		params.put("passWord", getPasswordEncode(password));
		params.put("code", code);
		params.put("func", isRegist ? "0" : "1");
		client.post(url, params, new MyResponse<User>(context, callBack, true, true, true) {

			@Override
			public User getContent(Object json) {
				try {
					String str = json.toString();
					// Only registration logs the user in. The user JSON is cached before
					// saveAccountId, so getAccountid sees the new user; unlike login, no broadcast
					// is sent.
					if (isRegist) {
						saveCacheStr("loginUser", "loginUser", str);
						saveAccountId(getAccountid());
					}
					return new Gson().fromJson(str, User.class);
				} catch (Exception e) {
					LogOut.e("login", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * No account id is sent; the request carries the phone or mail, the code and the digested new
	 * password.
	 */
	public void resetPwd(String phoneNo, String email, String password, String code, final RequestCallBack<String> callBack) {
		String url = "/login/loginAction!resetPwd.ys";
		RequestParams params = new RequestParams();
		params.put("phoneNo", phoneNo);
		params.put("mail", email);
		params.put("newPwd", getPasswordEncode(password));
		params.put("code", code);
		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {
				return null;
			}
		});
	}

	/**
	 * No userId is sent. The reply is cached under one fixed key, which getSystemInfoCache reads
	 * back.
	 */
	public void getSystemInfo(final RequestCallBack<SysConfig> callBack) {
		String url = "/sys/systemAction!getSystemInfo.ys";
		RequestParams params = new RequestParams();
		client.post(url, params, new MyResponse<SysConfig>(context, callBack, false, false, false) {

			@Override
			public SysConfig getContent(Object json) {
				try {
					String str = json.toString();
					saveCacheStr("getSystemInfo", "getSystemInfo", str);
					return new Gson().fromJson(str, SysConfig.class);
				} catch (Exception e) {
					LogOut.e("getSystemInfo", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * A missing entry gives null from Gson, and a parse error is logged and also gives null.
	 */
	public SysConfig getSystemInfoCache() {
		try {
			String str = getCacheStr("getSystemInfo", "getSystemInfo");
			return new Gson().fromJson(str, SysConfig.class);
		} catch (Exception e) {
			LogOut.e("getSystemInfoCache", e.toString());
		}
		return null;
	}

	/**
	 * msgId goes out as sysMsgId together with the current account id.
	 */
	public void deleteMsg(String msgId, final RequestCallBack<String> callBack) {
		String url = "/sys/systemAction!deleteSysMsg.ys";
		RequestParams params = new RequestParams();
		params.put("userId", getAccountid());
		params.put("sysMsgId", msgId);
		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {
				return null;
			}
		});
	}

	/**
	 * optType is sent as its decimal string, next to the account under accountId.
	 */
	public void modifytelnum(String telNum, int optType, final RequestCallBack<String> callBack) {
		String url = "/modifytelnum";
		RequestParams params = new RequestParams();
		params.put("accountId", getAccountid());
		params.put("telNum", telNum);
		params.put("optType", String.valueOf(optType));
		client.post(url, params, new MyResponse<String>(context, callBack, true, true, true) {

			@Override
			public String getContent(Object json) {
				return null;
			}
		});
	}
}
