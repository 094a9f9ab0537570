/*
 * Combines the common result fields, a LoginVerifyCode and an SdkSession, all parsed from one
 * top-level JSON object in that order.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.SdkSession;

import org.json.JSONObject;

public class LoginVerifyWrapper extends BaseResult {
    public LoginVerifyCode loginVerifyCode;
    public SdkSession config;

    /**
     * Both parts are built here, so parseJson can call them directly; a null object skips all
     * three parsers.
     */
    public LoginVerifyWrapper(){
        loginVerifyCode    = new LoginVerifyCode();
        config      = new SdkSession();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject!=null){
            super.parseJson(jsonObject);
            loginVerifyCode.parseJson(jsonObject);
            config.parseJson(jsonObject);
        }
    }

}
