/*
 * Reads a QR code string from key "a" of the object nested under "QrCodeLoginRsp"; buildJson
 * returns null.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class QrCodeLoginRsp implements JsonEntity {
    private final String shortNameKey = "QrCodeLoginRsp";
    private final String qrCodeKey = "a";

    public String qrCode            = "";   //二维码

    @Override
    public void parseJson(JSONObject jObj) {
        if(jObj != null){
            JSONObject jObjShort = (JSONObject) jObj.opt(getShortName());
            // Without the nested object, qrCode keeps its prior value; with it, a missing "a" sets
            // qrCode to "".
            if(jObjShort != null){
                qrCode = jObjShort.optString(qrCodeKey, "");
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
