/*
 * Holds one notification record and parses it from JSON. parseIfArrays takes either a JSONArray,
 * giving one record per entry in order, or a single JSONObject, giving a one-element list. It
 * passes each object to parseJsonInfo. Keys that are absent leave the field at its default of an
 * empty string or 0.
 */
package com.cyletec.gift.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String nid = "";
	/**
	 * The sender id is kept as a string, unlike the int mid of ModelUser.
	 */
	private String send_mid = "";
	private String title = "";
	private String content = "";
	private String action = "";
	private String create_time = "";
	/**
	 * Read with getInt, so a JSON value that cannot be read as an int makes parseJsonInfo throw
	 * JSONException.
	 */
	private int is_action = 0;
	private String send_username = "";
	private String send_avatar_url = "";

	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public String getSend_mid() {
		return send_mid;
	}
	public void setSend_mid(String send_mid) {
		this.send_mid = send_mid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public int getIs_action() {
		return is_action;
	}
	public void setIs_action(int is_action) {
		this.is_action = is_action;
	}
	public String getSend_username() {
		return send_username;
	}
	public void setSend_username(String send_username) {
		this.send_username = send_username;
	}
	public String getSend_avatar_url() {
		return send_avatar_url;
	}
	public void setSend_avatar_url(String send_avatar_url) {
		this.send_avatar_url = send_avatar_url;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	/**
	 * Any other argument type, including null, returns an empty list. An array entry that is not
	 * an object throws JSONException, and no list is returned.
	 */
	public static ArrayList<NotifyData> parseIfArrays(Object obj) throws JSONException {

		ArrayList<NotifyData> datas = new ArrayList<NotifyData>();
		
		if (obj instanceof JSONArray) {

			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				NotifyData bean = parseJsonInfo(value);
				// parseJsonInfo never returns null, so every entry is added.
				if (bean != null)
					datas.add(bean);
			}

		} else if (obj instanceof JSONObject) {

			JSONObject json = (JSONObject) obj;

			NotifyData bean = NotifyData.parseJsonInfo(json);
			if (bean != null)
				datas.add(bean);
		}

		
		return datas;
	}

	/**
	 * Copies each of the nine keys only when present. For example, {"nid":"3","title":"hi"} gives
	 * nid "3", title "hi", is_action 0 and every other string empty. getString also accepts
	 * numbers, so an nid sent as the JSON number 3 becomes "3".
	 */
	public static NotifyData parseJsonInfo(JSONObject obj) throws JSONException {
		
		NotifyData bean = new NotifyData();
		
		if (obj.has("nid")) {
			String nid = obj.getString("nid");
			bean.setNid(nid);
		}
		if (obj.has("send_mid")) {
			String send_mid = obj.getString("send_mid");
			bean.setSend_mid(send_mid);
		}
		if (obj.has("title")) {
			String title = obj.getString("title");
			bean.setTitle(title);
		}
		if (obj.has("content")) {
			String content = obj.getString("content");
			bean.setContent(content);
		}
		if (obj.has("create_time")) {
			String create_time = obj.getString("create_time");
			bean.setCreate_time(create_time);
		}
		if (obj.has("action")) {
			String action = obj.getString("action");
			bean.setAction(action);
		}
		if (obj.has("is_action")) {
			int is_action = obj.getInt("is_action");
			bean.setIs_action(is_action);
		}
		if (obj.has("send_username")) {
			String send_username = obj.getString("send_username");
			bean.setSend_username(send_username);
		}
		if (obj.has("send_avatar_url")) {
			String send_avatar_url = obj.getString("send_avatar_url");
			bean.setSend_avatar_url(send_avatar_url);
		}
		return bean;
	}
}
