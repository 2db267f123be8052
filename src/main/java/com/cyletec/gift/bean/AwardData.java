/*
 * Award entry parsed from server JSON. parseIfArrays turns a "data" value into a list by handing
 * each object to parseJsonInfo. parseJsonInfo fills the inherited ShopProductInfo fields as well
 * as this class's own. Missing keys give "" rather than null.
 */
package com.cyletec.gift.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖励：商店里的一项（ShopProductInfo），加上图片和发布者。字段缺省为 ""。
 */
public class AwardData extends ShopProductInfo {

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults are "", so a field that was never set reads as "" from its getter.
	 */
	private String mid = "";
	private String cover = "";
	private String cover_width = "";
	private String cover_height = "";
	private String avatar_url = "";
	private String username = "";

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setCover_width(String cover_width) {
		this.cover_width = cover_width;
	}

	public void setCover_height(String cover_height) {
		this.cover_height = cover_height;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public String getUserName() {
		return username;
	}

	/**
	 * 接受 JSONArray 或单个 JSONObject，其它值返回空列表。
	 */
	public static ArrayList<AwardData> parseIfArrays(Object obj) throws JSONException {
		ArrayList<AwardData> datas = new ArrayList<AwardData>();
		// null, or a value of any other type, fails both instanceof tests and yields an empty
		// list.
		if (obj instanceof JSONArray) {
			JSONArray list = (JSONArray) obj;
			for (int i = 0; i < list.length(); i++) {
				// getJSONObject throws JSONException when an element is not an object, which
				// aborts the whole parse.
				datas.add(parseJsonInfo(list.getJSONObject(i)));
			}
		} else if (obj instanceof JSONObject) {
			datas.add(parseJsonInfo((JSONObject) obj));
		}
		return datas;
	}

	public static AwardData parseJsonInfo(JSONObject obj) {
		AwardData bean = new AwardData();
		// sid, description and create_time are fields inherited from ShopProductInfo.
		bean.sid = obj.optString("sid", "");
		bean.mid = obj.optString("mid", "");
		bean.cover = obj.optString("cover", "");
		bean.description = obj.optString("description", "");
		bean.create_time = obj.optString("create_time", "");
		bean.cover_width = obj.optString("cover_width", "");
		bean.cover_height = obj.optString("cover_height", "");
		bean.avatar_url = obj.optString("avatar_url", "");
		bean.username = obj.optString("username", "");
		return bean;
	}
}
