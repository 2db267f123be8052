/*
 * Checks the stub server's rules by posting raw requests with the base class post helper and
 * reading the status field of each JSON reply. Here 200 marks an accepted request and 10001 a
 * refused one. Users, friendships and tasks are created directly on the server, and tokens come
 * from issueToken instead of a login. The last test covers how CommenData and AwardData turn one
 * object, an array or anything else into a list.
 */
package com.cyletec.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyletec.gift.bean.AwardData;
import com.cyletec.gift.bean.CommenData;
import com.cyletec.gift.server.StubServer;
import com.cyletec.gift.utils.GiftUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The rules the backend keeps, as the app meets them, and the parsing the screens rest on. */
public class ServerRulesTest extends AppTestBase {

	private static int status(String reply) throws Exception {
		// Throws if the reply is not JSON or has no status field.
		return new JSONObject(reply).getInt("status");
	}

	@Test
	public void taskStatesMoveOnlyInOrder() throws Exception {
		StubServer.User boss = server.createUser("老板", "", "abc123");
		StubServer.User me = server.createUser("小王", "", "abc123");
		StubServer.User other = server.createUser("路人", "", "abc123");
		server.befriend(boss, me);
		// The receiver is given as a member id string; the reply's tid is used as a string because
		// posts take only strings.
		String tid = "" + server.publishTask(boss, "" + me.mid, "写周报", "random").tid;
		String mine = server.issueToken(me);
		// Finishing and claiming awards are refused while the task has not been received.
		assertEquals(10001, status(post("task/finsh", "token", mine, "tid", tid)));
		assertEquals(10001, status(post("task/receiveAwards", "token", mine, "tid", tid)));
		// Only the named receiver may receive the task, and only once.
		assertEquals(10001, status(post("task/receive", "token", server.issueToken(other), "tid", tid)));
		assertEquals(200, status(post("task/receive", "token", mine, "tid", tid)));
		assertEquals(10001, status(post("task/receive", "token", mine, "tid", tid)));
		// a task goes only to friends
		assertEquals(10001, status(post("task/pub", "token", server.issueToken(boss), "content", "x",
				"receive", "" + other.mid, "reward", "random")));
		// An unknown token gets BAD_TOKEN rather than the usual refusal code.
		assertEquals(StubServer.BAD_TOKEN, status(post("task/myList", "token", "nope")));
	}

	@Test
	public void friendApplicationsAreCheckedAndAgreedOnce() throws Exception {
		StubServer.User me = server.createUser("小王", "", "abc123");
		StubServer.User li = server.createUser("李雷", "", "abc123");
		String mine = server.issueToken(me);
		// Applying to oneself, applying twice, agreeing twice and applying to an existing friend
		// are all refused.
		assertEquals(10001, status(post("friend/applyAdd", "token", mine, "mid", "" + me.mid)));
		assertEquals(200, status(post("friend/applyAdd", "token", mine, "mid", "" + li.mid)));
		assertEquals(10001, status(post("friend/applyAdd", "token", mine, "mid", "" + li.mid)));
		String his = server.issueToken(li);
		assertEquals(200, status(post("friend/agreeApply", "token", his, "mid", "" + me.mid)));
		assertEquals(10001, status(post("friend/agreeApply", "token", his, "mid", "" + me.mid)));
		assertEquals(10001, status(post("friend/applyAdd", "token", mine, "mid", "" + li.mid)));
		// After agreeing, a search by name marks the found user with is_friend 1.
		assertTrue(post("friend/search", "token", mine, "name", "李雷").contains("\"is_friend\":1"));
	}

	@Test
	public void medalsGoToFriendsWithAReasonAndAKnownKind() throws Exception {
		StubServer.User me = server.createUser("小王", "", "abc123");
		StubServer.User li = server.createUser("李雷", "", "abc123");
		String mine = server.issueToken(me);
		// Key and value pairs: index 5 holds the medal kind and index 7 the reason.
		String[] medal = { "token", mine, "mid", "" + li.mid, "medal", "xiezuo", "content", "好", "fulidian", "10" };
		// The first send is refused because the two users are not friends yet.
		assertEquals(10001, status(post("medal/send", medal)));
		server.befriend(me, li);
		medal[7] = "";
		assertEquals(10001, status(post("medal/send", medal)));
		medal[7] = "好";
		// zidingyi is refused when no title pair is sent.
		medal[5] = "zidingyi";
		assertEquals(10001, status(post("medal/send", medal)));
		medal[5] = "xiezuo";
		assertEquals(200, status(post("medal/send", medal)));
		// An accepted medal raises the receiver's count and shows in the receiver's record.
		assertEquals(1, li.medalNum);
		assertEquals(1, new JSONObject(post("medal/myMedalRecord", "token", server.issueToken(li))).getInt("medal_total"));
		// the six gallery positions are the six medal kinds
		for (int i = 0; i < 6; i++) {
			medal[5] = GiftUtil.getMedalByGridIndex(i);
			medal[7] = "好";
			// The copy is two slots longer so a title pair can be appended.
			String[] custom = java.util.Arrays.copyOf(medal, medal.length + 2);
			custom[medal.length] = "title";
			custom[medal.length + 1] = "点子";
			assertEquals(200, status(post("medal/send", custom)));
		}
	}

	@Test
	public void listsParseOneObjectOrAnArray() throws Exception {
		JSONObject one = new JSONObject().put("tcid", "1").put("content", "好");
		// One object gives a one-item list, an array gives one item per element, and a plain
		// string or null gives an empty list.
		assertEquals(1, CommenData.parseIfArrays(one).size());
		assertEquals(2, CommenData.parseIfArrays(new JSONArray().put(one).put(one)).size());
		assertEquals(0, CommenData.parseIfArrays("x").size());
		assertEquals("好", CommenData.parseIfArrays(one).get(0).getContent());
		JSONObject award = new JSONObject().put("sid", "9").put("description", "蛋糕").put("username", "老板");
		assertEquals("老板", AwardData.parseIfArrays(award).get(0).getUserName());
		assertEquals(0, AwardData.parseIfArrays(null).size());
	}
}
