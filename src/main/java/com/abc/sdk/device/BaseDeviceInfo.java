/*
 * Gathers a snapshot of the host app and device once, at construction, and serializes it under
 * single-letter JSON keys for the SDK's requests. The constructor reads the package name, version
 * and app label from PackageManager, the OS release, the resource locale (with a default-locale
 * fallback), the combined environment flags, and identifiers loaded through DeviceIdManager.
 * buildJson writes those fields and nests the DeviceIds object under key w. parseJson ignores its
 * input, so values come only from the constructor.
 */
package com.abc.sdk.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.abc.sdk.common.entity.DeviceInfo.DeviceEnvFlags;
import com.abc.sdk.common.entity.DeviceIds;
import com.abc.sdk.common.entity.JsonEntity;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.util.DeviceIdManager;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDeviceInfo implements JsonEntity
{
  private final String shortName = "DevBase";
  
  private final String versionNameKey = "c";
  
  private final String versionCodeKey = "d";
  
  private final String packageNameKey = "g";
  
  private final String sdkVersionKey = "h";
  
  private final String osKey = "o";
  
  private final String devEnvKey = "p";
  
  private final String gameNameKey = "q";
  
  private final String localeKey = "r";
  
  private final String deviceKey = "w";
  
  private String versionName;
  
  private int versionCode;
  
  private String packageName;
  
  private int sdkVersion;
  
  private String osVersion;
  
  private String locale;
  
  private int devEnv;
  
  private DeviceIds deviceIds = null;
  
  private String gameName;
  
  public BaseDeviceInfo(Context context)
  {
    this.packageName = context.getPackageName();
    // A null package name becomes an empty string, so the value put under key g is never null.
    if ((this.packageName == null) || (this.packageName.equals(""))) {
      this.packageName = "";
    }
    this.sdkVersion = SdkPreferences.sdkBuild;
    
    PackageManager pm = context.getPackageManager();
    try
    {
      // Flags 0 request no extra package details. A NameNotFoundException resets the version name,
      // version code and label to ""/0/"" together.
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      this.versionName = pi.versionName;
      this.versionCode = pi.versionCode;
      this.gameName = ((String)pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)));
    }
    catch (PackageManager.NameNotFoundException ex)
    {
      this.versionName = "";
      this.versionCode = 0;
      this.gameName = "";
    }
    if ((this.versionName == null) || ("".equals(this.versionName))) {
      this.versionName = "";
    }
    this.osVersion = ("Android_" + Build.VERSION.RELEASE);
    // The locale string is uppercased with Locale.CHINA rules, so en_US becomes "EN_US". An empty
    // locale string triggers the language_country fallback below.
    this.locale = context.getResources().getConfiguration().locale.toString().toUpperCase(Locale.CHINA);
    if ((this.locale == null) || ("".equals(this.locale))) {
      this.locale = (Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()).toUpperCase(Locale.CHINA);
    }
    if ((this.locale == null) || ("".equals(this.locale))) {
      this.locale = "";
    }
    // The combined flag value is sent unchanged under key p.
    this.devEnv = DeviceEnvFlags.combineFlags();
    
    String oaid = null;String vaid = null;String aaid = null;
    try
    {
      // Missing map entries leave the matching identifier null. A failure while loading is caught,
      // so DeviceIds is still built and the constructor does not throw here.
      HashMap<String, String> ids = DeviceIdManager.getInstance().loadIds();
      if (ids != null)
      {
        oaid = (String)ids.get("MSA_OAID");
        vaid = (String)ids.get("MSA_VAID");
        aaid = (String)ids.get("MSA_AAID");
      }
    }
    catch (Exception e)
    {
      aaid = null;
    }
    this.deviceIds = new DeviceIds(context, oaid, vaid, aaid);
  }
  
  /**
   * Key-to-field mapping: c version name, d version code, g package, h SDK build, o OS, p
   * environment flags, q app label, r locale, w device ids. Any JSONException makes this return
   * null rather than a partial object, so callers must handle null.
   */
  public JSONObject buildJson()
  {
    JSONObject jsonObject = null;
    try
    {
      jsonObject = new JSONObject();
      jsonObject.put("c", this.versionName);
      jsonObject.put("d", this.versionCode);
      jsonObject.put("g", this.packageName);
      jsonObject.put("h", this.sdkVersion);
      jsonObject.put("o", this.osVersion);
      jsonObject.put("p", this.devEnv);
      jsonObject.put("q", this.gameName);
      jsonObject.put("r", this.locale);
      
      jsonObject.put("w", this.deviceIds.buildJson());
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
    return "DevBase";
  }
  
  /**
   * Builds a one-line summary for logging. The locale is not included.
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder();sb.append("DevBase [gameVerName=").append(this.versionName).append(", gameVerCode=").append(this.versionCode).append(", packageName=").append(this.packageName).append(",gameName").append(this.gameName).append(", sdkVersion=").append(this.sdkVersion).append(", os=").append(this.osVersion).append(",devEnv=").append(this.devEnv).append(", androidDevice=").append(this.deviceIds.toString()).append("]");return sb.toString();
  }
}
