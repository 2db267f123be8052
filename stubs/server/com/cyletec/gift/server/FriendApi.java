/*
 * Part of the stub server (see StubServer): friendships, friend applications, user search and a
 * friend's home page.
 */
package com.cyletec.gift.server;

import com.cyletec.gift.server.StubServer.Refusal;
import com.cyletec.gift.server.StubServer.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FriendApi {

	static void register(StubServer s) {
		s.authRoute("friend/listMyFriends", req -> {
			List<Object> list = new ArrayList<>();
			for (User f : s.friendsOf(req.user)) {
				Map<String, Object> m = f.json();
				m.put("fuli_dian", s.balance(req.user.mid, f.mid));
				m.put("is_friend", 1);
				m.put("add_time", s.friendships.get(StubServer.pair(req.user.mid, f.mid)));
				list.add(m);
			}
			return list;
		});
		s.authRoute("friend/listMyFriendApply", req -> {
			List<Object> list = new ArrayList<>();
			for (StubServer.Application a : s.applications) {
				if (a.to == req.user.mid) {
					Map<String, Object> m = s.user(a.from).json();
					m.put("add_time", a.time);
					list.add(m);
				}
			}
			return list;
		});
		s.authRoute("friend/applyAdd", req -> {
			User to = s.user(req.getInt("mid"));
			if (to.mid == req.user.mid) {
				throw new Refusal(10001, "不能添加自己为好友");
			}
			if (s.areFriends(req.user.mid, to.mid)) {
				throw new Refusal(10001, "你们已经是好友了");
			}
			for (StubServer.Application a : s.applications) {
				if (a.from == req.user.mid && a.to == to.mid) {
					throw new Refusal(10001, "已经申请过了");
				}
			}
			s.applications.add(new StubServer.Application(req.user.mid, to.mid));
			return null;
		});
		s.authRoute("friend/agreeApply", req -> {
			int from = req.getInt("mid");
			if (!s.applications.removeIf(a -> a.from == from && a.to == req.user.mid)) {
				throw new Refusal(10001, "没有这条好友申请");
			}
			s.befriend(s.user(from), req.user);
			return null;
		});
		s.authRoute("friend/search", req -> {
			String name = req.get("name").trim();
			if (name.length() < 2) {
				throw new Refusal(10001, "请输入至少两个字");
			}
			List<Object> list = new ArrayList<>();
			for (User u : s.users.values()) {
				if (u.mid != req.user.mid && u.username.contains(name)) {
					Map<String, Object> m = u.json();
					m.put("is_friend", s.areFriends(req.user.mid, u.mid) ? 1 : 0);
					list.add(m);
				}
			}
			return list;
		});
		s.authRoute("friend/home", req -> {
			User f = s.user(req.getInt("mid"));
			Map<String, Object> m = f.json();
			List<Object> tasks = new ArrayList<>();
			for (StubServer.Task t : s.tasksNewestFirst()) {
				if (t.publisher == f.mid && s.canSee(req.user, t)) {
					tasks.add(s.taskJson(t, req.user));
				}
			}
			m.put("tasks", tasks);
			return m;
		});
		s.unreadCounters.put("friend_apply", (user, since) -> (int) s.applications.stream()
				.filter(a -> a.to == user.mid && a.time.compareTo(since) > 0).count());
	}
}
