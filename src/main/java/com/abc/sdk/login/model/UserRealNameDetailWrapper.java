/*
 * Combines the common result fields, a UserRealNameDetailResp and an SdkSession, all parsed from
 * the same top-level JSON object with the base fields first.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.SdkSession;

import org.json.JSONObject;

public class UserRealNameDetailWrapper extends BaseResult {
    public SdkSession config;
    public UserRealNameDetailResp userRealNameDetailResp;

    /**
     * Built here so parseJson can delegate directly; a null object skips all parsing.
     */
    public UserRealNameDetailWrapper(){
        config    = new SdkSession();
        userRealNameDetailResp      = new UserRealNameDetailResp();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject!=null){
            super.parseJson(jsonObject);
            userRealNameDetailResp.parseJson(jsonObject);
            config.parseJson(jsonObject);
        }
    }

}
