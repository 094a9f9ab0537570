/*
 * Reads and writes single values in a private SharedPreferences file chosen by name on each call.
 * Every put opens its own editor and commits synchronously, so the value is written when the call
 * returns and several puts mean several writes. The getters return Integer.MIN_VALUE, an empty
 * string or false for an absent key.
 */
package com.abc.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceHelper {	
	public static int getInt2(Context context, final String perferenceName, String key){
		// Integer.MIN_VALUE marks a missing key, so a stored MIN_VALUE cannot be told apart from
		// no value.
		return getPreferences(context, perferenceName).getInt(key,Integer.MIN_VALUE);
	}
	
	public static SharedPreferences getPreferences(Context context,  String perferenceName){
		return context.getSharedPreferences(perferenceName,Context.MODE_PRIVATE);
	}
	
	public static void putInt(Context context,  String perferenceName, String key, int value){
		Editor editor = getPreferences(context, perferenceName).edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void putString(Context context,  String perferenceName, String key, String value){
		Editor editor = getPreferences(context, perferenceName).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void putBoolean(Context context,  String perferenceName, String key, boolean value){
		Editor editor = getPreferences(context, perferenceName).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static String getString2(Context context, final String perferenceName, String key){
		return getPreferences(context, perferenceName).getString(key,"");
	}
	
	public static boolean getBoolean2(Context context, final String perferenceName, String key){
		return getPreferences(context, perferenceName).getBoolean(key,false);
	}
}
