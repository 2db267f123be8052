/*
 * Holds one medal record, either parsed from a server JSON payload or built from a name and an
 * icon resource. parseIfArrays accepts a JSON array or a single object and passes each object to
 * parseJsonInfo with its index and a tag. parseJsonInfo copies whichever keys are present and maps
 * the medal_pic name to a numeric medal_type. It also has two side effects driven by tag: it saves
 * the first record's create_time in shared preferences and calls insert on one of two DAOs.
 * Parsing therefore persists data as it goes, and parsing the same payload again calls insert
 * again for each record.
 */
package com.cyletec.gift.bean;

import android.content.Context;

import com.cyletec.gift.db.Dao;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.PreferenceUitl;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String content = "";;// 描述信息
	/**
	 * Defaults to 10, so a record without a fuli_dian key still reports 10.
	 */
	public int fuli_dian = 10;;
	public String from_id = "";;
	public String to_id = "";;
	public String msgtype = "";;
	public String create_time = "";;// 创建时间
	public String createCtime = "";;
	public String medal_pic = "";;
	public String mdid = "";;// 领取勋章id
	public String from_username = "";;
	public String to_username = "";;
	public String medal_title = "";;// 自定义勋章名字

	/**
	 * Set by parseJsonInfo from medal_pic: 0 to 4 for the five named medals and 5 for a custom
	 * one. It stays 0 when medal_pic is absent or unrecognized, which reads the same as zhiliang.
	 */
	public int medal_type = 0;

	/**
	 * mName and mIcon are filled only by the two-argument constructor or their setters;
	 * parseJsonInfo never sets them.
	 */
	public String mName = "";
	public int mIcon = 0;

	public String des = "";// 描述

	public String type = "";
	public int sid = 0;
	public int slid = 0;
	public int toMid = 0;// 被赠予人MID

	public String getCreateCtime() {
		return createCtime;
	}

	public void setCreateCtime(String createCtime) {
		this.createCtime = createCtime;
	}

	public int getMedal_type() {
		return medal_type;
	}

	public void setMedal_type(int medal_type) {
		this.medal_type = medal_type;
	}

	public String getmName() {
		return mName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFuli_dian() {
		return fuli_dian;
	}

	public void setFuli_dian(int fuli_dian) {
		this.fuli_dian = fuli_dian;
	}

	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMedal_pic() {
		return medal_pic;
	}

	public void setMedal_pic(String medal_pic) {
		this.medal_pic = medal_pic;
	}

	public String getMdid() {
		return mdid;
	}

	public void setMdid(String mdid) {
		this.mdid = mdid;
	}

	public String getFrom_username() {
		return from_username;
	}

	public void setFrom_username(String from_username) {
		this.from_username = from_username;
	}

	public String getMedal_title() {
		return medal_title;
	}

	public void setMedal_title(String medal_title) {
		this.medal_title = medal_title;
	}

	public MedalInfo() {

	}

	public MedalInfo(String mName, int mIcon) {
		this.mName = mName;
		this.mIcon = mIcon;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public int getmIcon() {
		return mIcon;
	}

	public void setmIcon(int mIcon) {
		this.mIcon = mIcon;
	}

	public String getTo_id() {
		return to_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}

	public String getTo_username() {
		return to_username;
	}

	public void setTo_username(String to_username) {
		this.to_username = to_username;
	}

	/**
	 * Returns one bean per object in an array, or a single bean for a lone object. Any other
	 * input, including null, gives an empty list. An array element that is not an object throws
	 * JSONException, and the beans parsed before it have already been persisted by parseJsonInfo.
	 */
	public static ArrayList<MedalInfo> parseIfArrays(Context mContext,
			Object obj, int tag) throws JSONException {
		ArrayList<MedalInfo> datas = new ArrayList<MedalInfo>();
		if (obj instanceof JSONArray) {
			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				// The loop index is passed so that only element 0 records the list time.
				MedalInfo bean = parseJsonInfo(mContext, value, tag, i);
				datas.add(bean);
			}
			return datas;
		} else if (obj instanceof JSONObject) {
			JSONObject json = (JSONObject) obj;
			datas.add(parseJsonInfo(mContext, json, tag, 0));
		}
		return datas;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getSlid() {
		return slid;
	}

	public void setSlid(int slid) {
		this.slid = slid;
	}

	public int getToMid() {
		return toMid;
	}

	public void setToMid(int toMid) {
		this.toMid = toMid;
	}

	public static MedalInfo parseJsonInfo(Context mContext, JSONObject value,
			int tag, int index) throws JSONException {
		MedalInfo bean = new MedalInfo();
		// Every key is optional; an absent key keeps the field default ("" or 0, or 10 for
		// fuli_dian). A present key holding the wrong type, such as a slid that is not numeric,
		// throws JSONException.
		if (value.has("msgtype")) {
			bean.setMsgtype(value.getString("msgtype"));
		}
		if (value.has("description")) {
			bean.setDes(value.getString("description"));
		}
		if (value.has("type")) {
			bean.setType(value.getString("type"));
		}
		if (value.has("slid")) {
			bean.setSlid(value.getInt("slid"));
		}
		if (value.has("to_mid")) {
			bean.setToMid(value.getInt("to_mid"));
		}
		if (value.has("sid")) {
			bean.setSid(value.getInt("sid"));
		}

		if (value.has("mdid")) {
			bean.setMdid(value.getString("mdid"));
		}

		if (value.has("medal_pic")) {// 勋章图片
			String pic = value.getString("medal_pic");
			bean.setMedal_pic(pic);
			// The comparisons are exact and case-sensitive. medal_title is read only for the
			// custom "zidingyi" medal, so a title sent with any other medal is ignored.
			if (pic.equals("zidingyi")) {//自定义勋章
				if (value.has("medal_title")) {
					bean.setMedal_title(value.getString("medal_title"));
				}
				bean.setMedal_type(5);
			} else if (pic.equals("zhiliang")) {// 质量勋章
				bean.setMedal_type(0);
			} else if (pic.equals("xiaolv")) {// 效率勋章
				bean.setMedal_type(1);
			} else if (pic.equals("xiezuo")) {// 协作勋章
				bean.setMedal_type(2);
			} else if (pic.equals("chuangxin")) {// 创新勋章
				bean.setMedal_type(3);
			} else if (pic.equals("jingye")) {// 敬业勋章
				bean.setMedal_type(4);
			}
		}
		if (value.has("content")) {// 奖章描述
			bean.setContent(value.getString("content"));
		}
		if (value.has("fuli_dian")) {
			bean.setFuli_dian(value.getInt("fuli_dian"));
		}
		if (value.has("create_time")) {// 创建时间
			String cTime = value.getString("create_time");
			// Only the first record's time is saved: tag 0 stores it as mylist_time and tag 1 as
			// alllist_time, and other tags save nothing. A lone JSONObject is parsed at index 0,
			// so its time is saved too.
			if (index == 0) {
				if (tag == 0) {
					PreferenceUitl.setSharedPre(mContext, "mylist_time", cTime);
				} else if (tag == 1) {
					PreferenceUitl.setSharedPre(mContext, "alllist_time", cTime);
				}
			}
			bean.setCreate_time(cTime);
			// createCtime is the same time reformatted by CommonUtil.spliteYearAndMonthDateByFull,
			// while create_time keeps the raw string.
			bean.setCreateCtime(CommonUtil.spliteYearAndMonthDateByFull(cTime));
		}
		if (value.has("from_id")) {
			bean.setFrom_id(value.getString("from_id"));
		}
		if (value.has("to_id")) {
			bean.setTo_id(value.getString("to_id"));
		}
		if (value.has("from_username")) {
			bean.setFrom_username(value.getString("from_username"));
		}
		if (value.has("to_username")) {
			bean.setTo_username(value.getString("to_username"));
		}
		// Persistence follows the same tag: 0 inserts into the medal-info DAO, 1 into the
		// all-medals DAO, and any other tag only returns the bean. The insert comes after every
		// field is set, so the stored bean is complete.
		switch (tag) {
		case 0:// 我收到的
			Dao.getMedalInfoDao().insert(bean);
			break;
		case 1:// 所有人的
			Dao.getMedalAllInfoDao().insert(bean);
			break;
		default:
			break;
		}
		return bean;
	}
}
