/*
 * Holds an account, a status code and a message for a user-status check under keys a, b and c. No
 * constructor takes values, so buildJson sends the field defaults unless parseJson has first
 * filled them from a JSON object with the same keys.
 */
package com.abc.sdk.login.entity;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查用户状态的请求数据
 */
public class CheckUserStatus implements JsonEntity{
	
	public static final String shortName = "CheckUserStatus";
	public static final String KEY_ACCOUNT = "a";
	private String account = "";

	public static final String KEY_CODE = "b";
	private int status;
	
	public static final String KEY_EXTRA = "c";	
	private String message;
	
	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(KEY_ACCOUNT, account);
			jsonObject.put(KEY_CODE, status);
			// message starts out null, and JSONObject.put removes a key given null, so a fresh
			// instance sends only keys a and b.
			jsonObject.put(KEY_EXTRA, message);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}
	
	@Override
	public String getShortName() {
		return shortName;
	}
	
	@Override
	public void parseJson(JSONObject json) {
		if(json != null){
			try {
				account = json.isNull(KEY_ACCOUNT) ? null : json.getString(KEY_ACCOUNT);
				// An absent or JSON-null b becomes -1, while a and c become null. A b that is
				// present but not a number throws, which leaves message unchanged.
				status = json.isNull(KEY_CODE) ? -1 : json.getInt(KEY_CODE);
				message = json.isNull(KEY_EXTRA) ? null : json.getString(KEY_EXTRA);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
