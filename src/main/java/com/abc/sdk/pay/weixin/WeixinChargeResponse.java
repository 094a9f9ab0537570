/*
 * Reads the server's charge reply: after the base fields, it takes the pay info and a state code
 * from the nested WxChargeResp object.
 */
package com.abc.sdk.pay.weixin;

import com.abc.sdk.common.entity.BaseResult;

import org.json.JSONObject;

public class WeixinChargeResponse extends BaseResult {

	private final String typeKey = "a";
	private final String payKey = "b";

	public static final int STATE_UNPAID = 1;
	public static final int STATE_PAID = 2;
	public static final int STATE_FAILED = 3;

	public String payInfo = "";
	public int resultCode = STATE_PAID;

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			super.parseJson(json);
			JSONObject response = json.optJSONObject("WxChargeResp");
			if (response != null) {
				payInfo = response.optString(payKey, "");
				// A missing key keeps the defaults, an empty pay info and STATE_PAID, as does a
				// missing WxChargeResp object.
				resultCode = response.optInt(typeKey, STATE_PAID);
			}
		}
	}
}
