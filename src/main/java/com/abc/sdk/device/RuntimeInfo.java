/*
 * Builds a per-request JSON object holding a newly generated random UUID under key a and the SDK
 * state under key b. Each buildJson call also stores that UUID in UrlConfig, so the shared value
 * always matches the most recently built object.
 */
package com.abc.sdk.device;

import com.abc.sdk.common.config.UrlConfig;
import com.abc.sdk.common.entity.JsonEntity;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.util.UuidUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeInfo implements JsonEntity
{
  private final String shortName = "DevRun";
  
  private String tokenKey = "a";
  
  private String statusKey = "b";
  
  public org.json.JSONObject buildJson()
  {
    JSONObject jsonObject = null;
    try
    {
      jsonObject = new JSONObject();
      
      // This is replaced on every call, so two builds never carry the same value.
      UrlConfig.ticket = UuidUtil.randomUuid();
      jsonObject.put(this.tokenKey, UrlConfig.ticket);
      jsonObject.put(this.statusKey, SdkPreferences.sdkState);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      jsonObject = null;
    }
    return jsonObject;
  }
  
  public void parseJson(JSONObject baseJson) {}
  
  public String getShortName()
  {
    return "DevRun";
  }
}
