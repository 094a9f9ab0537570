/*
 * Persists the first-open and protocol-acceptance booleans in the "ProtocolXml" preference file
 * through PreferenceHelper. Values for unset keys are whatever getBoolean2 returns by default.
 */
package com.abc.sdk.privacy;

import android.content.Context;

import com.abc.sdk.common.util.PreferenceHelper;

public class ProtocolPrefs
{
  private static String prefsName = "ProtocolXml";
  
  private static String firstOpenKey = "KEY_FIRST_OPEN";
  
  private static String protocolStatusKey = "KEY_PROTOCOL_STATUS";
  
  private static String accountProtocolStatusKey = "KEY_ACCOUNT_PROTOCOL_STATUS";
  
  /**
   * The isGuide argument is stored as the first-open flag.
   */
  public static void setFirstOpen(Context ctx, boolean isGuide)
  {
    PreferenceHelper.putBoolean(ctx, prefsName, firstOpenKey, isGuide);
  }
  
  public static boolean isFirstOpen(Context ctx)
  {
    return PreferenceHelper.getBoolean2(ctx, prefsName, firstOpenKey);
  }
  
  public static void setProtocolStatus(Context ctx, boolean isAccept)
  {
    PreferenceHelper.putBoolean(ctx, prefsName, protocolStatusKey, isAccept);
  }
  
  public static boolean isProtocolAccepted(Context ctx)
  {
    return PreferenceHelper.getBoolean2(ctx, prefsName, protocolStatusKey);
  }
}
