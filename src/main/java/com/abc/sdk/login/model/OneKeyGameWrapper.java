/*
 * Bundles the common result fields, a OneKeyGameResp, an SdkSession and an ExtraInfo. Each is
 * parsed from the same top-level object: base fields first, then the game reply, the session and
 * the extra info.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.ExtraInfo;
import com.abc.sdk.common.entity.SdkSession;

import org.json.JSONObject;

public class OneKeyGameWrapper extends BaseResult {
    public SdkSession config;
    public OneKeyGameResp oneKeyGameResp;
    public ExtraInfo extra;

    /**
     * All three parts are created here, so parseJson never meets a null member.
     */
    public OneKeyGameWrapper(){
        config    = new SdkSession();
        oneKeyGameResp     = new OneKeyGameResp();
        extra      = new ExtraInfo();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject!=null){
            super.parseJson(jsonObject);
            oneKeyGameResp.parseJson(jsonObject);
            config.parseJson(jsonObject);
            extra.parseJson(jsonObject);
        }
    }

}
