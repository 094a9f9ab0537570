/*
 * Reads a verification code from key "a" of the object nested under "LoginVerifyCode". A missing
 * wrapper object leaves verifyCode unchanged, while a missing "a" sets it to "". buildJson returns
 * null.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class LoginVerifyCode implements JsonEntity {
    private final String shortNameKey = "LoginVerifyCode";

    public String verifyCode = "";

    @Override
    public void parseJson(JSONObject jObj) {
        if(jObj != null){
            JSONObject jObjShort = (JSONObject) jObj.opt(getShortName());
            if(jObjShort != null){
                verifyCode = jObjShort.optString("a", "");
            }
        }
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return shortNameKey;
    }
}
