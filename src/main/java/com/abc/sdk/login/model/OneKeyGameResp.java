/*
 * Parses a game reply nested under "OneKeyGameResp": game id, name and extra text as strings, a
 * timestamp as a long, and a sign string. It then logs the timestamp and sign. If the nested
 * object is missing, every field keeps its previous value. buildJson returns null.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.common.entity.JsonEntity;
import com.abc.sdk.common.util.Logger;

import org.json.JSONObject;

public class OneKeyGameResp implements JsonEntity {
    private static final  String SHORT_NAME = "OneKeyGameResp";

    /**
     * Each field maps to one key, "a" through "e", in declaration order.
     */
    private final String keyGameId        = "a";
    private final String keyGameName      = "b";
    private final String keyGameExtra     = "c";
    private final String keyTimestamp     = "d";
    private final String keySign          = "e";

    public String   gameId                = "";
    public String   gameName              = "";
    public String   gameExtra             = "";
    public long     timestamp             = 0;
    public String   sign                  = "";

    @Override
    public void parseJson(JSONObject jObj) {
        if(jObj!=null){
            JSONObject innerObj = (JSONObject)jObj.opt(getShortName());
            if(innerObj!=null){
                gameName    = innerObj.optString(keyGameName, "");
                gameId      = innerObj.optString(keyGameId, "");
                gameExtra   = innerObj.optString(keyGameExtra, "");
                // A missing "d" gives a timestamp of 0; any missing string key gives "".
                timestamp   = innerObj.optLong(keyTimestamp, 0);
                sign        = innerObj.optString(keySign, "");
                // Written through Logger.logError every time the nested object is found, including
                // on normal success.
                Logger.logError("OneKeyGameRespResult - ,timestamp="+timestamp+",sign="+sign);
            }
        }
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return SHORT_NAME;
    }
}
