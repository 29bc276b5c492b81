/*
 * Checks the network client's results as they reach a callback through ServerDao, with the local
 * YswebServer: a successful login, a refused login, no server at all, and the first-page cache.
 * Each call hands a Result to the dao and awaits its NetResponse, then reads netMsg and content
 * and what the dao kept in its cache.
 */
package com.ixnezo.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnezo.net.NetResponse;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.bean.NewsTag;
import com.ixnezo.project.bean.NewsWithBanner;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.dao.ServerDao;

import java.util.List;

import org.junit.Test;

/** The network client and MyResponse, through ServerDao and the server stand-in. */
public class ServerDaoTest extends AppTestBase {

	@Test
	public void successfulCallReachesTheCallbackWithItsContent() throws Exception {
		Result<User> login = new Result<User>();
		dao().login("13800000001", "123456", login);
		NetResponse<User> r = login.await();
		assertTrue(r.netMsg.success);
		assertEquals("10001", r.content.userId);
		// A successful login also stores the user's id as the dao's account id.
		assertEquals("10001", dao().getAccountid());
	}

	@Test
	public void refusedCallHandsTheServersMessageToFinish() throws Exception {
		Result<User> login = new Result<User>();
		dao().login("13800000001", "wrong", login);
		NetResponse<User> r = login.await();
		assertFalse(r.netMsg.success);
		assertFalse(r.netMsg.isConnetError);
		assertEquals("密码错误", r.netMsg.msg);
		assertNull(r.content);
		// A refused call passes the server's message both to the callback and to a toast, and no
		// user is cached.
		assertEquals("密码错误", lastToast());
		assertNull(dao().getCacheUser());
	}

	@Test
	public void noServerIsAConnectionError() throws Exception {
		// With the server stopped, the failure is marked as a connection error, not as a refusal.
		server.stop();
		Result<List<NewsTag>> tags = new Result<List<NewsTag>>();
		dao().getHomeNewsTags(tags);
		NetResponse<List<NewsTag>> r = tags.await();
		assertFalse(r.netMsg.success);
		assertTrue(r.netMsg.isConnetError);
		// Port 0 lets the new server bind any free port.
		server = com.ixnezo.stub.YswebServer.start(0);
	}

	@Test
	public void firstPageFillsTheCacheOthersDoNot() throws Exception {
		ServerDao dao = dao();
		assertNull(dao.getNewsListCache("1"));
		Result<NewsWithBanner> page2 = new Result<NewsWithBanner>();
		// Page 2 loads but leaves the channel's cache empty.
		dao.getNewsList("1", 2, page2);
		assertTrue(page2.await().netMsg.success);
		assertNull(dao.getNewsListCache("1"));

		Result<NewsWithBanner> page1 = new Result<NewsWithBanner>();
		dao.getNewsList("1", 1, page1);
		NewsWithBanner first = page1.await().content;
		assertEquals(20, first.rows.size());
		assertFalse(first.advertList.isEmpty());
		List<News> cached = dao.getNewsListCache("1").rows;
		assertEquals(first.rows.get(0).newsId, cached.get(0).newsId);
		// Page 2 still came back with real rows, so its not being cached is not caused by an empty
		// reply.
		assertNotNull(page2.response.content.rows.get(0).newsId);
	}
}
