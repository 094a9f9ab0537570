/*
 * Reads a login reply (token, timestamp, sign and a string under "e") from its nested object, then
 * updates a shared flag and logs. Parsing only runs when both the outer and the nested objects are
 * present; otherwise every field keeps its value and the flag is left as it was. buildJson returns
 * null.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.JsonEntity;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.VerifyCodeSender;

import org.json.JSONObject;

/**
 * Login response nested under "UserLoginResp"; it also sets the static VerifyCodeSender.enabled
 * flag.
 */
public class UserLoginResp implements JsonEntity {
    private final String SHORT_NAME = "UserLoginResp";

    /**
     * Fields map to "a", "b", "c" and "e"; no "d" key is read here.
     */
    private final String KEY_TOKEN 				= "a";
    private final String KEY_TIMESTAMP 			= "b";
    private final String KEY_SIGN				= "c";
    private final String KEY_SUPPORT 			= "e";

    /**
     * These initial values survive only until a nested object is parsed; after that, each absent
     * key gives "" or 0.
     */
    public String token 				= "";
    public long timestamp 			= 0;
    public String sign				= "";
    public String supportSmsPrices	= "";

    @Override
    public void parseJson(JSONObject jObj) {
        if(jObj!=null){
            JSONObject innerObj = (JSONObject)jObj.opt(getShortName());
            if(innerObj!=null){
                token   	 	 = innerObj.optString(KEY_TOKEN, "");
                timestamp   	 = innerObj.optLong(KEY_TIMESTAMP, 0);
                sign   	 		 = innerObj.optString(KEY_SIGN, "");
                supportSmsPrices = innerObj.optString(KEY_SUPPORT, "");

                // enabled becomes true exactly when "e" is non-empty; a missing or empty "e" sets
                // it back to false.
                if(supportSmsPrices==null||supportSmsPrices.equals("")){
                    VerifyCodeSender.enabled = false;
                }else{
                    VerifyCodeSender.enabled = true;
                }

                // Written via Logger.logError on every parse of the nested object, including
                // normal success.
                Logger.logError("UserLoginRespResult - "+
                        ",supportSmsPrices="+token+
                        ",timestamp="+timestamp+
                        ",sign="+sign);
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
