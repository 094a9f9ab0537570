/*
 * Fills a charge summary from a flat JSON object: an amount and a status under single-letter keys,
 * plus an array of ChargeInfo entries under "c". buildJson returns null, so the type is only ever
 * read from JSON.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.JsonEntity;
import com.abc.sdk.common.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeDetailResp implements JsonEntity {
    public static final String KEY_AMOUNT = "a";
    public static final String KEY_STATUS = "b";
    public static final String KEY_CHARGE_INFOS = "c";

    public int amount;
    public int status;
    public ChargeInfo[] chargeInfos;

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null object leaves all three fields at their current values.
        if(jsonObject==null){
            return;
        }
        try {
            // A missing or JSON-null "a" or "b" falls back to 0. If getInt cannot convert a value,
            // it throws JSONException, which stops parsing there, so the later fields keep their
            // old values.
            this.amount = jsonObject.isNull(KEY_AMOUNT) ? 0 : jsonObject.getInt(KEY_AMOUNT);
            this.status = jsonObject.isNull(KEY_STATUS) ? 0 : jsonObject.getInt(KEY_STATUS);
            // "c" is read as a string and handed to JsonParser.parseArray together with the
            // element class; null is passed when the key is absent.
            String chargeInfosJson = jsonObject.isNull(KEY_CHARGE_INFOS) ? null : jsonObject.getString(KEY_CHARGE_INFOS);
            this.chargeInfos = (ChargeInfo[])JsonParser.parseArray(ChargeInfo.class,chargeInfosJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "ChargeDetailResp";
    }
}
