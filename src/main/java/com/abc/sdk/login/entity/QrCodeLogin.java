/*
 * Builds the QR-code login request from an account, a client type and an OS string, under keys a,
 * b and c; parseJson is empty.
 */
package com.abc.sdk.login.entity;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码登录请求数据
 */
public class QrCodeLogin implements JsonEntity{

	public static final String shortName = "QrCodeLogin";
	
	private final String keyAccount = "a";
	public String account;
	
	private final String keyPassword = "b";
	public int clientType = 1;
	
	private final String keyOs = "c";
	public String clientOs;
	
	public QrCodeLogin(String account,int clientType,String clientOs){
		this.account = account;
		this.clientType = clientType;
		this.clientOs = clientOs;
	}
	
	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(keyAccount, account);
			// clientType is written under the key held in keyPassword, so b carries this int;
			// ("u", 1, "os") builds {"a":"u","b":1,"c":"os"}.
			jsonObject.put(keyPassword, clientType);
			jsonObject.put(keyOs, clientOs);
			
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
