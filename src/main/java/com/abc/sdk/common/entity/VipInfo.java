/*
 * Reads a VIP level from "a" and a validity flag from "b", each defaulting to 0, and mirrors both
 * into the session store through SdkSession.putSessionInt. A null argument leaves both the fields
 * and the storage unchanged.
 */
package com.abc.sdk.common.entity;

import com.abc.sdk.login.account.ApiClient;

import org.json.JSONObject;

public class VipInfo implements JsonEntity{
	
	public static final String vipLevelKey = "vipLevel";
	public static final String vipValidKey = "vipValid";
	public static final int enabledValue = 1;
	public static final int disabledValue = 0;
	public static final int maxVipLevel = 5;

	private int vipLevel = 0;
	private int vipValid = 0;
	
	@Override
	public String getShortName() {
		return null;
	}
	@Override
	public JSONObject buildJson() {
		return null;
	}
	@Override
	public void parseJson(JSONObject json) {
		if(json!=null){
			vipLevel = json.optInt("a", 0);
			vipValid = json.optInt("b", 0);
			SdkSession.putSessionInt(ApiClient.appContext, vipLevelKey, vipLevel);
			SdkSession.putSessionInt(ApiClient.appContext, vipValidKey, vipValid);
		}
	}

}
