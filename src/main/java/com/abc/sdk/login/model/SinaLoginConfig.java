/*
 * Copies key "a" into the static SdkSettings.sessionId and sets SdkSettings.isInitialized to true
 * exactly when that value is non-empty. This state is process-wide, and each parse overwrites it.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class SinaLoginConfig implements JsonEntity {
    private final String shortName = "SinaLoginConfig";

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null object changes neither setting, so any value from an earlier parse stays in
        // place.
        if(jsonObject!=null) {
            SdkSettings.sessionId        = jsonObject.optString("a", "");
            if(SdkSettings.sessionId != null && !SdkSettings.sessionId.equals("")){
                SdkSettings.isInitialized = true;
            }else{
                SdkSettings.isInitialized = false;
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
