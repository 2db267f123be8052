package com.cyletec.gift.db;

import com.cyletec.gift.bean.MedalInfo;

import java.util.ArrayList;

public interface MedalInfoDao extends Base<MedalInfo, String> {

	/**
	 * Matches the table's _id row key, which may differ from mdid.
	 */
	MedalInfo getById(final int uid);

	ArrayList<MedalInfo> getAllMedalInfos();

}
