/*
 * Builds an account-update request body from four strings under keys a to d; parseJson is empty.
 */
package com.abc.sdk.login.entity;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新账号请求数据
 */
public class UpdateAccount implements JsonEntity{

	public static final String shortName = "UpdateAccount";
	
	public final String keyFirst = "b";
	private String first = ""; 
	public final String keySecond = "a";
	private String second = "";
	public final String keyThird = "c";
	private String third = "";
	public final String keyFourth= "d";
	private String fourth = "";
	
	public UpdateAccount(String first,String second,String third,String fourth){
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}
	
	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// The keys cross over: first goes under keySecond, which holds "a", and second under
			// keyFirst, which holds "b". So ("x","y","z","w") builds
			// {"a":"x","b":"y","c":"z","d":"w"}.
			jsonObject.put(keySecond, first);
			jsonObject.put(keyFirst, second);
			jsonObject.put(keyThird, third);
			jsonObject.put(keyFourth, fourth);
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
