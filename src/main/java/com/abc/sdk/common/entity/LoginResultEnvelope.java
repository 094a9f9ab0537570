/*
 * Parses one response twice: the base status from "Result", then the login block into loginData.
 */
package com.abc.sdk.common.entity;

import org.json.JSONObject;

public class LoginResultEnvelope extends BaseResult {

	public GameLoginResponse loginData = new GameLoginResponse();

	@Override
	public void parseJson(JSONObject js) {
		if (js != null) {
			super.parseJson(js);
			loginData.parseJson(js);
		}
	}

}
