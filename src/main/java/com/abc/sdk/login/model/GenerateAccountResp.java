/*
 * Extracts a generated account name from the object nested under the key "GenerateAccountResp";
 * buildJson returns null.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class GenerateAccountResp implements JsonEntity{
    private static final String GENERATE_ACCOUNT_RESP_NAME = "GenerateAccountResp";
    public static final String KEY_ACCOUNT = "a";

    public String account = "";   //生成的账号
    @Override
    public void parseJson(JSONObject jObj) {
        if(jObj != null){
            // The nested object is found by getShortName(). If it is absent, account keeps its
            // previous value; if it is present but lacks "a", account becomes "".
            JSONObject innerObj = (JSONObject) jObj.opt(getShortName());
            if(innerObj != null){
                account = innerObj.optString(KEY_ACCOUNT, "");
            }
        }
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return GENERATE_ACCOUNT_RESP_NAME;
    }

}
