/*
 * Holds one user record from JSON responses and turns arrays or single objects into lists of them.
 * Each list parser walks a JSONArray entry by entry, or wraps a lone JSONObject, and hands each
 * object to parseJsonInfo or parseAndSaveTimeInfo. Those copy only the keys present and leave
 * other fields at their defaults. Identity for equals and hashCode rests on mid alone, so two
 * records with the same mid count as the same user in sets and maps. The token, phone, email and
 * several other fields are never read by any parser here and are filled only through setters.
 */
package com.cyletec.gift.bean;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelUser implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The only public field and the only one without a default, so it is null until setName_pinyin
	 * is called, unlike the empty-string defaults of the others.
	 */
	public String name_pinyin;
	private int mid = 0;
	private String zhixunid = "";
	private String openid = "";
	private String realname = "";
	private String avatarBig = "";
	private String add_time = "";
	/**
	 * Selection flag that is never read from JSON, so every freshly parsed record starts
	 * unselected.
	 */
	boolean isSelected = false;
	private String phone = "";
	private String from = "";
	private String email = "";
	private String distance = "";
	private String sendTime = "";
	private String userDevice = "";
	private int isFriends = 0;//是否是好友---1--是
	private int fulidian = 0;
	private int medal_num = 0;
	private String c_token = "";
	private int stock = 0;
	private int score = 0;
	public String getC_token() {
		return c_token;
	}
	public void setC_token(String c_token) {
		this.c_token = c_token;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getStock() {
		return stock;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public String getUserDevice() {
		return userDevice;
	}
	public void setUserDevice(String userDevice) {
		this.userDevice = userDevice;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getZhixunid() {
		return zhixunid;
	}
	public void setZhixunid(String zhixunid) {
		this.zhixunid = zhixunid;
	}
	public String getName_pinyin() {
		return name_pinyin;
	}
	public void setName_pinyin(String name_pinyin) {
		this.name_pinyin = name_pinyin;
	}

	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public int getIsFriends() {
		return isFriends;
	}
	public void setIsFriends(int isFriends) {
		this.isFriends = isFriends;
	}
	public int getMid() {
		return mid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getAvatarBig() {
		return avatarBig;
	}
	public void setAvatarBig(String avatarBig) {
		this.avatarBig = avatarBig;
	}
	/**
	 * Reads and writes the same add_time field as getAdd_time and setAdd_time, so either pair sees
	 * the value set through the other.
	 */
	public String getAddTime() {
		return add_time;
	}
	public void setAddTime(String addTime) {
		this.add_time = addTime;
	}
	public int getFulidian() {
		return fulidian;
	}
	public void setFulidian(int fulidian) {
		this.fulidian = fulidian;
	}
	public int getMedal_num() {
		return medal_num;
	}
	public void setMedal_num(int medal_num) {
		this.medal_num = medal_num;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	/**
	 * A JSONArray gives one element per entry in array order, and a single JSONObject gives a
	 * one-element list. Any other type, including null, yields an empty list. getJSONObject throws
	 * JSONException when an entry is not an object, and then the whole call fails with no partial
	 * list.
	 */
	public static ArrayList<ModelUser> parseSendAllIfArrays(Object obj) throws JSONException {

		ArrayList<ModelUser> datas = new ArrayList<ModelUser>();

		if (obj instanceof JSONArray) {

			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				ModelUser bean = parseJsonInfo(value);
				// parseJsonInfo never returns null, so this test always passes and every entry is
				// added.
				if (bean != null)
					datas.add(bean);
			}

		} else if (obj instanceof JSONObject) {

			JSONObject json = (JSONObject) obj;
			ModelUser bean = ModelUser.parseJsonInfo(json);
			if (bean != null)
				datas.add(bean);

		}

		return datas;
	}
	/**
	 * Parses exactly as parseSendAllIfArrays does; no ranking order is imposed here, so the list
	 * keeps the input order.
	 */
	public static ArrayList<ModelUser> parsePaihangIfArrays(Object obj) throws JSONException {

		ArrayList<ModelUser> datas = new ArrayList<ModelUser>();

		if (obj instanceof JSONArray) {

			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				ModelUser bean = parseJsonInfo(value);
				if (bean != null)
					datas.add(bean);
			}

		} else if (obj instanceof JSONObject) {

			JSONObject json = (JSONObject) obj;
			ModelUser bean = ModelUser.parseJsonInfo(json);
			if (bean != null)
				datas.add(bean);

		}

		return datas;
	}

	/**
	 * Keeps only users whose is_friend is below 1: is_friend 0, or a missing key that leaves the
	 * default 0, keeps the user, and is_friend 1 removes it.
	 */
	public static ArrayList<ModelUser> parseIfArraysWithoutFriends(Object obj) throws JSONException {
		ArrayList<ModelUser> datas = new ArrayList<ModelUser>();
		
		if (obj instanceof JSONArray) {

			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				ModelUser bean = parseJsonInfo(value);
				if (bean != null && bean.getIsFriends()<1)
					datas.add(bean);
			}
			
		} else if (obj instanceof JSONObject) {
			
			JSONObject json = (JSONObject) obj;
			ModelUser bean = ModelUser.parseJsonInfo(json);
			if (bean != null && bean.getIsFriends()<1)
				datas.add(bean);
			
		}
		
		return datas;
	}



	/**
	 * Copies each known key only when present; a missing key keeps the field's default. For
	 * example, an object holding only mid 7 gives mid 7, realname "" and isFriends 0. getInt
	 * throws JSONException when a value cannot be read as an int, such as "abc" under mid.
	 */
	public static ModelUser parseJsonInfo(JSONObject value)  throws JSONException {
		ModelUser bean = new ModelUser();

		if (value.has("mid")) {
			bean.setMid(value.getInt("mid"));
		}
		if(value.has("fuli_dian")){//福利点
			bean.setFulidian(value.getInt("fuli_dian"));
		}
		if (value.has("username")) {
			bean.setRealname(value.getString("username"));
		}
		if (value.has("avatar_url")) {
			bean.setAvatarBig(value.getString("avatar_url"));
		}
		
		if(value.has("distance")){
		bean.setDistance(value.getString("distance"));
		}
		if (value.has("is_friend")) {
			bean.setIsFriends(value.getInt("is_friend"));
		}
		if(value.has("medal_num")){
			bean.setMedal_num(value.getInt("medal_num"));
		}
		if (value.has("add_time")) {

			String addTimeString = value.getString("add_time");
			bean.setAddTime(addTimeString);
		
		}
		
		return bean;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean ret;
		if (o instanceof ModelUser) {
			ModelUser entity = (ModelUser) o;
			ret = this.getMid() == entity.getMid();
		} else {
			ret = super.equals(o);
		}
		return ret;
	}
	@Override
	public int hashCode() {
		// mid alone, as in equals, so equal users hash alike.
		return getMid();
	}



	/**
	 * Builds the list the same way as parseSendAllIfArrays, but through parseAndSaveTimeInfo. Each
	 * entry's array position is passed as index, and 0 is passed for a lone object. There is no
	 * null test, so every entry is added.
	 */
	public static ArrayList<ModelUser> parseAndSaveTimeArrays(Object obj, Context mContext,int tag) throws JSONException {

		ArrayList<ModelUser> datas = new ArrayList<ModelUser>();
		
		if (obj instanceof JSONArray) {

			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				ModelUser bean = parseAndSaveTimeInfo(value,mContext,tag,i);

					datas.add(bean);
			}
			
		} else if (obj instanceof JSONObject) {
			
			JSONObject json = (JSONObject) obj;
			ModelUser bean = ModelUser.parseAndSaveTimeInfo(json,mContext,tag,0);
				datas.add(bean);
			
		}
		
		return datas;
	}




	/**
	 * Reads the same keys as parseJsonInfo with the same defaults for absent keys, only in a
	 * different order, so the same JSON yields a record with the same field values.
	 */
	public static ModelUser parseAndSaveTimeInfo(JSONObject value, Context mContext,int tag,int index) throws JSONException {
		ModelUser bean = new ModelUser();
		if (value.has("mid")) {
			bean.setMid(value.getInt("mid"));
		}
		if(value.has("fuli_dian")){//福利点
			bean.setFulidian(value.getInt("fuli_dian"));
		}
		if (value.has("username")) {
			bean.setRealname(value.getString("username"));
		}
		if (value.has("avatar_url")) {
			bean.setAvatarBig(value.getString("avatar_url"));
		}

		if (value.has("is_friend")) {
			bean.setIsFriends(value.getInt("is_friend"));
		}

		if(value.has("medal_num")){
			bean.setMedal_num(value.getInt("medal_num"));
		}

		if (value.has("distance")) {//距离
			bean.setDistance(value.getString("distance"));
		}

		if (value.has("add_time")) {

			String addTimeString = value.getString("add_time");
			bean.setAddTime(addTimeString);
			
		}
		
		return bean;
	}


}
