/*
 * Static helpers over Android SharedPreferences for private named preference files. Each save
 * opens the file, writes one key and commits synchronously, and each read returns a fixed default
 * when the key is absent.
 */
package com.soldetix.supersdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil
{
	/**
	 * Preferences file that holds the pending order id saved around payments.
	 */
	static public final String FILE_NAME = "LY_PARAMS_SAVE_FILE";
	static public final String ORDER_INFO_ORDERID = "ORDER_INFO_ORDERID";
	static public final String ORDER_INFO_CHECKED = "ORDER_INFO_CHECKED";
	
	public static SharedPreferences getSharedPreferences(Context context ,String sharedPreferencesName)
	{
		// MODE_PRIVATE keeps the file readable only by this app; it is a static constant, reached
		// here through the instance.
		return context.getSharedPreferences(sharedPreferencesName, context.MODE_PRIVATE);
	}
	
	
	public static void saveValueToXML(Context context,String xmlName,String key,String value)
	{
		SharedPreferences spf = getSharedPreferences(context, xmlName);
		SharedPreferences.Editor edit = spf.edit();
		edit.putString(key, value);
		// commit writes before returning, so a saved order id is already stored when the payment
		// starts.
		edit.commit();
	}
	
	public static void saveValueToXML(Context context,String xmlName,String key,boolean value)
	{
		SharedPreferences spf = getSharedPreferences(context, xmlName);
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	
	public static void saveIntValueToXML(Context context,String xmlName,String key,int value)
	{
		SharedPreferences spf = getSharedPreferences(context, xmlName);
		SharedPreferences.Editor edit = spf.edit();
		edit.putInt(key, value);
		edit.commit();
	}
	
	public static int getIntValueFormXML(Context context,String xmlName,String key)
	{
		SharedPreferences spf = getSharedPreferences(context, xmlName);
		// Integer.MIN_VALUE marks a missing int, so callers can tell it apart from a stored 0.
		return spf.getInt(key, Integer.MIN_VALUE);
	}
	
	public static String getStringValueFormXML(Context context,String xmlName,String key)
	{
		SharedPreferences spf = getSharedPreferences(context, xmlName);
		// A missing string comes back as "", the same value used to clear a saved order id.
		return spf.getString(key, "");
	}
	
	public static boolean getBooleanValueFormXML(Context context,String xmlName,String key)
	{
		SharedPreferences spf = getSharedPreferences(context, xmlName);
		return spf.getBoolean(key, false);
	}
}
