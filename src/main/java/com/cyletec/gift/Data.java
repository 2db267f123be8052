/*
 * Builds the signed-in user from saved preferences and writes a cleared copy back, keeping the
 * device id across logout.
 */
package com.cyletec.gift;

import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.bean.ModelUserInfo;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.ImeiHelper;
import com.cyletec.gift.utils.PreferenceUitl;

/**
 * 当前登录用户：保存在偏好设置中（ModelUserInfo），设备号来自 ImeiHelper
 */
public class Data {

	public static ModelUser getUserData() {
		WorkFun app = WorkFun.getInstance();
		ModelUser user = new ModelUserInfo(app).getData();
		String udid = PreferenceUitl.getSharedPre(app, "udid");
		// A non-empty saved "udid" wins over the IMEI; ImeiHelper supplies the device id only when
		// that preference is empty.
		user.setUserDevice(CommonUtil.isEmpty(udid) ? ImeiHelper.getImei(app) : udid);
		return user;
	}

	/** 清空保存的用户信息（设备号保留） */
	public static void clearUserData(ModelUser user) {
		user.setMid(0);
		user.setC_token("");
		user.setAvatarBig("");
		user.setRealname("");
		user.setPhone("");
		user.setEmail("");
		// Only these six fields are reset, and userDevice keeps its value before the whole user is
		// persisted.
		ModelUserInfo.savePreferentceUser(WorkFun.getInstance(), user);
	}
}
