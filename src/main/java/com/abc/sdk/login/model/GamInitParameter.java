package com.abc.sdk.login.model;

import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

/**
 * Parses the init payload straight into static SdkSettings fields, so every parse overwrites the
 * advert's image and link process-wide.
 */
public class GamInitParameter implements JsonEntity {
    private final String shortName = "GamInitParameter";

    public String extra;

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject!=null) {
            // Absent keys become empty strings, never null.
            SdkSettings.advertImageUrl = jsonObject.optString("a", "");
            SdkSettings.advertLinkUrl = jsonObject.optString("b", "");

            extra = jsonObject.optString("c", "");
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
