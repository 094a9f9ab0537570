/*
 * Parses the base result fields, then passes the same JSON to a ProtocolResponse, which stores the
 * protocol URLs in preferences.
 */
package com.abc.sdk.response;

import com.abc.sdk.common.entity.BaseResult;

import org.json.JSONObject;

public class ProtocolResponseHolder
  extends BaseResult
{
  ProtocolResponse response = new ProtocolResponse();
  
  public void parseJson(JSONObject baseJson)
  {
    super.parseJson(baseJson);
    if (baseJson != null)
    {
      super.parseJson(baseJson);
      this.response.parseJson(baseJson);
    }
  }
}
