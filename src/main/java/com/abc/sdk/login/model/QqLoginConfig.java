/*
 * Writes key "a" of the given object into the static SdkSettings.appId, then sets
 * SdkSettings.isLoggedIn to whether that id is non-empty. Each parse therefore changes
 * process-wide state, and the instance itself holds no data.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class QqLoginConfig implements JsonEntity {
    private final String shortName = "QqLoginConfig";

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject!=null) {
            SdkSettings.appId        = jsonObject.optString("a", "");
            // A missing "a" yields "", which makes isLoggedIn false; a null object changes neither
            // setting.
            if(SdkSettings.appId != null && !SdkSettings.appId.equals("")){
                SdkSettings.isLoggedIn = true;
            }else{
                SdkSettings.isLoggedIn = false;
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
