/*
 * Keeps one boolean flag read from server JSON and mirrors it into SdkPreferences: constructing
 * resets the stored value to false, and parseJson then overwrites it from key "a".
 */
package com.abc.sdk.common.entity;

import com.abc.sdk.login.account.ApiClient;

import org.json.JSONObject;

/**
 * 只是一个标志位
 */
public class BindMobileTips implements JsonEntity {

	private final static String KEY_BIND_FLAG = "a";
	private boolean shown = false;

	public BindMobileTips(){
		SdkPreferences.setBindMobileTips(ApiClient.appContext, false);
	}

	public boolean getShown() {
		return shown;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null)
			return;

		// Any nonzero value, such as 2 or -1, counts as shown; a missing key gives 0 and therefore
		// false.
		int flag = json.optInt(KEY_BIND_FLAG, 0);
		if(flag == 0)
			shown  = false;
		else
			shown = true;

		SdkPreferences.setBindMobileTips(ApiClient.appContext, shown);
	}

	@Override
	public String getShortName() {
		return "BindMobileTips";
	}

}
