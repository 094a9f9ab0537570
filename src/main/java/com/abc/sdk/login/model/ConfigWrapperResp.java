/*
 * Carries the common result fields plus an SdkSession, both parsed from one top-level JSON object,
 * with the base fields parsed first.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.SdkSession;

import org.json.JSONObject;

public class ConfigWrapperResp extends BaseResult {
    public SdkSession config = new SdkSession();

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject!=null){
            super.parseJson(jsonObject);
            config.parseJson(jsonObject);
        }
    }

}
