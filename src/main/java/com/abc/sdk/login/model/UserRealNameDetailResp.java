/*
 * Reads real-name details nested under "UserRealNameDetailResp": an anti-addiction int, an adult
 * flag and a sub-object "c", which is handed to UserRealNameQueryResp. Nothing is parsed unless
 * ApiClient.appContext is non-null.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.JsonEntity;
import com.abc.sdk.login.account.ApiClient;

import org.json.JSONObject;

public class UserRealNameDetailResp implements JsonEntity {
    private final String shortNameKey = "UserRealNameDetailResp";

    public int antiAddiction                    = 0;    //防沉迷
    public boolean adult                        = false;//是否成年
    public UserRealNameQueryResp realNameInfo   = new UserRealNameQueryResp();

    /**
     * Returns the held instance itself, so callers see the values from later parses.
     */
    public UserRealNameQueryResp getRealNameInfo(){
        return realNameInfo;
    }

    @Override
    public void parseJson(JSONObject jObj) {
        if(jObj != null){
            JSONObject jObjShort = (JSONObject) jObj.opt(getShortName());
            if(jObjShort != null && ApiClient.appContext != null){
                // Any exception, for example a ClassCastException when "c" is not an object, is
                // swallowed. Fields set before it keep their new values.
                try{
                    antiAddiction = jObjShort.optInt("a", 0);
                    adult = jObjShort.optBoolean("b", false);
                    JSONObject innerObjShort = (JSONObject) jObjShort.opt("c");
                    realNameInfo.parseJson(innerObjShort);
                    // Runs after the query part has parsed, so antiAddiction lands in the same
                    // RealNameInfo that already holds the query values.
                    realNameInfo.realNameInfo.isAntiAddiction = antiAddiction;
                }catch(Exception e){}
            }
        }
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return shortNameKey;
    }

}
