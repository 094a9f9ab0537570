/*
 * Builds the request body for charge details: the type under key a, a channel value under key b
 * and the amount under key c. parseJson is empty.
 */
package com.abc.sdk.login.entity;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值明细请求数据
 */
public class ChargeDetail implements JsonEntity{

	public static final String KEY_TYPE = "a";
	public static final String KEY_CHANNEL = "b";
	public static final String KEY_AMOUNT = "c";
	
	private int type  = 1;
	/**
	 * No constructor or setter changes channel, so every request sends 6.
	 */
	private int channel = 6;
	private int amount;
	
	public ChargeDetail(int type,int amount){
		this.type = type;
		this.amount = amount;
	}
	
	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(KEY_TYPE, type);
			jsonObject.put(KEY_CHANNEL, channel);
			// For example, new ChargeDetail(2, 100) builds {"a":2,"b":6,"c":100}.
			jsonObject.put(KEY_AMOUNT, amount);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}
	
	@Override
	public String getShortName() {
		return "ChargeDetail";
	}
	
	@Override
	public void parseJson(JSONObject json) {
	}
}
