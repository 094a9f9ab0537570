/*
 * Parses an external-message entry from JSON, with the URL under "a" and an unread flag under "b",
 * and stores both in SdkPreferences through the application context. buildJson and getShortName
 * return null.
 */
package com.abc.sdk.common.entity;

import com.abc.sdk.login.account.ApiClient;

import org.json.JSONObject;

public class ExtMessage implements JsonEntity {

	public static final String KEY_URL = "a"; // url
	public static final String KEY_NOT_READ = "b"; // 是否未读

	private String url;
	private int messageState;

	public ExtMessage() {
		url = "";
		messageState = 0;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null)
			return;
		try {
			url = json.optString(KEY_URL, "");
			messageState = json.optInt(KEY_NOT_READ, 0);
			// Each call overwrites the stored values. The same messageState goes into two separate
			// int keys, so both hold the same number after every parse.
			SdkPreferences.saveString(ApiClient.appContext, "SDK_EXT_MESSAGE_URL", url);
			SdkPreferences.saveInt(ApiClient.appContext, "SDK_EXT_MESSAAGE_IS_NOT_READ", messageState);
			SdkPreferences.saveInt(ApiClient.appContext, "SDK_EXT_MESSAAGE_OPEN", messageState);
		} catch (Exception e) {
		}
	}

}
