/*
 * Gathers the common result fields, a UserLoginResp, an SdkSession and an ExtraInfo from one
 * top-level JSON object, in that order. Because UserLoginResp updates VerifyCodeSender.enabled,
 * parsing this wrapper also changes that shared flag.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.ExtraInfo;
import com.abc.sdk.common.entity.SdkSession;

import org.json.JSONObject;

public class UserLoginWrapper extends BaseResult {
    public SdkSession config;
    public UserLoginResp userLoginResp;
    public ExtraInfo extra;

    /**
     * Parts are created here so parseJson can call them without null checks.
     */
    public UserLoginWrapper(){
        config    = new SdkSession();
        userLoginResp      = new UserLoginResp();
        extra      = new ExtraInfo();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject!=null){
            super.parseJson(jsonObject);
            userLoginResp.parseJson(jsonObject);
            config.parseJson(jsonObject);
            extra.parseJson(jsonObject);
        }
    }

}
