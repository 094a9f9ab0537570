/*
 * Builds the registration request body from an account, a password, a phone number, a verification
 * code and a channel number, under keys a to e. parseJson is empty.
 */
package com.abc.sdk.login.entity;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册填写的信息输入，包括手机号码和验证码
 */
public class UserReg implements JsonEntity {

	public static final String shortName = "UserReg";
	private final String keyFirst = "a";
	// 账号名
	private String account = "";
	// 账号密码
	private final String keySecond = "b";
	private String password = "";
	// 手机号码
	private final String keyThird = "c";
	private String phone = "";
	// 手机验证码
	private final String keyFourth = "d";
	private String code = "";
	private final String keyFifth = "e";
	private int channel = 1;
	
	public UserReg(String account,String password,String phone,String code,int channel){
		this.account = account;
		this.password = password;
		this.phone = phone;
		this.channel = channel;
		this.code = code;
	}
	
	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// Each string is sent only when it is non-null and non-empty, so ("", "", "555",
			// "1234", 1) builds {"c":"555","d":"1234","e":1}.
			if(account != null && !"".equals(account)){
				jsonObject.put(keyFirst, account);
			}
			if(password != null && !"".equals(password)){
				jsonObject.put(keySecond, password);
			}
			if(phone != null && !"".equals(phone)){
				jsonObject.put(keyThird, phone);
			}
			if(code != null && !"".equals(code)){
				jsonObject.put(keyFourth, code);
			}
			
			// channel is an int and is written unconditionally, so key e is present in every
			// object that is built.
			jsonObject.put(keyFifth, channel);
			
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
