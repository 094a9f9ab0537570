/*
 * Builds the request body for submitting an activation code by writing the code under key a;
 * getShortName returns a fixed name, and parseJson reads nothing.
 */
package com.abc.sdk.login.entity;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活码
 */
public class Activate implements JsonEntity{

	private final String shortName = "Activate";
	private final String keyCode = "a";
	private String code = null;
	
	public Activate(String code){
		this.code = code;
	}
	
	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null code makes JSONObject.put remove the key, which leaves an empty object; on
			// JSONException the object is still returned.
			jsonObject.put(keyCode, code);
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
