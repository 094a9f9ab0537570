/*
 * Holds the common result fields, a UserRegResp, an SdkSession and an ExtraInfo, and parses each
 * from the same top-level object in that order.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.ExtraInfo;
import com.abc.sdk.common.entity.SdkSession;

import org.json.JSONObject;

public class UserRegWrapper extends BaseResult {
    public SdkSession config;
    public UserRegResp userRegResp;
    public ExtraInfo extra;

    /**
     * Parts exist from construction, so parseJson delegates without null checks, and a null object
     * simply skips everything.
     */
    public UserRegWrapper(){
        config    = new SdkSession();
        userRegResp      = new UserRegResp();
        extra      = new ExtraInfo();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject!=null){
            super.parseJson(jsonObject);
            userRegResp.parseJson(jsonObject);
            config.parseJson(jsonObject);
            extra.parseJson(jsonObject);
        }
    }

}
