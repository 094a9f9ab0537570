/*
 * Holds the QQ wallet parameters parsed from the server's channelInfo JSON, which the pay screens
 * copy into a PayApi request. parseJson maps the single-letter keys a to i, in order, onto
 * prepayId through sig. buildJson returns null, so the class is only read from JSON.
 */
package com.abc.sdk.pay.qqpay;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

//QQ钱包支付响应信息
public class ShougyConfig implements JsonEntity {
    public String prepayId = null;
    public String nonce = null;
    public long timeStamp = 0;
    public String tokenId = null;
    public String pubAcc = "";
    public String pubAccHint = "";
    public String bargainorId = null;
    public String sigType = null;
    public String sig = null;

    private final String KEY_A = "a";
    private final String KEY_B = "b";
    private final String KEY_C = "c";
    private final String KEY_D = "d";
    private final String KEY_E = "e";
    private final String KEY_F = "f";
    private final String KEY_G = "g";
    private final String KEY_H = "h";
    private final String KEY_I = "i";

    @Override
    public void parseJson(JSONObject json) {
        // A null object leaves the field defaults in place: null for most strings, empty for
        // pubAcc and pubAccHint, and 0 for timeStamp. A missing key instead yields an empty
        // string.
        if (json != null) {
            prepayId = json.optString(KEY_A, "");
            nonce = json.optString(KEY_B, "");
            // The timestamp arrives as text, so "12345" parses to 12345L. A missing key gives 0,
            // and a non-numeric value throws NumberFormatException.
            timeStamp = Long.parseLong(json.optString(KEY_C, "0"));
            tokenId = json.optString(KEY_D, "");
            pubAcc = json.optString(KEY_E, "");
            pubAccHint = json.optString(KEY_F, "");
            bargainorId = json.optString(KEY_G, "");
            sigType = json.optString(KEY_H, "");
            sig = json.optString(KEY_I, "");
        }
    }

    @Override
    public String getShortName() {
        return "ShougyConfig";
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

}
