/*
 * Builds a password-change request body with four strings under keys a to d and an int flag under
 * key e, in constructor order; parseJson is empty.
 */
package com.abc.sdk.login.entity;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePwd implements JsonEntity{

	public static final String shortName = "UpdatePwd";
	
	public final String keyFirst = "a";
	private String first = "";
	public final String keySecond = "b";
	private String second = ""; 
	public final String keyThird = "c";
	private String third = "";
	public final String keyFourth= "d";
	private String fourth = "";
	public final String keyFifth = "e";
	/**
	 * The default of 1 is always overwritten by the constructor.
	 */
	private int flag = 1;
	
	public UpdatePwd(String first,String second,String third,String fourth ,int flag){
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.flag = flag;
	}
	
	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// Strings are written without checks, so a null drops its key while "" is kept; flag
			// is always present because it is an int.
			jsonObject.put(keyFirst, first);
			jsonObject.put(keySecond, second);
			jsonObject.put(keyThird, third);
			jsonObject.put(keyFourth, fourth);
			jsonObject.put(keyFifth, flag);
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
