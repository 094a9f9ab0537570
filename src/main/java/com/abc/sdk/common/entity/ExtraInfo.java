package com.abc.sdk.common.entity;

import org.json.JSONObject;

/**
 * Extra part of a login/register reply: runs the common login block ("UserLoginCommon", which
 * saves the menu, real-name and URL prefs) on the top-level object and exposes the flags the login
 * flow reads from it. buildJson always returns null.
 */
public class ExtraInfo implements JsonEntity {

	public UserLoginResp userInfo = new UserLoginResp();
	// 防沉迷标志, UserLoginCommon "c"
	public int sessionData = 0;
	// 1: 需要激活, UserLoginCommon "h"
	public int enterType = 0;

	public ExtraInfo() {
	}

	/**
	 * True when the server asks for the privacy protocol to be confirmed (UserLoginCommon "s").
	 */
	public boolean needsProtocolConfirm() {
		return userInfo.stateFlag;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject jo) {
		if (jo == null)
			return;

		// The whole top-level object is parsed, not a nested part. On a null jo both flags keep
		// their previous values, which are 0 on a new object.
		userInfo.parseJson(jo);
		// Copied after parsing, so these mirror the parsed values rather than being read from the
		// JSON themselves.
		sessionData = userInfo.userType;
		enterType = userInfo.mode;
	}

	@Override
	public String getShortName() {
		return userInfo.getShortName();
	}
}
