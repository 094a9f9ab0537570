/*
 * Reads the protocol URLs from a response's "ProtocolResp" object: key a is the privacy URL and
 * key b the user URL. Each is saved to SdkPreferences, which PrivacyDialog later reads to decide
 * which links to show. Without that object, nothing is saved.
 */
package com.abc.sdk.response;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.login.account.ApiClient;

import org.json.JSONObject;

public class ProtocolResponse
  extends BaseResult
{
  private String privacyProtocol = "";
  private String userProtocol = "";
  
  public JSONObject buildJson()
  {
    return super.buildJson();
  }
  
  public void parseJson(JSONObject baseJson)
  {
    super.parseJson(baseJson);
    JSONObject json;
    if ((baseJson != null) && (!baseJson.equals("")))
    {
      json = (JSONObject)baseJson.opt(getShortName());
      if ((json != null) && (!json.equals("")))
      {
        this.privacyProtocol = json.optString("a", "");
        // An absent or empty value stores "", so a URL saved from an earlier response does not
        // linger.
        if ((ApiClient.appContext != null) && (!this.privacyProtocol.equals("")))
        {
          SdkPreferences.setPrivateUrl(ApiClient.appContext, this.privacyProtocol);
        }
        else
        {
          SdkPreferences.setPrivateUrl(ApiClient.appContext, "");
        }
        this.userProtocol = json.optString("b", "");
        if ((ApiClient.appContext != null) && (!this.userProtocol.equals("")))
        {
          SdkPreferences.setGameUrl(ApiClient.appContext, this.userProtocol);
        }
        else
        {
          SdkPreferences.setGameUrl(ApiClient.appContext, "");
        }
      }
    }
  }
  
  public String getShortName()
  {
    return "ProtocolResp";
  }
}
