/*
 * Part of the stub server (see StubServer): accounts, SMS codes, passwords, avatars, unread
 * counts and feedback.
 */
package com.cyletec.gift.server;

import com.cyletec.gift.server.StubServer.Refusal;
import com.cyletec.gift.server.StubServer.Req;
import com.cyletec.gift.server.StubServer.User;

import java.util.Map;

final class AccountApi {

	private static final String PASSWORD_RULE = "^[A-Za-z0-9]{6,16}$";

	static void register(StubServer s) {
		s.route("account/login", req -> {
			boolean byPhone = !req.get("phone").isEmpty();
			User u = s.findUser(byPhone ? "phone" : "username", byPhone ? req.get("phone") : req.get("username"));
			if (u == null || !s.checkPassword(u, req.get("password"))) {
				throw new Refusal(10002, "用户名或密码错误");
			}
			return session(s, u);
		});
		s.route("account/checkUsername", req -> {
			if (req.get("username").trim().isEmpty()) {
				throw new Refusal(10001, "请输入用户名");
			}
			if (s.findUser("username", req.get("username")) != null) {
				throw new Refusal(StubServer.TAKEN, "该用户名已被占用");
			}
			return null;
		});
		s.route("account/sendSMSCode", req -> {
			String phone = req.get("phone");
			if (!phone.matches("^1[3-9]\\d{9}$")) {
				throw new Refusal(10001, "手机号格式不正确");
			}
			if (s.findUser("phone", phone) != null) {
				throw new Refusal(StubServer.TAKEN, "该手机号已注册");
			}
			s.newSmsCode(phone);
			return null;
		});
		s.route("account/checkRegSMS", req -> {
			checkCode(s, req);
			return null;
		});
		s.route("account/reg", req -> {
			String password = req.get("password");
			if (!password.matches(PASSWORD_RULE)) {
				throw new Refusal(10001, "密码为6到16位字母或数字");
			}
			if (req.get("username").trim().isEmpty()) {
				throw new Refusal(10001, "请输入用户名");
			}
			if (!req.get("phone").isEmpty()) {
				checkCode(s, req);
			}
			User u = s.createUser(req.get("username").trim(), req.get("phone"), password);
			s.smsCodes.remove(u.phone);
			if (req.files.containsKey("avatar")) {
				u.avatarUrl = s.keepUpload(req.files.get("avatar"));
			}
			return session(s, u);
		});
		s.authRoute("account/modifyPassword", req -> {
			if (!s.checkPassword(req.user, req.get("password"))) {
				throw new Refusal(10002, "原密码错误");
			}
			if (!req.get("new_password").matches(PASSWORD_RULE)) {
				throw new Refusal(10001, "新密码为6到16位字母或数字");
			}
			if (!req.get("new_password").equals(req.get("re_new_password"))) {
				throw new Refusal(10001, "两次输入的新密码不一致");
			}
			s.setPassword(req.user, req.get("new_password"));
			return null;
		});
		s.authRoute("account/uploadAvatar", req -> {
			byte[] avatar = req.files.get("avatar");
			if (avatar == null || avatar.length == 0) {
				throw new Refusal(10001, "请选择头像");
			}
			req.user.avatarUrl = s.keepUpload(avatar);
			return StubServer.map("avatar_url", req.user.avatarUrl);
		});
		s.authRoute("Account/unread", req -> {
			Map<String, Object> counts = StubServer.map();
			for (Map.Entry<String, StubServer.Counter> e : s.unreadCounters.entrySet()) {
				counts.put(e.getKey(), e.getValue().count(req.user, req.get(e.getKey() + "_time")));
			}
			return counts;
		});
		s.authRoute("Log/feedback", req -> {
			if (req.get("content").trim().isEmpty()) {
				throw new Refusal(10001, "请输入反馈内容");
			}
			s.feedbacks.add(StubServer.map("mid", req.user.mid, "content", req.get("content"),
					"contact", req.get("contact"), "type", req.get("type"), "create_time", StubServer.now()));
			return null;
		});
	}

	private static void checkCode(StubServer s, Req req) {
		String code = s.smsCodes.get(req.get("phone"));
		if (code == null || !code.equals(req.get("code"))) {
			throw new Refusal(10002, "验证码错误");
		}
	}

	/** What login and registration answer: the user, a new token and the server time. */
	private static Map<String, Object> session(StubServer s, User u) {
		Map<String, Object> data = u.json();
		data.put("access_token", s.issueToken(u));
		data.put("binding", 0);
		data.put("time", StubServer.now());
		return data;
	}
}
