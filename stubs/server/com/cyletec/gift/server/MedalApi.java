/*
 * Part of the stub server (see StubServer): medals, the ranking, exchanging points for a friend's
 * shop items, and invitation links. Points a sender gives with a medal can be spent in the
 * sender's shop.
 */
package com.cyletec.gift.server;

import com.cyletec.gift.server.StubServer.Item;
import com.cyletec.gift.server.StubServer.Record;
import com.cyletec.gift.server.StubServer.Refusal;
import com.cyletec.gift.server.StubServer.Reply;
import com.cyletec.gift.server.StubServer.User;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class MedalApi {

	static final List<String> MEDALS = List.of("zhiliang", "xiaolv", "xiezuo", "chuangxin", "jingye", "zidingyi");

	static void register(StubServer s) {
		s.authRoute("medal/send", req -> {
			User to = s.user(req.getInt("mid"));
			if (!s.areFriends(req.user.mid, to.mid)) {
				throw new Refusal(10001, "只能给好友颁发勋章");
			}
			Record r = newMedal(s, req);
			r.to = to.mid;
			s.records.add(r);
			to.medalNum++;
			s.addBalance(to.mid, req.user.mid, r.fuliDian);
			return null;
		});
		s.authRoute("share/upload", req -> {
			Record r = newMedal(s, req);
			s.records.add(r);
			return StubServer.map("url", s.keepShare(req.user.username + " 颁发了勋章：" + r.content));
		});
		s.authRoute("medal/myList", req -> list(s, req.get("time"), mine(req.user)));
		s.unreadCounters.put("mylist", (user, since) -> list(s, since, mine(user)).size());
		s.unreadCounters.put("alllist", (user, since) -> list(s, since, inCircle(s, user)).size());
		s.authRoute("medal/listAll", req -> {
			List<Object> list = list(s, req.get("time"), inCircle(s, req.user));
			Reply reply = new Reply(list);
			reply.put("num", list.size());
			return reply;
		});
		s.authRoute("medal/myMedalRecord", req -> {
			List<Object> list = list(s, "", r -> !r.sale && r.to == req.user.mid);
			Reply reply = new Reply(list);
			reply.put("medal_total", list.size());
			return reply;
		});
		s.authRoute("medal/rank", req -> {
			List<User> circle = s.friendsOf(req.user);
			circle.add(req.user);
			circle.sort((a, b) -> b.medalNum - a.medalNum);
			List<Object> list = new ArrayList<>();
			for (User u : circle) {
				if (u.medalNum > 0) { // only users with medals are ranked
					list.add(u.json());
				}
			}
			return list;
		});
		s.authRoute("shop/goodsList", req -> {
			User owner = s.user(req.getInt("mid"));
			List<Object> goods = new ArrayList<>();
			for (Item i : s.items.values()) {
				if (i.owner == owner.mid && !i.deleted) {
					goods.add(i.json());
				}
			}
			Reply reply = new Reply(StubServer.map("info", StubServer.map("fuli_dian",
					s.balance(req.user.mid, owner.mid), "username", owner.username, "avatar_url", owner.avatarUrl),
					"list", goods));
			reply.put("num", goods.size());
			return reply;
		});
		s.authRoute("shop/buy", req -> {
			Item item = s.items.get(req.getInt("sid"));
			if (item == null || item.deleted) {
				throw new Refusal(10001, "奖励不存在");
			}
			if (s.balance(req.user.mid, item.owner) < item.fuliDian) {
				throw new Refusal(10001, "福利点不够");
			}
			s.addBalance(req.user.mid, item.owner, -item.fuliDian);
			Record r = new Record();
			r.id = s.nextId();
			r.sale = true;
			r.from = req.user.mid;
			r.to = item.owner;
			r.item = item;
			r.fuliDian = item.fuliDian;
			s.records.add(r);
			return null;
		});
		s.authRoute("invite/getInviteUrl", req -> StubServer.map(
				"sms", s.keepShare(req.user.username + " 邀请你加入（短信）"),
				"wechat", s.keepShare(req.user.username + " 邀请你加入（微信）")));
	}

	/** the user's own feed: medals to the user, and sales the user made or took */
	private static Predicate<Record> mine(User u) {
		return r -> r.sale ? r.from == u.mid || r.to == u.mid : r.to == u.mid;
	}

	/** medals given within the user's circle: by or to the user or a friend */
	private static Predicate<Record> inCircle(StubServer s, User u) {
		return r -> !r.sale && r.to != 0 && (r.from == u.mid || r.to == u.mid || s.areFriends(u.mid, r.from)
				|| s.areFriends(u.mid, r.to));
	}

	private static Record newMedal(StubServer s, StubServer.Req req) {
		if (!MEDALS.contains(req.get("medal"))) {
			throw new Refusal(10001, "勋章不存在");
		}
		String content = req.get("content").trim();
		if (content.isEmpty() || content.length() > 50) {
			throw new Refusal(10001, "颁发理由为1到50个字");
		}
		String title = req.get("title").trim();
		if (req.get("medal").equals("zidingyi") && (title.isEmpty() || title.length() > 4)) {
			throw new Refusal(10001, "勋章名称为1到4个字");
		}
		if (req.getInt("fulidian") < 10) {
			throw new Refusal(10001, "福利点至少为10");
		}
		Record r = new Record();
		r.id = s.nextId();
		r.from = req.user.mid;
		r.medal = req.get("medal");
		r.title = title;
		r.content = content;
		r.fuliDian = req.getInt("fulidian");
		return r;
	}

	/** The records that pass the filter and are newer than since, newest first. */
	private static List<Object> list(StubServer s, String since, Predicate<Record> filter) {
		List<Object> list = new ArrayList<>();
		for (int i = s.records.size() - 1; i >= 0; i--) {
			Record r = s.records.get(i);
			if (filter.test(r) && r.createTime.compareTo(since) > 0) {
				list.add(s.recordJson(r));
			}
		}
		return list;
	}
}
