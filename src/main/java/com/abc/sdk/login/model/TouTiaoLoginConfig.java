/*
 * Copies keys "a", "b" and "c" of the given object into the static SdkSettings.serverId, roleId
 * and deviceId. The class keeps no instance data, so its only effect is on those shared settings.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class TouTiaoLoginConfig implements JsonEntity {
    private final String shortName = "TouTiaoLoginConfig";

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject!=null) {
            // Each missing key overwrites its setting with "", while a null object leaves all
            // three untouched.
            SdkSettings.serverId        = jsonObject.optString("a", "");
            SdkSettings.roleId        = jsonObject.optString("b", "");
            SdkSettings.deviceId        = jsonObject.optString("c", "");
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
