/*
 * Carries only the common BaseResult fields; a null object is skipped rather than passed to the
 * base parser.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.BaseResult;

import org.json.JSONObject;

public class EmptyResp extends BaseResult {
    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject!=null){
            super.parseJson(jsonObject);
        }
    }
}
