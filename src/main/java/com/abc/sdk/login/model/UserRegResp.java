/*
 * Reads a registration reply (token, timestamp and sign under "a", "b" and "c") from the object
 * nested under "UserRegResp"; buildJson returns null.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class UserRegResp implements JsonEntity {
    private final String SHORT_NAME = "UserRegResp";

    private final String KEY_TOKEN 				= "a";
    private final String KEY_TIMESTAMP 			= "b";
    private final String KEY_SIGN				= "c";

    public String token 					= "";
    public long timestamp 					= 0;
    public String sign						= "";

    @Override
    public void parseJson(JSONObject jObj) {
        if(jObj!=null){
            // Without the nested object, all three fields keep their values; with it, absent keys
            // give "" for the strings and 0 for the timestamp.
            JSONObject innerObj = (JSONObject)jObj.opt(getShortName());
            if(innerObj!=null){
                token   		= innerObj.optString(KEY_TOKEN, "");
                timestamp  	= innerObj.optLong(KEY_TIMESTAMP, 0);
                sign  			= innerObj.optString(KEY_SIGN, "");
            }
        }
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return SHORT_NAME;
    }
}
