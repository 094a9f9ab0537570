/*
 * Holds the app's package name. Only toJsonObject yields data, as {"a": packageName}; buildJson
 * and getShortName return null and parseJson ignores its input.
 */
package com.abc.sdk.identify;

import android.content.Context;
import android.util.Log;

import com.abc.sdk.common.entity.JsonEntity;

import org.json.JSONObject;

public class PackageNameInfo
  implements JsonEntity
{
  private String packageName = null;
  
  public PackageNameInfo(Context context)
  {
    this.packageName = context.getPackageName();
    // Logs the package name at error level on every construction.
    Log.e("__LOG__", "PackageName:" + this.packageName);
  }
  
  public JSONObject toJsonObject()
  {
    JSONObject jsonobj = new JSONObject();
    try
    {
      // Any failure is swallowed, leaving the returned object possibly empty but never null.
      jsonobj.put("a", this.packageName);
    }
    catch (Exception e) {}
    return jsonobj;
  }
  
  public JSONObject buildJson()
  {
    return null;
  }
  
  public void parseJson(JSONObject baseJson) {}
  
  public String getShortName()
  {
    return null;
  }
}
