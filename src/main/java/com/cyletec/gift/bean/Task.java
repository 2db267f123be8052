/*
 * Holds one task record and parses it from JSON. Both list parsers accept a JSONArray or a single
 * JSONObject and pass each object to parseJsonInfo. That method copies the keys present and turns
 * the reward_type and status strings into small integer codes. parseMyUploadDatas also overwrites
 * every task's username and avatar with those of a given user.
 */
package com.cyletec.gift.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task implements Serializable {

	private static final long serialVersionUID = 1L;
	private String tid = "";
	private String mid = "";
	private String des = "";
	private String content = "";
	private String avatar_url = "";
	private String username = "";
	private String reward_cover = "";
	/**
	 * The raw string is kept alongside the rtype code derived from it.
	 */
	private String reward_type = "";
	/**
	 * 0 for "random" and 1 for "assign"; any other value, or no reward_type key, also leaves 0.
	 */
	private int rtype = 0;
	/**
	 * Code 0 to 5 derived from the status string in parseJsonInfo; it is also 0 when the key is
	 * absent or unmatched.
	 */
	private int status = 0;
	private String create_time = "";
	/**
	 * Width and height are read from reward_cover_width and reward_cover_height.
	 */
	private int cwidth = 0;
	private int cheight = 0;
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public int getRtype() {
		return rtype;
	}
	public void setRtype(int rtype) {
		this.rtype = rtype;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getReward_cover() {
		return reward_cover;
	}
	public void setReward_cover(String reward_cover) {
		this.reward_cover = reward_cover;
	}
	public String getReward_type() {
		return reward_type;
	}
	public void setReward_type(String reward_type) {
		this.reward_type = reward_type;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public int getCwidth() {
		return cwidth;
	}
	public void setCwidth(int cwidth) {
		this.cwidth = cwidth;
	}
	public int getCheight() {
		return cheight;
	}
	public void setCheight(int cheight) {
		this.cheight = cheight;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Other argument types, including null, give an empty list, and a non-object array entry
	 * throws JSONException.
	 */
	public static ArrayList<Task> parseIfArrays(Object obj) throws JSONException {

		ArrayList<Task> datas = new ArrayList<Task>();

		if (obj instanceof JSONArray) {

			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				Task bean = parseJsonInfo(value);
				if (bean != null)
					datas.add(bean);
			}

		} else if (obj instanceof JSONObject) {

			JSONObject json = (JSONObject) obj;

			Task bean = Task.parseJsonInfo(json);
			if (bean != null)
				datas.add(bean);
		}


		return datas;
	}

	/**
	 * Absent keys leave the defaults. A present key of the wrong kind for getInt, such as
	 * reward_cover_width "wide", throws JSONException.
	 */
	public static Task parseJsonInfo(JSONObject obj) throws JSONException {

		Task bean = new Task();

		if(obj.has("tid")){
			String tid = obj.getString("tid");
			bean.setTid(tid);
		}
		if(obj.has("mid")){
			String mid = obj.getString("mid");
			bean.setMid(mid);
		}
		if(obj.has("reward_cover_height")){
			int cheight = obj.getInt("reward_cover_height");
			bean.setCheight(cheight);
		}
		if(obj.has("reward_cover_width")){
			int cwidth = obj.getInt("reward_cover_width");
			bean.setCwidth(cwidth);
		}
		if(obj.has("create_time")){
			String ct = obj.getString("create_time");
			bean.setCreate_time(ct);
		}
		if(obj.has("reward_type")){
			String reward_type = obj.getString("reward_type");
			bean.setReward_type(reward_type);
			// The comparison is exact and case-sensitive, so a value such as "RANDOM" matches
			// neither branch and rtype stays 0.
			if(reward_type.equals("random")){
				bean.setRtype(0);
			}else if (reward_type.equals("assign")){
				bean.setRtype(1);
			}
		}
		if(obj.has("reward_cover")){
			String reward_cover = obj.getString("reward_cover");
			bean.setReward_cover(reward_cover);
		}
		if(obj.has("username")){
			String username = obj.getString("username");
			bean.setUsername(username);
		}
		if(obj.has("avatar_url")){
			String avatar_url = obj.getString("avatar_url");
			bean.setAvatar_url(avatar_url);
		}
		if(obj.has("content")){
			String content = obj.getString("content");
			bean.setContent(content);
		}
		if(obj.has("reward_description")){
			String reward_description = obj.getString("reward_description");
			bean.setDes(reward_description);
		}
		if(obj.has("status")){
			// Codes follow the order of the listed strings, from dairenling 0 to wu 5. getString
			// turns a numeric status into its text, so 2 becomes "2", which matches no branch and
			// leaves status 0.
			String status = obj.getString("status");
			//dairenling  weiwancheng  dengdaiqueren  wancheng  chakanjiangli  wu
			if(status.equals("dairenling")){
				bean.setStatus(0);
			}else if (status.equals("weiwancheng")){
				bean.setStatus(1);
			}else if (status.equals("dengdaiqueren")){
				bean.setStatus(2);
			}else if (status.equals("wancheng")){
				bean.setStatus(3);
			}else if (status.equals("chakanjiangli")){
				bean.setStatus(4);
			}else if (status.equals("wu")){
				bean.setStatus(5);
			}
		}
		return bean;
	}

	/**
	 * Parses like parseIfArrays. When user is not null, it then replaces each task's username and
	 * avatar_url with the user's realname and avatarBig, overriding values read from JSON. A null
	 * user leaves the parsed values.
	 */
	public static ArrayList<Task> parseMyUploadDatas(Object obj,ModelUser user) throws JSONException {
		ArrayList<Task> datas = new ArrayList<Task>();

		if (obj instanceof JSONArray) {

			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				Task bean = parseJsonInfo(value);
				if (bean != null) {
					if (user != null) {
						bean.setUsername(user.getRealname());
						bean.setAvatar_url(user.getAvatarBig());
					}
					datas.add(bean);
				}
			}

		} else if (obj instanceof JSONObject) {

			JSONObject json = (JSONObject) obj;

			Task bean = Task.parseJsonInfo(json);
			if (bean != null) {
				if (user != null) {
					bean.setUsername(user.getRealname());
					bean.setAvatar_url(user.getAvatarBig());
				}
				datas.add(bean);
			}

		}


		return datas;
	}
}
