/*
 * Request body carrying one consent flag, 1 or 0, under key a, and identified to the envelope as
 * "ProtocolIdentifyReq".
 */
package com.abc.sdk.identify;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyRequest implements JsonEntity
{
  private int identifyFlag = 0;
  
  /**
   * The flag is 1 when isValid holds, else 0.
   */
  public IdentifyRequest(boolean isValid) {
    this.identifyFlag = isValid ? 1 : 0;
  }
  
  /**
   * Returns null instead of a partial object if building fails.
   */
  public JSONObject buildJson()
  {
    JSONObject jsonObject = null;
    try
    {
      jsonObject = new JSONObject();
      
      jsonObject.put("a", this.identifyFlag);
    }
    catch (JSONException e) {
      e.printStackTrace();
      jsonObject = null;
    }
    return jsonObject;
  }
  
  public void parseJson(JSONObject baseJson) {}
  
  public String getShortName()
  {
    return "ProtocolIdentifyReq";
  }
}
