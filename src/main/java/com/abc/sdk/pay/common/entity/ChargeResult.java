/*
 * Collects the outcome of a payment through setters and turns it into a five-key JSON object with
 * the short name "ChargeResult". PayPollTask passes one of these to ApiClient.returnChargeResult,
 * and toString gives a one-line log form.
 */
package com.abc.sdk.pay.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.abc.sdk.common.entity.JsonEntity;

public class ChargeResult implements JsonEntity {

	public final static String KEY_A = "a";
	public final static String KEY_B = "b";
	public final static String KEY_C = "c";
	public final static String KEY_D = "d";
	public final static String KEY_E = "e";

	private int paymentId;
	private String orderId;
	private String statusCode;
	private String resultCode;
	private String desc;

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public void parseJson(JSONObject json) {

	}

	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// paymentId is an int and is always written, as 0 if it was never set. String fields
			// left null are dropped by put.
			jsonObject.put(KEY_A, paymentId);
			jsonObject.put(KEY_B, orderId);
			jsonObject.put(KEY_C, statusCode);
			jsonObject.put(KEY_D, resultCode);
			jsonObject.put(KEY_E, desc);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException makes the method return null instead of a partial object.
			jsonObject = null;
		}
		return jsonObject;
	}

	@Override
	public String getShortName() {
		return "ChargeResult";
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(paymentId=").append(paymentId);
		// toString prints "null" for unset strings, while buildJson leaves those keys out.
		builder.append(",orderId=").append(orderId);
		builder.append(",statusCode=").append(statusCode);
		builder.append(",resultCode=").append(resultCode);
		builder.append(",desc=").append(desc);
		builder.append(")");
		return builder.toString();
	}
}
