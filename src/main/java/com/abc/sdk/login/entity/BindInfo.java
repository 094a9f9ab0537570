/*
 * Carries the input for binding a phone number or an email address: the handle, a verification
 * code, a password and a type value. buildJson writes these under keys a to d, with status holding
 * TYPE_ONE (1) or TYPE_TWO (2); nothing is parsed back.
 */
package com.abc.sdk.login.entity;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号码、绑定邮箱 数据输入
 */
public class BindInfo implements JsonEntity{

	public static final String shortName = "BindInfo";
	
	public static final int TYPE_ONE = 1; //手机号码
	public static final int TYPE_TWO = 2;	// 邮箱号码
	
	// 手机号码或者邮箱号码
	public final String keyOne = "a";
	public String handle = "";
	// 验证码
	public final String keyTwo = "b";
	public String info = "";
	// 密码
	public final String keyThree = "c";
	public String extra = "";
	//  1:手机号，2：邮箱
	public final String keyFour = "d";
	public int status = 0;
	
	public BindInfo(String handle,String info,
			String extra,int status){
		this.handle = handle;
		this.info = info;
		this.extra = extra;
		this.status = status;
	}
	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// Fields are written without checks, so a null string drops its key while an empty
			// string is sent as "".
			jsonObject.put(keyOne, handle);
			jsonObject.put(keyTwo, info);
			jsonObject.put(keyThree, extra);
			jsonObject.put(keyFour, status);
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
