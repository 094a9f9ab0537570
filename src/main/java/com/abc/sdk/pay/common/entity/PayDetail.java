/*
 * Read-only view of one payment entry, with two int fields and three string fields. The fields are
 * set only by parseJson, since there are no setters. buildJson and getShortName both return null.
 */
package com.abc.sdk.pay.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.abc.sdk.common.entity.JsonEntity;

public class PayDetail implements JsonEntity {
	
	private final String KEY_A = "a";
	private final String KEY_B = "b";
	private final String KEY_C = "c";
	private final String KEY_D = "d";
	private final String KEY_E = "e";
	
	private int paymentId;
	private String paymentName;
	private int type;
	private String extraOne;
	private String extraTwo;
	
	public int getPaymentId() {
		return paymentId;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public int getType() {
		return type;
	}

	public String getExtraOne() {
		return extraOne;
	}

	public String getExtraTwo() {
		return extraTwo;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json != null){
			try {
				// A missing or JSON-null key gives 0 or null. A value of the wrong type throws,
				// which ends parsing at that field and leaves the rest as before.
				paymentId = json.isNull(KEY_A) ? 0 : json.getInt(KEY_A);
				paymentName = json.isNull(KEY_B) ? null : json.getString(KEY_B);
				type = json.isNull(KEY_C) ? 0 : json.getInt(KEY_C);
				extraOne = json.isNull(KEY_D) ? null : json.getString(KEY_D);
				extraTwo = json.isNull(KEY_E) ? null : json.getString(KEY_E);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getShortName() {
		// Returns null rather than a short name.
		return null;
	}

}
