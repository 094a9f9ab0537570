/*
 * Reads the base status from "Result" and a charge outcome from the "WxChargeResp" block, whose
 * "a" is a status code and "b" a message.
 */
package com.abc.sdk.common.entity;

import org.json.JSONObject;

/**
 * 微信支付后，从服务器返回的结果
 */
public class WxChargeResult extends BaseResult {

	public static final int STATUS_OK = 1;
	public static final int STATUS_DEFAULT = 2;
	public static final int STATUS_FAILED = 3;

	private final String keyA = "a";
	private final String keyB = "b";

	public String chargeMessage = "";
	
	/**
	 * Stays STATUS_DEFAULT (2) when the block or its "a" key is missing.
	 */
	public int chargeCode = STATUS_DEFAULT;

	@Override
	public void parseJson(JSONObject js) {
		if(js != null){
			super.parseJson(js);
			JSONObject ret = js.optJSONObject("WxChargeResp");
			if(ret != null){
				chargeMessage = ret.optString(keyB,"");
				chargeCode = ret.optInt(keyA,STATUS_DEFAULT);
			}
		}
	}
}
