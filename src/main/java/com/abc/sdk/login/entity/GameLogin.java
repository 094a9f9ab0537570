/*
 * Builds the game-login request body, with the login type under key a and a flag under key c and
 * no key b. The int constructor takes the type as given, and the boolean constructors map true to
 * 1 and false to 0. flag stays 1 unless the two-boolean form sets it.
 */
package com.abc.sdk.login.entity;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏登录请求数据
 */
public class GameLogin implements JsonEntity{

	public static final String shortName = "GameLogin";
	
	// 登录类型
	private final String keyType = "a";
	public int loginType = 0;
	// 登录标志
	private final String keyFlag = "c";
	public int flag = 1;
	
	public GameLogin(int loginMode){
		this.loginType = loginMode;
	}
	
	public GameLogin(boolean loginStatus)
	{
		this.loginType = (loginStatus == true ? 1 : 0);
	}
	
	/**
	 * For example, (true, false) builds {"a":1,"c":0}.
	 */
	public GameLogin(boolean loginStatus, boolean flagStatus){
		loginType = (loginStatus == true ? 1 : 0);
		flag = (flagStatus == true ? 1 : 0);
	}
	
	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(keyType, loginType);
			jsonObject.put(keyFlag, flag);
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
