/*
 * Holds one shop product read from JSON: sid, description, fuli_dian, type and create_time, plus
 * can_duihuan, which is never read from JSON. Two list parsers accept a JSON array or a single
 * object and turn each object into a bean through parseJsonInfo. They differ only in whether
 * can_duihuan is set to a value the caller passes in.
 */
package com.cyletec.gift.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopProductInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String sid = "";
	public String description = "";
	public int fuli_dian = 0;
	public String type = "";
	public String create_time = "";
	/**
	 * Set only by parseIfArrays or its setter. It stays 0 for beans from parseMyIfArrays or from
	 * parseJsonInfo alone.
	 */
	public int can_duihuan=0;

	public int getCan_duihuan() {
		return can_duihuan;
	}

	public void setCan_duihuan(int can_duihuan) {
		this.can_duihuan = can_duihuan;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFuli_dian() {
		return fuli_dian;
	}

	public void setFuli_dian(int fuli_dian) {
		this.fuli_dian = fuli_dian;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * Works like parseMyIfArrays but also stamps fulidian into can_duihuan on every item;
	 * parseMyIfArrays leaves it at 0. Input that is neither an array nor an object gives an empty
	 * list. An array element that is not an object throws JSONException.
	 */
	public static ArrayList<ShopProductInfo> parseIfArrays(Object obj,
			int fulidian) throws JSONException {
		ArrayList<ShopProductInfo> datas = new ArrayList<ShopProductInfo>();
		if (obj instanceof JSONArray) {
			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				ShopProductInfo bean = parseJsonInfo(value);
				if (null != bean) {
					bean.setCan_duihuan(fulidian);
					datas.add(bean);
				}
			}
			return datas;
		} else if (obj instanceof JSONObject) {
			JSONObject json = (JSONObject) obj;
			ShopProductInfo bean = parseJsonInfo(json);
			if (null != bean) {
				bean.setCan_duihuan(fulidian);
				datas.add(bean);
			}
		}
		return datas;
	}
	
	/**
	 * Follows the same input rules as parseIfArrays: an empty list for input that is neither an
	 * array nor an object, and JSONException for an array element that is not an object.
	 */
	public static ArrayList<ShopProductInfo> parseMyIfArrays(Object obj)
			throws JSONException {
		ArrayList<ShopProductInfo> datas = new ArrayList<ShopProductInfo>();
		if (obj instanceof JSONArray) {
			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				ShopProductInfo bean = parseJsonInfo(value);
				if (null != bean) {
					datas.add(bean);
				}
			}
			return datas;
		} else if (obj instanceof JSONObject) {
			JSONObject json = (JSONObject) obj;
			ShopProductInfo bean = parseJsonInfo(json);
			if (null != bean) {
				datas.add(bean);
			}
		}
		return datas;
	}

	/**
	 * Reads each key only if present. Any exception inside is caught, so bad values do not throw,
	 * and the bean keeps whatever was set before the failure. A null value fails on the first has
	 * call and yields a bean with all defaults.
	 */
	public static ShopProductInfo parseJsonInfo(JSONObject value) {
		ShopProductInfo bean = null;
		try {
			bean = new ShopProductInfo();
			if (value.has("sid")) {
				bean.setSid(value.getString("sid"));
			}
			if (value.has("fuli_dian")) {
				bean.setFuli_dian(value.getInt("fuli_dian"));
			}
			if (value.has("create_time")) {// 创建时间
				String cTime = value.getString("create_time");
				bean.setCreate_time(cTime);
			}
			if (value.has("description")) {
				bean.setDescription(value.getString("description"));
			}
			if (value.has("type")) {
				bean.setType(value.getString("type"));
			}
		} catch (Exception e) {
		}
		// For example, {"sid":"7","fuli_dian":"abc","type":"t"} sets sid to "7", then getInt
		// throws. As a result fuli_dian stays 0, and description and type stay "" even though type
		// was present.
		return bean;
	}

}
