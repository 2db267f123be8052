/*
 * Part of the stub server (see StubServer): each user's reward items (their shop).
 */
package com.cyletec.gift.server;

import com.cyletec.gift.server.StubServer.Item;
import com.cyletec.gift.server.StubServer.Refusal;

import java.util.ArrayList;
import java.util.List;

final class ShopApi {

	static void register(StubServer s) {
		s.authRoute("shop/add", req -> {
			if (req.get("description").trim().isEmpty()) {
				throw new Refusal(10001, "请输入奖励描述");
			}
			byte[] picture = req.files.get("avatar");
			Item item = s.addItem(req.user, req.get("description").trim(),
					picture == null ? "" : s.keepUpload(picture));
			item.width = req.getInt("width");
			item.height = req.getInt("height");
			item.type = req.get("type");
			item.fuliDian = req.getInt("fuli_dian");
			return item.json();
		});
		s.authRoute("shop/myList", req -> {
			List<Object> list = new ArrayList<>();
			for (Item i : s.items.values()) {
				if (i.owner == req.user.mid && !i.deleted) {
					list.add(i.json());
				}
			}
			return list;
		});
		s.authRoute("shop/delete", req -> {
			s.ownItem(req.user, req.getInt("sid")).deleted = true;
			return null;
		});
	}
}
