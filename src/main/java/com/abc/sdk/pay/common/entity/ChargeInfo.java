/*
 * Holds a charge id and its data, set through the setters, and turns them into a two-key JSON
 * object with the short name "Charge".
 */
package com.abc.sdk.pay.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.abc.sdk.common.entity.JsonEntity;

public class ChargeInfo implements JsonEntity {

	public final static String KEY_A = "a";
	public final static String KEY_B = "b";

	private String chargeId;
	private String chargeData;

	public void setChargeId(String chargeId) {
		this.chargeId = chargeId;
	}

	public void setChargeData(String chargeData) {
		this.chargeData = chargeData;
	}

	@Override
	public void parseJson(JSONObject json) {

	}

	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// If chargeId or chargeData is null, that key is left out, because org.json's put
			// removes the key when the value is null.
			jsonObject.put(KEY_A, chargeId);
			jsonObject.put(KEY_B, chargeData);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSONException the half-built object is dropped and null is returned, so callers
			// must check the result.
			jsonObject = null;
		}
		return jsonObject;
	}

	@Override
	public String getShortName() {
		return "Charge";
	}

}
