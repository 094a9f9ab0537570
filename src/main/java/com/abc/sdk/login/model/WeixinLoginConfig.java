/*
 * Writes keys "a" and "b" into the static SdkSettings.channelCode and gameId, then sets
 * SdkSettings.isRealNameRequired to true only when both are non-empty. Each call rewrites this
 * process-wide state.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class WeixinLoginConfig implements JsonEntity {
    private final String shortName = "WeixinLoginConfig";

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject!=null) {
            SdkSettings.channelCode        = jsonObject.optString("a", "");
            SdkSettings.gameId        = jsonObject.optString("b", "");
            // Missing keys yield "". For example, a present "a" with an absent "b" makes gameId ""
            // and leaves isRealNameRequired false.
            if(SdkSettings.channelCode != null && !SdkSettings.channelCode.equals("") && !SdkSettings.gameId.equals("") && SdkSettings.gameId!= null){
                SdkSettings.isRealNameRequired = true;
            }else{
                SdkSettings.isRealNameRequired = false;
            }

        }
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return shortName;
    }
}
