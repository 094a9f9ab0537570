/*
 * Reads a store URL from "a" and an app id from "b" and writes both to SdkPreferences under
 * "SDK_EXT_WXSTORE_URL" and "SDK_EXT_WXSTORE_APPID". The URL is kept only if it starts with "http"
 * and is otherwise stored as "". On a null argument the current fields, which are "" unless set
 * earlier, are saved again.
 */
package com.abc.sdk.common.entity;

import com.abc.sdk.login.account.ApiClient;

import org.json.JSONObject;

public class WxStoreInfo implements JsonEntity {

    public static final String urlKey = "a";
    public static final String appIdKey = "b";

    private String wxStoreUrl = "";
    private String wxStoreAppId = "";


    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }

    @Override
    public void parseJson(JSONObject jo) {
        if(jo == null){
            SdkPreferences.saveString(ApiClient.appContext,"SDK_EXT_WXSTORE_URL",wxStoreUrl);
            SdkPreferences.saveString(ApiClient.appContext,"SDK_EXT_WXSTORE_APPID",wxStoreAppId);
        }else{
            try{
                wxStoreUrl = jo.optString(urlKey,"");
                wxStoreAppId = jo.optString(appIdKey,"");
                if(!wxStoreUrl.startsWith("http")) wxStoreUrl = "";
                SdkPreferences.saveString(ApiClient.appContext,"SDK_EXT_WXSTORE_URL",wxStoreUrl);
                SdkPreferences.saveString(ApiClient.appContext,"SDK_EXT_WXSTORE_APPID",wxStoreAppId);
            }catch (Exception e){}
        }


    }
}
