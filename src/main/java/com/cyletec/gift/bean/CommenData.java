/*
 * Comment on a task, parsed from server JSON. parseIfArrays accepts an array or a single object
 * and passes each object to parseJsonInfo. Every field falls back to "" when its key is missing,
 * so a parsed comment's getters return "" rather than null for absent keys.
 */
package com.cyletec.gift.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务评论。字段缺省为 ""。
 */
public class CommenData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String tcid = "";
	private String mid = "";
	private String username = "";
	private String avatar_url = "";
	private String content = "";
	private String create_time = "";

	public void setTcid(String tcid) {
		this.tcid = tcid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * 接受 JSONArray 或单个 JSONObject，其它值返回空列表。
	 */
	public static ArrayList<CommenData> parseIfArrays(Object obj) throws JSONException {
		ArrayList<CommenData> datas = new ArrayList<CommenData>();
		// null, or a value of any other type, matches neither branch and returns an empty list.
		if (obj instanceof JSONArray) {
			JSONArray list = (JSONArray) obj;
			for (int i = 0; i < list.length(); i++) {
				// A non-object element throws JSONException, so one bad entry drops the whole list
				// instead of being skipped.
				datas.add(parseJsonInfo(list.getJSONObject(i)));
			}
		} else if (obj instanceof JSONObject) {
			datas.add(parseJsonInfo((JSONObject) obj));
		}
		return datas;
	}

	/**
	 * Private, so code outside this class can parse comments only through parseIfArrays.
	 */
	private static CommenData parseJsonInfo(JSONObject obj) {
		CommenData bean = new CommenData();
		bean.tcid = obj.optString("tcid", "");
		bean.mid = obj.optString("mid", "");
		bean.username = obj.optString("username", "");
		bean.avatar_url = obj.optString("avatar_url", "");
		bean.content = obj.optString("content", "");
		bean.create_time = obj.optString("create_time", "");
		return bean;
	}
}
