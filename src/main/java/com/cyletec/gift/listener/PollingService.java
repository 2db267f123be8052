package com.cyletec.gift.listener;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyletec.gift.Data;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.data.DIConstServer;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.PreferenceUitl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 轮询待办数（Account/unread），把新消息、新好友申请和新勋章动态的数目广播出去
 */
public class PollingService extends Service {

	public static final String ACTION = "com.cyletec.gift.action.request";

	private static final String[] TIMES = { DIConstServer.GFIT_GET_UNREAD_ALLLIST_TIME,
			DIConstServer.GFIT_GET_UNREAD_MYLIST_TIME, DIConstServer.GFIT_GET_UNREAD_FRIEND_TIME,
			DIConstServer.GFIT_GET_UNREAD_FRIEND_APPLY_TIME, DIConstServer.GFIT_GET_UNREAD_NOTICE_TIME };

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION.equals(intent.getAction())) {
			requestUnread();
		}
		return START_NOT_STICKY;
	}

	private void requestUnread() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		for (String key : TIMES) {
			params.put(key, PreferenceUitl.getSharedPre(this, key));
		}
		JsonObjectPostRequest req = new JsonObjectPostRequest(this,
				DIConstServer.HOMEURL + DIConstServer.GFIT_GET_UNREAD,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						if (response.optInt("status") == 200 && data != null) {
							send("com.cyletec.gift.action.notice", data.optInt(DIConstServer.ARGS_UNNREAD_NOTICE));
							send("com.cyletec.gift.action.newapplyfriends",
									data.optInt(DIConstServer.ARGS_UNNREAD_FRIEND_APPLY));
							Intent newlist = new Intent("com.cyletec.gift.action.newlist");
							newlist.putExtra(DIConstServer.ARGS_UNNREAD_MYLIST, data.optInt(DIConstServer.ARGS_UNNREAD_MYLIST));
							newlist.putExtra(DIConstServer.ARGS_UNNREAD_ALLLIST, data.optInt(DIConstServer.ARGS_UNNREAD_ALLLIST));
							sendBroadcast(newlist);
							Intent friends = new Intent("com.cyletec.gift.action.friends");
							friends.putExtra(DIConstServer.ARGS_UNNREAD_FRIEND_APPLY,
									data.optInt(DIConstServer.ARGS_UNNREAD_FRIEND_APPLY));
							sendBroadcast(friends);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.log("unread: " + error.getMessage());
					}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
	}

	private void send(String action, int count) {
		Intent intent = new Intent(action);
		intent.putExtra("count", count);
		sendBroadcast(intent);
	}
}
