/*
 * Adds to BaseResult parsing an id and a message taken from a nested "ChargeResp" object. Both
 * public fields stay "" when the object or its keys are missing.
 */
package com.abc.sdk.pay.common.entity;

import com.abc.sdk.common.entity.BaseResult;

import org.json.JSONObject;

public class ChargeResponseEnvelope extends BaseResult {
	private final String KEY_CHARGE_RESP_ID = "a";// 充值id
	private final String KEY_CHARGE_RESP_MESSAGE = "m";
	
	public String chargeRespId = "";
	public String chargeRespMessage = "";
	
	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			// The base fields are parsed from the same top-level object first; the nested lookup
			// does not depend on them.
			super.parseJson(jsonObject);
			JSONObject chargeRespObject = jsonObject.optJSONObject("ChargeResp");
			if (chargeRespObject != null) {
				chargeRespId = chargeRespObject
						.optString(KEY_CHARGE_RESP_ID, "");
				chargeRespMessage = chargeRespObject.optString(KEY_CHARGE_RESP_MESSAGE, "");
			}
		}
	}
}
