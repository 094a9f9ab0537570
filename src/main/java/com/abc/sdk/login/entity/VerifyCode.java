/*
 * Builds the request body for sending a verification code: the phone number under key a, the code
 * under key b and a send type under key c. parseJson is empty.
 */
package com.abc.sdk.login.entity;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送验证码
 */
public class VerifyCode implements JsonEntity{

	public static final String shortName = "VerifyCode";
	// 手机号码
	public static final String KEY_PHONE = "a";
	private String phone = "";
	// 手机验证码
	public static final String KEY_CODE = "b";
	private String code = "";
	// 发送类型
	public static final String KEY_TYPE = "c";
	private int type = 1;
	
	public VerifyCode(String phone,String code,int type){
		this.phone = phone;
		this.code = code;
		this.type = type;
	}
	
	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// Both strings are written as given, so an empty code is sent as "" while a null one
			// drops key b; ("555", "", 1) builds {"a":"555","b":"","c":1}.
			jsonObject.put(KEY_PHONE, phone);
			jsonObject.put(KEY_CODE, code);
			jsonObject.put(KEY_TYPE, type);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}
	
	@Override
	public String getShortName() {
		return shortName;
	}
	
	@Override
	public void parseJson(JSONObject json) {
	}
	
	
}
