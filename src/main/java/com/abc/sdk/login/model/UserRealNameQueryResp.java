/*
 * Parses real-name query fields from a flat JSON object under single-letter keys and mirrors each
 * one into the held RealNameInfo, so both hold the same values after a parse. Parsing is skipped
 * entirely when the object is null or ApiClient.appContext is null; in that case every field keeps
 * its current value.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.RealNameInfo;
import com.abc.sdk.common.entity.JsonEntity;
import com.abc.sdk.login.account.ApiClient;

import org.json.JSONObject;

public class UserRealNameQueryResp implements JsonEntity{

    public int age                  = -1;       //年龄
    public boolean overseaUser      = false;    //是否是海外玩家
    public int cardType             = 0;
    public String personId          = null;     //身份证号
    public int verifyStatus         = 1;
    public String verifyTime        = "";       //实名认证时间
    public String birthday          = "";       //出生日期
    public int reservedCount        = 0;
    public boolean reservedFlag     = false;
    public RealNameInfo realNameInfo= new RealNameInfo();
    public String reservedText      = null;

    @Override
    public void parseJson(JSONObject jObj) {
        if(jObj != null && ApiClient.appContext != null){
            // Any exception is swallowed, and assignments made before it stay in place.
            try{
                // An absent "a" gives -1, so both age and realNameInfo.age become -1; likewise, an
                // absent "e" gives a verifyStatus of 1.
                age         = jObj.optInt("a", -1);
                realNameInfo.age         = age;
                overseaUser = jObj.optBoolean("b", false);
                realNameInfo.overseaUser         = overseaUser;
                cardType    = jObj.optInt("c", 0);
                realNameInfo.cardType         = cardType;
                // A missing "d", "f" or "g" sets the field to null, so verifyTime and birthday can
                // change from their initial "" to null.
                personId    = jObj.optString("d", null);
                realNameInfo.personId         = personId;
                verifyStatus= jObj.optInt("e", 1);
                realNameInfo.verifyStatus         = verifyStatus;
                verifyTime  = jObj.optString("f", null);
                realNameInfo.verifyTime         = verifyTime;
                birthday    = jObj.optString("g", null);
                realNameInfo.birthday         = birthday;
            }catch(Exception e){}
        }
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "UserRealNameQueryResp";
    }

}
