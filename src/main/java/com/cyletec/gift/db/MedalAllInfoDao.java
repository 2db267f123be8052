/*
 * Medal store contract adding lookup by integer id and a listing of every medal.
 */
package com.cyletec.gift.db;

import com.cyletec.gift.bean.MedalInfo;

import java.util.ArrayList;

public interface MedalAllInfoDao extends Base<MedalInfo, String> {

	MedalInfo getById(final int uid);

	ArrayList<MedalInfo> getAllMedalInfos();

}
