/*
 * Pairs the common result fields with a GenerateAccountResp. Both read the same top-level object,
 * and the nested response picks out its own sub-object by name.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.BaseResult;

import org.json.JSONObject;

public class GenerateAccountWrapper extends BaseResult {
    public GenerateAccountResp generateAccountResp;

    public GenerateAccountWrapper(){
        // Created up front so parseJson can delegate without a null check.
        generateAccountResp = new GenerateAccountResp();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject!=null){
            super.parseJson(jsonObject);
            generateAccountResp.parseJson(jsonObject);
        }
    }

}
