/*
 * Part of the stub server (see StubServer): tasks with their rewards and their per-receiver
 * states, comments, the notices that finishing a task sends, and shared reward pages.
 */
package com.cyletec.gift.server;

import com.cyletec.gift.server.StubServer.Notice;
import com.cyletec.gift.server.StubServer.Progress;
import com.cyletec.gift.server.StubServer.Refusal;
import com.cyletec.gift.server.StubServer.Req;
import com.cyletec.gift.server.StubServer.Task;
import com.cyletec.gift.server.StubServer.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TaskApi {

	static void register(StubServer s) {
		s.authRoute("task/pub", req -> {
			if (req.get("content").trim().isEmpty()) {
				throw new Refusal(10001, "请输入任务内容");
			}
			String reward = req.get("reward");
			if (!"random".equals(reward)) {
				s.ownItem(req.user, req.getInt("reward"));
			}
			s.publishTask(req.user, req.get("receive"), req.get("content"), reward);
			return null;
		});
		s.authRoute("task/listAll", req -> {
			String since = req.get("time");
			List<Object> list = new ArrayList<>();
			for (Task t : s.tasksNewestFirst()) {
				if (s.canSee(req.user, t) && t.createTime.compareTo(since) > 0) {
					list.add(s.taskJson(t, req.user));
				}
			}
			return list;
		});
		s.authRoute("task/myList", req -> {
			List<Object> list = new ArrayList<>();
			for (Task t : s.tasksNewestFirst()) {
				if (t.progress.containsKey(req.user.mid)) {
					list.add(s.taskJson(t, req.user));
				}
			}
			return list;
		});
		s.authRoute("task/myPubList", req -> {
			List<Object> list = new ArrayList<>();
			for (Task t : s.tasksNewestFirst()) {
				if (t.publisher == req.user.mid) {
					list.add(s.taskJson(t, req.user));
				}
			}
			return list;
		});
		s.authRoute("task/detail", req -> {
			Task t = visibleTask(s, req);
			List<Object> comments = new ArrayList<>();
			for (Map<String, Object> c : t.comments) {
				comments.add(c);
			}
			String receive;
			if (t.receive.equals("all")) {
				receive = "所有好友";
			} else {
				receive = s.user(Integer.parseInt(t.receive)).username;
			}
			return StubServer.map("receive", receive, "status", t.status(req.user.mid), "comments", comments);
		});
		s.authRoute("task/comment", req -> {
			Task t = visibleTask(s, req);
			if (req.get("content").trim().isEmpty()) {
				throw new Refusal(10001, "请输入评论内容");
			}
			int tcid = s.nextId();
			t.comments.add(StubServer.map("tcid", tcid, "mid", req.user.mid, "username", req.user.username,
					"avatar_url", req.user.avatarUrl, "content", req.get("content"), "create_time", StubServer.now()));
			return StubServer.map("tcid", tcid);
		});
		s.authRoute("task/receive", req -> {
			move(s, req, "dairenling", "weiwancheng");
			return null;
		});
		s.authRoute("task/finsh", req -> {
			Task t = move(s, req, "weiwancheng", "dengdaiqueren");
			Notice n = new Notice(s.nextId(), t.publisher, req.user.mid, "完成了任务", t.content, "queren");
			n.tid = t.tid;
			s.notices.add(n);
			return null;
		});
		s.authRoute("task/confirm", req -> {
			Notice n = s.notice(req.getInt("nid"));
			if (n == null || n.to != req.user.mid || !"queren".equals(n.action)) {
				throw new Refusal(10001, "消息不存在");
			}
			if (n.isAction == 1) {
				throw new Refusal(10001, "已经确认过了");
			}
			Progress p = s.tasks.get(n.tid).progress.get(n.from);
			p.state = "wancheng";
			n.isAction = 1;
			return null;
		});
		s.authRoute("task/receiveAwards", req -> {
			Task t = visibleTask(s, req);
			Progress p = t.progress.get(req.user.mid);
			if (p != null && p.state.equals("chakanjiangli")) {
				throw new Refusal(20015, "奖励已经领取过了");
			}
			if (p == null || !p.state.equals("wancheng")) {
				throw new Refusal(10001, "任务还没有完成");
			}
			p.state = "chakanjiangli";
			p.award = t.reward.equals("random") ? s.randomItemOf(t.publisher) : s.items.get(Integer.parseInt(t.reward));
			return awardJson(s, t, p);
		});
		s.authRoute("task/viewRewards", req -> {
			Task t = visibleTask(s, req);
			Progress p = received(t, req);
			return awardJson(s, t, p);
		});
		s.authRoute("share/add", req -> {
			Task t = visibleTask(s, req);
			Progress p = received(t, req);
			String text = req.user.username + " 完成了 " + s.user(t.publisher).username + " 的任务，获得奖励："
					+ (p.award == null ? "随机奖励" : p.award.description);
			return StubServer.map("url", s.keepShare(text));
		});
		s.authRoute("notice/myList", req -> {
			List<Object> list = new ArrayList<>();
			for (int i = s.notices.size() - 1; i >= 0; i--) {
				Notice n = s.notices.get(i);
				if (n.to == req.user.mid) {
					User from = s.user(n.from);
					list.add(StubServer.map("nid", n.nid, "send_mid", n.from, "send_username", from.username,
							"send_avatar_url", from.avatarUrl, "title", n.title, "content", n.content,
							"action", n.action, "is_action", n.isAction, "create_time", n.time));
				}
			}
			return list;
		});
		s.unreadCounters.put("notice", (user, since) -> (int) s.notices.stream()
				.filter(n -> n.to == user.mid && n.time.compareTo(since) > 0).count());
	}

	private static Task visibleTask(StubServer s, Req req) {
		Task t = s.tasks.get(req.getInt("tid"));
		if (t == null || !s.canSee(req.user, t)) {
			throw new Refusal(10001, "任务不存在");
		}
		return t;
	}

	/** The token user's state on a task whose reward the user has taken. */
	private static Progress received(Task t, Req req) {
		Progress p = t.progress.get(req.user.mid);
		if (p == null || !p.state.equals("chakanjiangli")) {
			throw new Refusal(10001, "还没有领取奖励");
		}
		return p;
	}

	/** Moves the token user's state on the task from one state to the next. */
	private static Task move(StubServer s, Req req, String from, String to) {
		Task t = visibleTask(s, req);
		Progress p = t.progress.get(req.user.mid);
		if (p == null || !p.state.equals(from)) {
			throw new Refusal(10001, "任务状态已改变");
		}
		p.state = to;
		return t;
	}

	private static Map<String, Object> awardJson(StubServer s, Task t, Progress p) {
		User giver = s.user(t.publisher);
		Map<String, Object> m = p.award == null
				? StubServer.map("sid", "", "description", "随机奖励", "cover", "")
				: p.award.json();
		m.put("mid", giver.mid);
		m.put("username", giver.username);
		m.put("avatar_url", giver.avatarUrl);
		return m;
	}
}
