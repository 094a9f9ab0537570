/*
 * Serialises two picture addresses for a splash advertisement request, the first under key a and
 * the second under key b; parseJson is empty.
 */
package com.abc.sdk.login.entity;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告页面包括两张地址
 */
public class AdSplashPic implements JsonEntity{

	public static final String shortName = "AdSplashPic";
	// 第一张图片的地址
	private final String firstKey = "a";
	private String firstValue = "";
	// 第二张图片的地址
	private final String secondKey = "b";
	private String secondValue = "";

	public AdSplashPic(String firstValue,String secondValue){
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}
	
	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// Null or empty addresses are left out, so ("x", "") yields {"a":"x"} and two empty
			// values yield {}.
			if(firstValue != null && !"".equals(firstValue)){
				jsonObject.put(firstKey, firstValue);
			}
			if(secondValue != null && !"".equals(secondValue)){
				jsonObject.put(secondKey, secondValue);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On failure buildJson returns null rather than a partly filled object.
			jsonObject = null;
		}
		return jsonObject;
	}

	@Override
	public void parseJson(JSONObject json) {
	}
	
	@Override
	public String getShortName() {
		return shortName;
	}
}
