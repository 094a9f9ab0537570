package com.abc.sdk.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareResponse implements JsonEntity {

	public static final String titleKey = "a";
	public static final String contentKey = "b";
	public static final String urlKey = "c";
	public static final String imageKey = "d";
	
	private final String typeName = "ShareResp";
	
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareImage;
	
	public String getShareTitle() {
		return shareTitle;
	}
	
	public String getShareContent() {
		return shareContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}
	
	public String getShareImage() {
		return shareImage;
	}

	@Override
	public String getShortName() {
		return typeName;
	}

	@Override
	public void parseJson(JSONObject json) {
		if(null == json) return;
		// The four values are read from the "ShareResp" object of the reply. A missing key throws,
		// and any fields not yet assigned keep their earlier values.
		JSONObject dataJson = (JSONObject)json.opt(getShortName());
		if(null == dataJson) return;
		try{
			shareTitle = dataJson.getString(titleKey);
			shareContent = dataJson.getString(contentKey);
			shareUrl = dataJson.getString(urlKey);
			shareImage = dataJson.getString(imageKey);
		}catch(JSONException je){je.printStackTrace();}
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

}
