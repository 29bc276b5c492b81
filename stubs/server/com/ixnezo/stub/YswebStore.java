/*
 * Stand-in for the ysweb API server's data (the server stand-in's state, see YswebServer).
 */
package com.ixnezo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * State of the ysweb stand-in: channels, news, adverts, users, comments, messages and images, all in
 * memory, seeded from /ysweb-seed.json. {@link #call} answers one API path with the envelope's
 * data, or refuses with a message. Not thread-safe: the server calls it under one lock.
 */
class YswebStore {

	/** Returned by {@link #call} for a path the API does not have */
	static final Object UNKNOWN_PATH = new Object();
	/** Path of the news pages (GET, ?newsId=) */
	static final String PAGE_PATH = "news/newsDetail.ys";

	private static final String[] USER_AUTH = { "userRealName", "degree", "rank", "prefession", "interest", "photoUrl",
			"certificationMaterialsUrl" };
	private static final String[] COMPANY_AUTH = { "companyName", "companyUsers", "companyType", "companyDesc", "companyAuthUrls" };
	private static final long HOUR = 3600 * 1000L;

	/** A refused request: success false with this message */
	static class Refused extends Exception {
		private static final long serialVersionUID = 1L;

		Refused(String msg) {
			super(msg);
		}
	}

	/** An uploaded or generated file */
	static class Upload {
		String fileName, contentType;
		byte[] bytes;
	}

	/** A channel, JSON as NewsTag (selected is added per user) */
	static class Channel {
		int titleId;
		String titleName;
		int orderId;
		transient boolean home, mine;
	}

	/** A news item or an advert, JSON as News */
	static class Item {
		String newsId, newsUrl, newsTitle, longTitle, newsDescribe, imgUrl, newsPubliser, newsDate;
		int newsType;
		String reprintedSource;
		int showType;
		transient int titleId;
		transient long time;
		transient String tags, content;
		transient Set<String> agrees = new HashSet<String>(), reporters = new HashSet<String>();
		transient List<Comment> comments = new ArrayList<Comment>();
	}

	/** A user, JSON as User. isAuth: 0 none, 1 person, 2 company, 3 person in review, 4 company in review */
	static class Person {
		String userId, userName, photoUrl, sign, mail, job, loginNo, wxUsid, qqUsid, wbUsid;
		int isAuth;
		transient String passWord;
		transient List<Integer> titleIds;
		transient JsonObject userAuth, companyAuth;
		/** newsIds, oldest first */
		transient List<String> collects = new ArrayList<String>();
		/** oldest first */
		transient List<Message> messages = new ArrayList<Message>();
	}

	static class Comment {
		String id, userId, content;
		Item news;
		long time;
		Set<String> agrees = new HashSet<String>();
	}

	/** JSON as Messages */
	static class Message {
		String sysMsgId, sysMsgContent, sysMsgUrl, createTime;
		int isRead;
	}

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final String base;
	private final long now = System.currentTimeMillis();
	private JsonObject seed, sysConfig;
	private final List<Channel> channels = new ArrayList<Channel>();
	/** news newest first, then adverts */
	private final List<Item> news = new ArrayList<Item>(), adverts = new ArrayList<Item>();
	private final Map<String, Item> itemsById = new HashMap<String, Item>(), itemsByKey = new HashMap<String, Item>();
	private final Map<String, Person> users = new LinkedHashMap<String, Person>();
	private final Map<String, Comment> comments = new HashMap<String, Comment>();
	private final Map<String, Upload> images = new HashMap<String, Upload>();
	/** codes waiting to be used, and the last code made, by phone or mail */
	private final Map<String, String> codes = new HashMap<String, String>(), lastCodes = new HashMap<String, String>();
	private final List<String> feedbacks = new ArrayList<String>();
	private int lastUserId = 10000, lastNewsId, lastCommentId, lastMsgId, lastUpload;

	YswebStore(String base) {
		this.base = base;
		InputStream in = YswebStore.class.getResourceAsStream("/ysweb-seed.json");
		if (in == null) {
			throw new IllegalStateException("/ysweb-seed.json is not on the class path");
		}
		seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		sysConfig = seed.getAsJsonObject("sysConfig");
		int order = 0;
		for (JsonElement e : seed.getAsJsonArray("channels")) {
			Channel c = gson.fromJson(e, Channel.class);
			c.orderId = ++order;
			c.home = flag(e.getAsJsonObject(), "home");
			c.mine = flag(e.getAsJsonObject(), "mine");
			channels.add(c);
		}
		for (JsonElement e : seed.getAsJsonArray("news")) {
			JsonObject o = e.getAsJsonObject();
			int copies = o.has("copies") ? o.get("copies").getAsInt() : 1;
			for (int n = 1; n <= copies; n++) {
				news.add(newItem(o, n));
			}
		}
		Collections.sort(news, new Comparator<Item>() {
			@Override
			public int compare(Item a, Item b) {
				return Long.compare(b.time, a.time);
			}
		});
		for (JsonElement e : seed.getAsJsonArray("adverts")) {
			adverts.add(newItem(e.getAsJsonObject(), 1));
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			Person p = gson.fromJson(o, Person.class);
			lastUserId = Math.max(lastUserId, Integer.parseInt(p.userId));
			p.photoUrl = imageRef(p.photoUrl);
			p.passWord = o.has("password") ? md5(o.get("password").getAsString()) : null;
			p.titleIds = new ArrayList<Integer>();
			if (o.has("channels")) {
				for (JsonElement id : o.getAsJsonArray("channels")) {
					p.titleIds.add(id.getAsInt());
				}
			} else {
				p.titleIds = defaultTitleIds();
			}
			if (o.has("collects")) {
				for (JsonElement key : o.getAsJsonArray("collects")) {
					p.collects.add(itemsByKey.get(key.getAsString()).newsId);
				}
			}
			p.userAuth = authRefs(o.getAsJsonObject("userAuth"));
			p.companyAuth = authRefs(o.getAsJsonObject("companyAuth"));
			if (o.has("messages")) {
				for (JsonElement m : o.getAsJsonArray("messages")) {
					JsonObject mo = m.getAsJsonObject();
					addMessage(p, mo.get("content").getAsString(), null, now - mo.get("hoursAgo").getAsInt() * HOUR).isRead = flag(mo, "read") ? 1 : 0;
				}
			}
			welcome(p);
			users.put(p.userId, p);
		}
		for (JsonElement e : seed.getAsJsonArray("comments")) {
			JsonObject o = e.getAsJsonObject();
			Comment c = addComment(users.get(o.get("userId").getAsString()), itemsByKey.get(o.get("news").getAsString()),
					o.get("content").getAsString(), now - o.get("hoursAgo").getAsInt() * HOUR);
			if (o.has("agreedBy")) {
				for (JsonElement id : o.getAsJsonArray("agreedBy")) {
					c.agrees.add(id.getAsString());
				}
			}
		}
	}

	/** The last verification code made for this phone or mail */
	String lastCode(String phoneOrMail) {
		return lastCodes.get(phoneOrMail);
	}

	/** Answers one API path (as written after the base, e.g. login/loginAction!login.ys) */
	Object call(String path, Map<String, String> p, Map<String, Upload> files) throws Refused {
		switch (path) {
		case "login/loginAction!login.ys":
			return login(p);
		case "login/loginAction!getVerifyCode.ys":
			return makeCode(p);
		case "login/loginAction!register.ys":
			return register(p);
		case "login/loginAction!resetPwd.ys":
			resetPassword(target(p.get("phoneNo"), p.get("mail")), need(p, "newPwd"), p.get("code"));
			return null;
		case "login/loginAction!changePwd.ys":
			return changePassword(p);
		case "news/titleAction!getTitleList.ys":
			return one("allTitleList", tags(true, null));
		case "news/titleAction!getUserTitleList.ys":
			return userTags(optUser(p));
		case "news/titleAction!updateTitle.ys":
			return updateTags(p);
		case "news/newsAction!getMyNewsList.ys":
			return newsList(p);
		case "news/newsAction!newsStatus.ys":
			return status(item(p), optUser(p));
		case "news/newsAction!collectNews.ys":
			return collect(p);
		case "news/newsAction!agreeNews.ys":
			return agree(p);
		case "news/newsAction!reportNews.ys":
			return report(p);
		case "news/newsAction!getSearchtags.ys":
			return named(seed.getAsJsonArray("searchKeys"), "keywordName");
		case "news/newsAction!getNewsByTag.ys":
			return search(p);
		case "news/newsAction!getMyCollectNews.ys":
			return collections(p);
		case "comment/commentAction!getCommentList.ys":
			return commentList(p);
		case "comment/commentAction!addComment.ys":
			return commentJson(addComment(user(p), item(p), need(p, "commentContent"), System.currentTimeMillis()), null);
		case "comment/commentAction!addCommentAggree.ys":
			return agreeComment(p);
		case "user/userAction!getUserInfo.ys":
			return gson.toJsonTree(user(p));
		case "user/userAction!getUserSysMessageNum.ys":
			return unreadCount(user(p));
		case "user/userAction!modifyUserInfo.ys":
			return modifyUser(p);
		case "user/userAction!getUserComments.ys":
			return myComments(p);
		case "user/userAction!getUserSysMessages.ys":
			return messages(p);
		case "user/userAction!subUserView.ys":
			return feedback(p);
		case "user/userAction!bindLoginInfo.ys":
			return bind(p);
		case "user/userAction!getUserAuthStatus.ys":
			JsonObject auth = new JsonObject();
			auth.addProperty("isAuth", user(p).isAuth);
			return auth;
		case "userAuth/userAuthAction!subUserAuth.ys":
			return submitAuth(p, USER_AUTH, 3);
		case "userAuth/userAuthAction!queryUserAuth.ys":
			return user(p).userAuth;
		case "userCompanyAuth/userCompanyAuthAction!subCompanyAuth.ys":
			return submitAuth(p, COMPANY_AUTH, 4);
		case "userCompanyAuth/userCompanyAuthAction!queryCompanyAuth.ys":
			return user(p).companyAuth;
		case "system/prefessionAction!findPreList.ys":
			return named(seed.getAsJsonArray("majors"), "prefessionName");
		case "system/industryAction!findIndList.ys":
			return named(seed.getAsJsonArray("industries"), "industryName");
		case "common/imgUploadAction!uploadSingleImg.ys":
			return upload(p, files.get("img"));
		case "sys/systemAction!getSystemInfo.ys":
			return sysConfig;
		case "sys/systemAction!deleteSysMsg.ys":
			return deleteMessage(p);
		default:
			return UNKNOWN_PATH;
		}
	}

	// ---- accounts

	private Object login(Map<String, String> p) throws Refused {
		String loginNo = need(p, "loginNo");
		String type = need(p, "loginType");
		if ("1".equals(type)) {
			Person u = findAccount(loginNo);
			if (u == null) {
				throw new Refused("用户不存在");
			}
			if (u.passWord == null || !u.passWord.equalsIgnoreCase(need(p, "passWord"))) {
				throw new Refused("密码错误");
			}
			return gson.toJsonTree(u);
		}
		Person u = findByPlatform(type, loginNo);
		if (u == null) {
			// 第三方首次登录即注册
			u = newUser(empty(p.get("userName")) ? "用户" + tail(loginNo) : p.get("userName"));
			setPlatform(u, type, loginNo);
			u.photoUrl = p.get("photoUrl");
		}
		return gson.toJsonTree(u);
	}

	private Object makeCode(Map<String, String> p) throws Refused {
		String target = target(p.get("phoneNo"), p.get("mail"));
		boolean known = findAccount(target) != null;
		if ("0".equals(p.get("func")) && known) {
			throw new Refused("该账号已注册");
		}
		if ("1".equals(p.get("func")) && !known) {
			throw new Refused("该账号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(target, code);
		lastCodes.put(target, code);
		System.out.println("[sms] code for " + target + ": " + code);
		return null;
	}

	private Object register(Map<String, String> p) throws Refused {
		String phone = p.get("loginNo"), mail = p.get("mail");
		String target = target(phone, mail);
		String passWord = need(p, "passWord");
		if (!"0".equals(p.get("func"))) {
			return gson.toJsonTree(resetPassword(target, passWord, p.get("code")));
		}
		if (findAccount(target) != null) {
			throw new Refused("该账号已注册");
		}
		useCode(target, p.get("code"));
		Person u = newUser(empty(phone) ? mail.substring(0, Math.max(1, mail.indexOf('@'))) : "用户" + tail(phone));
		u.loginNo = empty(phone) ? null : phone;
		u.mail = empty(mail) ? null : mail;
		u.passWord = passWord;
		return gson.toJsonTree(u);
	}

	private Person resetPassword(String target, String passWord, String code) throws Refused {
		Person u = findAccount(target);
		if (u == null) {
			throw new Refused("该账号未注册");
		}
		useCode(target, code);
		u.passWord = passWord;
		return u;
	}

	private Object changePassword(Map<String, String> p) throws Refused {
		Person u = user(p);
		if (u.passWord == null || !u.passWord.equalsIgnoreCase(need(p, "passWord"))) {
			throw new Refused("原密码错误");
		}
		u.passWord = need(p, "newPwd");
		return null;
	}

	private Object bind(Map<String, String> p) throws Refused {
		Person u = user(p);
		String type = need(p, "bindType"), id = need(p, "bindId");
		if ("1".equals(type)) {
			String passWord = need(p, "passWord");
			if (findAccount(id) != null) {
				throw new Refused("该手机号已被绑定");
			}
			useCode(id, p.get("code"));
			u.loginNo = id;
			u.passWord = passWord;
		} else {
			if (findByPlatform(type, id) != null) {
				throw new Refused("该账号已被绑定");
			}
			setPlatform(u, type, id);
		}
		return gson.toJsonTree(u);
	}

	private Object modifyUser(Map<String, String> p) throws Refused {
		Person u = user(p);
		String mail = p.get("mail");
		if (!empty(mail)) {
			Person other = findAccount(mail);
			if (other != null && other != u) {
				throw new Refused("该邮箱已被使用");
			}
			u.mail = mail;
		}
		if (!empty(p.get("userName"))) {
			u.userName = p.get("userName");
		}
		if (!empty(p.get("sign"))) {
			u.sign = p.get("sign");
		}
		if (!empty(p.get("photoUrl"))) {
			u.photoUrl = p.get("photoUrl");
		}
		if (!empty(p.get("job"))) {
			u.job = p.get("job");
		}
		return gson.toJsonTree(u);
	}

	private Object submitAuth(Map<String, String> p, String[] fields, int inReview) throws Refused {
		Person u = user(p);
		JsonObject auth = new JsonObject();
		for (String f : fields) {
			auth.addProperty(f, need(p, f));
		}
		if (inReview == 3) {
			u.userAuth = auth;
		} else {
			u.companyAuth = auth;
		}
		u.isAuth = inReview;
		addMessage(u, inReview == 3 ? "您的个人认证资料已提交，请等待审核。" : "您的企业认证资料已提交，请等待审核。", null, System.currentTimeMillis());
		return null;
	}

	private Object upload(Map<String, String> p, Upload img) throws Refused {
		optUser(p);
		if (img == null || img.bytes.length == 0) {
			throw new Refused("请选择要上传的图片");
		}
		String name = img.fileName == null ? "" : img.fileName.toLowerCase(Locale.ROOT);
		String ext = name.endsWith(".png") ? "png" : name.endsWith(".gif") ? "gif" : "jpg";
		img.contentType = "image/" + ("jpg".equals(ext) ? "jpeg" : ext);
		String file = "u" + (++lastUpload) + "." + ext;
		images.put(file, img);
		return one("imgUrl", base + "img/" + file);
	}

	private Object feedback(Map<String, String> p) throws Refused {
		Person u = optUser(p);
		String content = need(p, "viewContent");
		feedbacks.add(content);
		System.out.println("[feedback] " + (u == null ? "guest" : u.userId) + ": " + content);
		return null;
	}

	// ---- channels and news

	private Object userTags(Person u) {
		List<Integer> mine = u != null ? u.titleIds : defaultTitleIds();
		JsonObject o = new JsonObject();
		JsonArray my = new JsonArray();
		for (int id : mine) {
			for (Channel c : channels) {
				if (c.titleId == id) {
					JsonObject t = gson.toJsonTree(c).getAsJsonObject();
					t.addProperty("selected", 1);
					my.add(t);
				}
			}
		}
		o.add("myTitleList", my);
		o.add("allTitleList", tags(false, mine));
		return o;
	}

	private Object updateTags(Map<String, String> p) throws Refused {
		Person u = user(p);
		List<Integer> ids = new ArrayList<Integer>();
		for (String s : need(p, "titleIds").split(",")) {
			int id = num(s.trim(), -1);
			if (channel(id) == null) {
				throw new Refused("频道不存在");
			}
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		u.titleIds = ids;
		return userTags(u);
	}

	private Object newsList(Map<String, String> p) throws Refused {
		optUser(p);
		Channel c = channel(num(need(p, "titleId"), -1));
		if (c == null) {
			throw new Refused("频道不存在");
		}
		List<Item> rows = new ArrayList<Item>(), ads = new ArrayList<Item>();
		for (Item n : news) {
			if (n.titleId == c.titleId) {
				rows.add(n);
			}
		}
		for (Item n : adverts) {
			if (n.titleId == c.titleId) {
				ads.add(n);
			}
		}
		JsonObject o = rows(p, rows);
		o.add("advertList", gson.toJsonTree(ads));
		return o;
	}

	private Object status(Item n, Person u) {
		JsonObject o = new JsonObject();
		o.addProperty("commentSum", n.comments.size());
		o.addProperty("isAgree", u != null && n.agrees.contains(u.userId));
		o.addProperty("isCollect", u != null && u.collects.contains(n.newsId));
		return o;
	}

	/** func is the client's current state: 1 collected (so cancel), 0 not collected (so collect) */
	private Object collect(Map<String, String> p) throws Refused {
		Person u = user(p);
		Item n = item(p);
		String func = need(p, "func");
		boolean has = u.collects.contains(n.newsId);
		if ("0".equals(func)) {
			if (has) {
				throw new Refused("您已经收藏过了");
			}
			u.collects.add(n.newsId);
		} else if ("1".equals(func)) {
			if (!has) {
				throw new Refused("您还没有收藏该新闻");
			}
			u.collects.remove(n.newsId);
		} else {
			throw new Refused("参数错误");
		}
		return status(n, u);
	}

	private Object agree(Map<String, String> p) throws Refused {
		Person u = user(p);
		Item n = item(p);
		if (!n.agrees.add(u.userId)) {
			throw new Refused("您已经赞过了");
		}
		return status(n, u);
	}

	private Object report(Map<String, String> p) throws Refused {
		Person u = user(p);
		Item n = item(p);
		String reason = need(p, "reportId");
		if (!n.reporters.add(u.userId)) {
			throw new Refused("您已经举报过该新闻");
		}
		System.out.println("[report] news " + n.newsId + " by " + u.userId + ", reason " + reason);
		return null;
	}

	private Object search(Map<String, String> p) throws Refused {
		String key = need(p, "tagName");
		Person u = optUser(p);
		List<Item> found = new ArrayList<Item>();
		for (Item n : news) {
			boolean match = n.newsTitle.contains(key) || n.longTitle.contains(key) || (n.tags != null && n.tags.contains(key));
			if (match && (u == null || u.titleIds.contains(n.titleId))) {
				found.add(n);
			}
		}
		return rows(p, found);
	}

	private Object collections(Map<String, String> p) throws Refused {
		Person u = user(p);
		List<Item> list = new ArrayList<Item>();
		for (String id : u.collects) {
			list.add(0, itemsById.get(id));
		}
		return rows(p, list);
	}

	// ---- comments

	private Comment addComment(Person u, Item n, String content, long time) {
		Comment c = new Comment();
		c.id = String.valueOf(++lastCommentId);
		c.userId = u.userId;
		c.news = n;
		c.content = content;
		c.time = time;
		n.comments.add(c);
		comments.put(c.id, c);
		return c;
	}

	private JsonObject commentJson(Comment c, Person viewer) {
		Person author = users.get(c.userId);
		JsonObject o = new JsonObject();
		o.addProperty("commentId", c.id);
		o.addProperty("commentImg", author.photoUrl);
		o.addProperty("commentUser", author.userName);
		o.addProperty("commentTime", date(c.time));
		o.addProperty("commentContent", c.content);
		o.addProperty("newsId", c.news.newsId);
		o.addProperty("newsUrl", c.news.newsUrl);
		o.addProperty("newsTitle", c.news.newsTitle);
		o.addProperty("agreeSum", c.agrees.size());
		o.addProperty("isAgree", viewer != null && c.agrees.contains(viewer.userId));
		return o;
	}

	private Object commentList(Map<String, String> p) throws Refused {
		Item n = item(p);
		Person u = optUser(p);
		List<Comment> list = new ArrayList<Comment>(n.comments);
		Collections.reverse(list);
		JsonArray rows = new JsonArray();
		for (Comment c : page(p, list)) {
			rows.add(commentJson(c, u));
		}
		return one("rows", rows);
	}

	private Object myComments(Map<String, String> p) throws Refused {
		Person u = user(p);
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments.values()) {
			if (c.userId.equals(u.userId)) {
				list.add(c);
			}
		}
		Collections.sort(list, new Comparator<Comment>() {
			@Override
			public int compare(Comment a, Comment b) {
				return Long.compare(b.time, a.time);
			}
		});
		JsonArray rows = new JsonArray();
		for (Comment c : page(p, list)) {
			rows.add(commentJson(c, u));
		}
		return one("rows", rows);
	}

	private Object agreeComment(Map<String, String> p) throws Refused {
		Person u = user(p);
		Comment c = comments.get(need(p, "commentId"));
		if (c == null) {
			throw new Refused("评论不存在");
		}
		if (!c.agrees.add(u.userId)) {
			throw new Refused("您已经赞过了");
		}
		return commentJson(c, u);
	}

	// ---- messages

	private Message addMessage(Person u, String content, String url, long time) {
		Message m = new Message();
		m.sysMsgId = String.valueOf(++lastMsgId);
		m.sysMsgContent = content;
		m.sysMsgUrl = url;
		m.createTime = date(time);
		u.messages.add(m);
		return m;
	}

	/** The welcome messages every new user gets, unread; added last first so the list shows them in seed order */
	private void welcome(Person u) {
		JsonArray list = seed.getAsJsonArray("welcome");
		for (int i = list.size() - 1; i >= 0; i--) {
			JsonObject o = list.get(i).getAsJsonObject();
			String url = o.has("news") ? itemsByKey.get(o.get("news").getAsString()).newsUrl : null;
			addMessage(u, o.get("content").getAsString(), url, System.currentTimeMillis());
		}
	}

	private Object unreadCount(Person u) {
		int n = 0;
		for (Message m : u.messages) {
			n += m.isRead == 1 ? 0 : 1;
		}
		JsonObject o = new JsonObject();
		o.addProperty("sysMsgNum", n);
		return o;
	}

	/** Newest first; the page is answered as it was, then marked read */
	private Object messages(Map<String, String> p) throws Refused {
		Person u = user(p);
		List<Message> list = new ArrayList<Message>(u.messages);
		Collections.reverse(list);
		List<Message> shown = page(p, list);
		JsonObject o = one("rows", gson.toJsonTree(shown));
		for (Message m : shown) {
			m.isRead = 1;
		}
		return o;
	}

	private Object deleteMessage(Map<String, String> p) throws Refused {
		Person u = user(p);
		String id = need(p, "sysMsgId");
		for (Message m : u.messages) {
			if (m.sysMsgId.equals(id)) {
				u.messages.remove(m);
				return null;
			}
		}
		throw new Refused("消息不存在");
	}

	// ---- pages and images (GET)

	/** The news page a newsUrl points at, or null */
	String newsPage(String newsId) {
		Item n = newsId == null ? null : itemsById.get(newsId);
		if (n == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
		sb.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>").append(html(n.newsTitle)).append("</title>");
		sb.append("<style>body{font-family:sans-serif;margin:16px;line-height:1.6}.meta{color:#999;font-size:12px}img{width:100%}</style>");
		sb.append("<script>function setContentSize(n){document.getElementById('content').style.fontSize=(12+n*2)+'px';}</script>");
		sb.append("</head><body><h2>").append(html(n.longTitle)).append("</h2><p class=\"meta\">");
		sb.append(html(n.newsPubliser)).append(" ").append(n.newsDate).append("</p>");
		if (n.imgUrl != null) {
			sb.append("<img src=\"").append(n.imgUrl).append("\">");
		}
		sb.append("<div id=\"content\">");
		for (String line : n.content.split("\n")) {
			sb.append("<p>").append(html(line)).append("</p>");
		}
		return sb.append("</div></body></html>").toString();
	}

	/** An image by the name its URL ends with, or null */
	Upload image(String name) {
		return images.get(name);
	}

	// ---- helpers

	private Item newItem(JsonObject o, int n) {
		Item i = new Item();
		i.newsId = String.valueOf(++lastNewsId);
		i.newsUrl = base + PAGE_PATH + "?newsId=" + i.newsId;
		i.titleId = o.get("titleId").getAsInt();
		i.newsTitle = fill(o, "newsTitle", n);
		i.longTitle = o.has("longTitle") ? fill(o, "longTitle", n) : i.newsTitle;
		i.newsDescribe = fill(o, "newsDescribe", n);
		i.content = fill(o, "content", n);
		i.tags = fill(o, "tags", n);
		i.newsPubliser = fill(o, "newsPubliser", n);
		i.reprintedSource = fill(o, "reprintedSource", n);
		i.newsType = o.has("newsType") ? o.get("newsType").getAsInt() : 0;
		i.showType = o.has("showType") ? o.get("showType").getAsInt() : 3;
		i.imgUrl = imageRef(fill(o, "imgUrl", n));
		int every = o.has("everyHours") ? o.get("everyHours").getAsInt() : 0;
		i.time = now - (o.get("hoursAgo").getAsInt() + (n - 1) * every) * HOUR;
		i.newsDate = date(i.time);
		itemsById.put(i.newsId, i);
		if (o.has("key")) {
			itemsByKey.put(o.get("key").getAsString(), i);
		}
		return i;
	}

	private static String fill(JsonObject o, String key, int n) {
		return o.has(key) ? o.get(key).getAsString().replace("{n}", String.valueOf(n)) : null;
	}

	/** "#RRGGBB[,#RRGGBB..]" from the seed: URLs of pictures of those colours, made here */
	private String imageRef(String value) {
		if (value == null || !value.startsWith("#")) {
			return value;
		}
		StringBuilder urls = new StringBuilder();
		for (String colour : value.split(",")) {
			String file = "c" + colour.trim().substring(1) + ".png";
			if (!images.containsKey(file)) {
				Upload img = new Upload();
				img.fileName = file;
				img.contentType = "image/png";
				img.bytes = png(Color.decode(colour.trim()));
				images.put(file, img);
			}
			urls.append(urls.length() > 0 ? "," : "").append(base).append("img/").append(file);
		}
		return urls.toString();
	}

	private JsonObject authRefs(JsonObject auth) {
		if (auth != null) {
			for (String key : new String[] { "photoUrl", "certificationMaterialsUrl", "companyAuthUrls" }) {
				if (auth.has(key)) {
					auth.addProperty(key, imageRef(auth.get(key).getAsString()));
				}
			}
		}
		return auth;
	}

	private static byte[] png(Color colour) {
		BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, colour.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private Person newUser(String userName) {
		Person u = new Person();
		u.userId = String.valueOf(++lastUserId);
		u.userName = userName;
		u.titleIds = defaultTitleIds();
		welcome(u);
		users.put(u.userId, u);
		return u;
	}

	private List<Integer> defaultTitleIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (Channel c : channels) {
			if (c.mine) {
				ids.add(c.titleId);
			}
		}
		return ids;
	}

	/** Home channels, or the others with selected 1 for those in mine */
	private JsonArray tags(boolean home, List<Integer> mine) {
		JsonArray list = new JsonArray();
		for (Channel c : channels) {
			if (c.home == home) {
				JsonObject t = gson.toJsonTree(c).getAsJsonObject();
				t.addProperty("selected", mine != null && mine.contains(c.titleId) ? 1 : 0);
				list.add(t);
			}
		}
		return list;
	}

	private Channel channel(int id) {
		for (Channel c : channels) {
			if (c.titleId == id) {
				return c;
			}
		}
		return null;
	}

	private Item item(Map<String, String> p) throws Refused {
		Item n = itemsById.get(need(p, "newsId"));
		if (n == null) {
			throw new Refused("新闻不存在");
		}
		return n;
	}

	/** The user of userId; refused when not logged in or unknown */
	private Person user(Map<String, String> p) throws Refused {
		if (empty(p.get("userId"))) {
			throw new Refused("请先登录");
		}
		return optUser(p);
	}

	/** The user of userId, null when none is sent; refused when unknown */
	private Person optUser(Map<String, String> p) throws Refused {
		String id = p.get("userId");
		if (empty(id)) {
			return null;
		}
		Person u = users.get(id);
		if (u == null) {
			throw new Refused("用户不存在");
		}
		return u;
	}

	/** By phone (loginNo) or mail */
	private Person findAccount(String no) {
		for (Person u : users.values()) {
			if (no.equals(u.loginNo) || no.equalsIgnoreCase(u.mail == null ? "" : u.mail)) {
				return u;
			}
		}
		return null;
	}

	/** type 2 QQ, 3 微信, 4 新浪微博 */
	private Person findByPlatform(String type, String uid) throws Refused {
		for (Person u : users.values()) {
			if (uid.equals(platformId(u, type))) {
				return u;
			}
		}
		return null;
	}

	private static String platformId(Person u, String type) throws Refused {
		if ("2".equals(type)) {
			return u.qqUsid;
		} else if ("3".equals(type)) {
			return u.wxUsid;
		} else if ("4".equals(type)) {
			return u.wbUsid;
		}
		throw new Refused("不支持的登录方式");
	}

	private static void setPlatform(Person u, String type, String uid) throws Refused {
		platformId(u, type);
		if ("2".equals(type)) {
			u.qqUsid = uid;
		} else if ("3".equals(type)) {
			u.wxUsid = uid;
		} else {
			u.wbUsid = uid;
		}
	}

	private static String target(String phone, String mail) throws Refused {
		if (!empty(phone)) {
			return phone;
		}
		if (!empty(mail)) {
			return mail;
		}
		throw new Refused("请输入手机号或邮箱");
	}

	private void useCode(String target, String code) throws Refused {
		if (empty(code)) {
			throw new Refused("请输入验证码");
		}
		if (!code.equals(codes.get(target))) {
			throw new Refused("验证码错误");
		}
		codes.remove(target);
	}

	private static String need(Map<String, String> p, String key) throws Refused {
		String v = p.get(key);
		if (empty(v)) {
			throw new Refused("缺少参数" + key);
		}
		return v;
	}

	/** One page of list by page (from 1) and rows (20) */
	private static <T> List<T> page(Map<String, String> p, List<T> list) {
		int rows = Math.max(1, num(p.get("rows"), 20));
		int from = Math.max(0, num(p.get("page"), 1) - 1) * rows;
		return from >= list.size() ? new ArrayList<T>() : new ArrayList<T>(list.subList(from, Math.min(list.size(), from + rows)));
	}

	private JsonObject rows(Map<String, String> p, List<Item> list) {
		return one("rows", gson.toJsonTree(page(p, list)));
	}

	private JsonObject one(String key, Object value) {
		JsonObject o = new JsonObject();
		o.add(key, gson.toJsonTree(value));
		return o;
	}

	private static JsonArray named(JsonArray names, String field) {
		JsonArray list = new JsonArray();
		for (JsonElement name : names) {
			JsonObject o = new JsonObject();
			o.add(field, name);
			list.add(o);
		}
		return list;
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean flag(JsonObject o, String key) {
		return o.has(key) && o.get(key).getAsBoolean();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String tail(String s) {
		return s.length() > 4 ? s.substring(s.length() - 4) : s;
	}

	private static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
