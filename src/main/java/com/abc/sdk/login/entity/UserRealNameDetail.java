/*
 * Builds the real-name submission body: the name under key a, the ID number under key b and two
 * extra strings under keys c and d. parseJson is empty.
 */
package com.abc.sdk.login.entity;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名信息录入
 */
public class UserRealNameDetail implements JsonEntity{
	
	private final String shortName = "UserRealNameDetail";
	private final String keyFirst = "a";
	// 姓名
	private String realName = "";
	private final String keySecond = "b";
	// 身份证号
	private String idNumber = "";
	private final String keyThird = "c";
	private String extra1 = "";
	private final String keyFourth = "d";
	private String extra2 = "";
	
	public UserRealNameDetail(String realName,String idNumber,String extra1,String extra2){
		this.realName = realName;
		this.extra1 = extra1;
		this.extra2 = extra2;
		this.idNumber = idNumber;
	}
	
	@Override
	public JSONObject buildJson() {
		// As in Activate, the object is created outside the try and kept on JSONException, so
		// buildJson never returns null but may return a partly filled object.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(keyFirst, realName);
			jsonObject.put(keySecond, idNumber);
			jsonObject.put(keyThird, extra1);
			jsonObject.put(keyFourth, extra2);
		} catch (JSONException e) {
			e.printStackTrace();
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
