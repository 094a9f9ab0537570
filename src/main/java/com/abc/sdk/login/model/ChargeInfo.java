/*
 * Holds one charge entry (order id, product name and price), each read as a string from keys "a",
 * "b" and "c". ChargeDetailResp passes this class to JsonParser.parseArray to build its array.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeInfo implements JsonEntity {
    public static final String KEY_ORDER_ID = "a";
    public static final String KEY_PRODUCT_NAME = "b";
    public static final String KEY_PRICE = "c";

    public String orderId;
    public String productName;
    public String price;

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject==null){
            return;
        }
        try {
            // An absent or JSON-null key sets the field to null, not to an empty string. A
            // JSONException on one field leaves the later fields unread.
            this.orderId = jsonObject.isNull(KEY_ORDER_ID) ? null : jsonObject.getString(KEY_ORDER_ID);
            this.productName = jsonObject.isNull(KEY_PRODUCT_NAME) ? null : jsonObject.getString(KEY_PRODUCT_NAME);
            this.price = jsonObject.isNull(KEY_PRICE) ? null : jsonObject.getString(KEY_PRICE);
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
        return "ChargeInfo";
    }
}
