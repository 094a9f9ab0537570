/*
 * Sends whether the user agreed to the protocol, as 1 or 0 under key a; parseJson is empty.
 */
package com.abc.sdk.login.entity;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议同意标识请求
 */
public class ProtocolIdentifyReq implements JsonEntity{

	private String key = "a";
	private int agreed = 0;

	/**
	 * The boolean is narrowed to 1 or 0, so (false) builds {"a":0}, which matches the field's
	 * default.
	 */
	public ProtocolIdentifyReq(boolean agreed){
		if(agreed){
			this.agreed = 1; // 同意
		}else{
			this.agreed = 0;
		}
	}
	
	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(key, agreed);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}
	
	@Override
	public String getShortName() {
		return "ProtocolIdentifyReq";
	}
	
	@Override
	public void parseJson(JSONObject json) {
	}
}
