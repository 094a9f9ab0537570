/*
 * Reads a user-status reply from a flat JSON object into one string and two integers. getShortName
 * returns the name constant, and buildJson returns null.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserStatusRsp implements JsonEntity{
    public static final String KEY_CHECK_STATUS_NAME = "CheckUserStatusRsp";
    public static final String KEY_CHECK_STATUS_CODE = "a";
    public static final String KEY_CHECK_STATUS_FLAG = "b";
    public static final String KEY_CHECK_STATUS_EXTRA = "c";

    public String statusName = "";
    public int    statusCode;
    public int    statusFlag;

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject !=null){
            try {
                // statusName is read from "a" (KEY_CHECK_STATUS_CODE), statusCode from "b" and
                // statusFlag from "c". A missing "a" sets statusName to null, replacing its
                // initial "". A missing "b" gives -1 and a missing "c" gives 0.
                this.statusName = jsonObject.isNull(KEY_CHECK_STATUS_CODE) ? null : jsonObject.getString(KEY_CHECK_STATUS_CODE);
                this.statusCode = jsonObject.isNull(KEY_CHECK_STATUS_FLAG) ? -1 : jsonObject.getInt(KEY_CHECK_STATUS_FLAG);
                this.statusFlag = jsonObject.isNull(KEY_CHECK_STATUS_EXTRA) ? 0 : jsonObject.getInt(KEY_CHECK_STATUS_EXTRA);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return KEY_CHECK_STATUS_NAME;
    }

}
