/*
 * Volley POST request that sends a string map as form parameters and parses the reply body into a
 * JSONObject. The constructor logs the URL and keeps the context, success listener and parameter
 * map. Volley then calls getParams and getHeaders to build the request and parseNetworkResponse to
 * decode the reply. Decoded objects reach the listener through deliverResponse, while failures go
 * to the error listener given to the superclass.
 */
package com.cyletec.gift.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.data.DIConstServer;
import com.cyletec.gift.utils.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectPostRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> mListener;
	private Map<String, String> mMap;
	private Context mContext;

	public JsonObjectPostRequest(Context context,String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> map) {
		super(Request.Method.POST, url, errorListener);
		CommonUtil.log(url);
		mContext = context;
		mListener = listener;
		mMap = map;
	}

	 @Override
	 protected Map<String, String> getParams() throws AuthFailureError {
	 // Parameters are echoed to the log only when the debug flag is set.
	 if(DIConstServer.isDeBug){
	 if(mMap!=null&&!mMap.isEmpty()){
	 for (Map.Entry<String, String> entry : mMap.entrySet()) {
	 CommonUtil.log("param = " + entry.getKey() + ":"
	 + entry.getValue());
	 }
	 }
	 }
	 // The map is returned as passed; with null or empty Volley sends no body.
	 return mMap;
	 }

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		// The context is needed here to read the version name that goes into the User-Agent.
		headers.put("User-Agent", "GONGZUOQU_" + WorkFun.getVersionName(mContext));
		headers.put("Accept", "application/json");
		headers.put("Content-Type","application/json; charset=UTF-8");
		// This put replaces the JSON value above, so the map carries the form-urlencoded type.
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			// The charset comes from the Content-Type reply header; Volley falls back to
			// ISO-8859-1 when none is given.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Cache headers are parsed so Volley can store the reply under its cache rules.
			result = Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both decoding failures become a ParseError, which Volley hands to the error
			// listener.
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

}
