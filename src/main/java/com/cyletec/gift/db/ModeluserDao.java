/*
 * Declares gift_users operations on top of Base<ModelUser, String>: lookup by int id, full and
 * sorted listings, a listing without the logged-in user, and single-column updates.
 */
package com.cyletec.gift.db;

import com.cyletec.gift.bean.ModelUser;

import java.util.ArrayList;
import java.util.List;

public interface ModeluserDao extends Base<ModelUser, String>{
	
	public ModelUser get(int userId);
	
	public List<ModelUser> getAll();
	
	public ArrayList<ModelUser> getSortUsers(String zdname);
	
	public ArrayList<ModelUser> getAllWithFriends();
	
	public void update(String id, ModelUser data);
	
	public void updateXZ(String id, ModelUser data);
	
	public void updateSendTime(String sendTime, ModelUser data);
}
