/*
 * One telecom pay item with six fields. parseJson fills it with opt lookups, so it never throws
 * and gives defaults for anything missing, and buildJson writes the same six keys back. Parsing
 * built output restores the fields, except that null strings are dropped on build and come back as
 * "". ChargeLists creates one item per array element and logs its toString.
 */
package com.abc.sdk.pay.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.abc.sdk.common.entity.JsonEntity;

/**
 * 电信支付运营商列表项
 * 
 */
public class TelecomPay implements JsonEntity {
	private final String KEY_A = "a";
	private final String KEY_B = "b";
	private final String KEY_C = "c";
	private final String KEY_D = "d";
	private final String KEY_E = "e";
	private final String KEY_F = "f";
	/** 商品面额ID */
	public String propsId = "";
	/** 商品名称 */
	public String propsName = "";
	/** 计费代码 */
	public String payCode = "";
	/**
	 * Integer.MIN_VALUE marks a quota that was not given, and parseJson uses the same default.
	 */
	public int supportQuota = Integer.MIN_VALUE;
	/** 商品金额 */
	public double money = 0;
	public String transId = "";

	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(KEY_A, propsId);
			jsonObject.put(KEY_B, propsName);
			jsonObject.put(KEY_C, payCode);
			jsonObject.put(KEY_D, supportQuota);
			jsonObject.put(KEY_E, money);
			jsonObject.put(KEY_F, transId);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	@Override
	public String getShortName() {
		return "TelecomPay";
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			propsId = json.optString(KEY_A, "");
			propsName = json.optString(KEY_B, "");
			payCode = json.optString(KEY_C, "");
			// optInt also accepts numeric strings, so "5" becomes 5, while a non-numeric value
			// gives Integer.MIN_VALUE. optDouble falls back to 0 in the same way.
			supportQuota = json.optInt(KEY_D, Integer.MIN_VALUE);
			money = json.optDouble(KEY_E, 0);
			transId = json.optString(KEY_F, "");
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("propsId=").append(propsId);
		builder.append(",propsName=").append(propsName);
		builder.append(",payCode=").append(payCode);
		builder.append(",supportQuota=").append(supportQuota);
		builder.append(",money=").append(money);
		builder.append(",transId=").append(transId);
		// The trailing newline makes a printed list show one item per line.
		builder.append("\n");
		return builder.toString();
	}
}
