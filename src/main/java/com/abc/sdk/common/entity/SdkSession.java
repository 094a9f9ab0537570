/*
 * Stores one SDK session in the private "csdksession" preferences file under short keys "a" to
 * "h", plus the two VIP keys. parseJson writes the "Session" object of a server reply into the
 * file. Each getter reads one key back, getSessionJson rebuilds a JSON object from the saved
 * values, and clearSession blanks them. Across all of these, an empty string or Integer.MIN_VALUE
 * marks a value as absent: parseJson stores these markers for missing fields, clearSession writes
 * them, and getSessionJson leaves such keys out. Writes use commit(), so they finish before the
 * call returns.
 */
package com.abc.sdk.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.abc.sdk.common.util.Logger;
import com.abc.sdk.login.account.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存获取到的sdk会话信息
 */
public class SdkSession implements JsonEntity{

	/**
	 * Name of the preferences file that every method here opens; data saved under another name is
	 * not seen by any of them.
	 */
	private static final String sessionPrefsName = "csdksession";
	
	public static final String sessionLabel = "Session";
	
	/**
	 * Written by VipInfo.parseJson through putSessionInt and reset by clearSession; VipInfo
	 * declares the same strings itself, so both pairs must stay equal.
	 */
	public static final String vipLevelKey = "vipLevel";
	public static final String vipValidKey = "vipValid";
	
	/**
	 * Returns the "a" value, or "" when ctx is null or nothing was saved.
	 */
	public static String getSessionToken(Context ctx){
		if(null == ctx) return "";
		SharedPreferences sp = ctx.getSharedPreferences(sessionPrefsName,Context.MODE_PRIVATE);
		if(null != sp){
			return sp.getString("a", "");
		}else{
			return "";
		}
	}
	
	/**
	 * 读取已保存的会话数据并组成JSON
	 */
	public static JSONObject getSessionJson(){
		JSONObject jo=new JSONObject();
		SharedPreferences sp = null;
		
		// Reads from the shared ApiClient.appContext, not a parameter; if it is not yet set, the
		// result is an empty JSONObject.
		if(null != ApiClient.appContext){
			sp = ApiClient.appContext.getSharedPreferences(sessionPrefsName,Context.MODE_PRIVATE);
			
			if(null != sp){
					// The read defaults equal the absent markers, so unset keys fail the checks
					// below and are skipped.
					String a=sp.getString("a", "");
					String b=sp.getString("b", "");
					int c=sp.getInt("c", Integer.MIN_VALUE);
					String d=sp.getString("d", "");
					int e = sp.getInt("e", Integer.MIN_VALUE);
					String f=sp.getString("f", "");
					String g=sp.getString("g", "");
					String h = sp.getString("h", "");
					Logger.logError("-------取出SDK Session-------");
					try {
						// A key is copied only when it holds a real value; for example, right
						// after clearSession every value is "" or Integer.MIN_VALUE and the result
						// is {}.
						if(!"".equals(a)){
							jo.put("a", a);
						}
						if(!"".equals(b)){
							jo.put("b", b);
						}
						if(!(Integer.MIN_VALUE == c)){
							jo.put("c", c);
						} 
						if(!"".equals(d)){
							jo.put("d", d);
						}
						if(!(Integer.MIN_VALUE == e)){
							jo.put("e", e);
						}
						if(!"".equals(f)){
							jo.put("f", f);
						}
						if(!"".equals(g)){
							jo.put("g", g);
						}
						if(!"".equals(h)){
							jo.put("h", h);
						}
					} catch (JSONException e1) {
						// A failed put is only printed; the object keeps the keys added before it.
						e1.printStackTrace();
					}

				}
			}
		return jo;
	}
	
	/**
	 * Writes only "a" and leaves the other session keys as they were.
	 */
	public static void saveSessionToken(Context ctx,String a){
		SharedPreferences.Editor editor = ApiClient.getInstance(ctx).appContext.getSharedPreferences(sessionPrefsName, Context.MODE_PRIVATE).edit();
		editor.putString("a", a);
		editor.commit();
	}
	
	/**
	 * Does nothing when ctx is null; otherwise any int key can be stored, such as the VIP keys.
	 */
	public static void putSessionInt(Context ctx,String key,int value){
		if(null == ctx) return;
		SharedPreferences sp = ctx.getSharedPreferences(sessionPrefsName,Context.MODE_PRIVATE);
		if(null != sp){
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, value);
			editor.commit();
		}

	}
	/**
	 * The default here is 0, but clearSession stores Integer.MIN_VALUE for the VIP keys, so after
	 * a clear this returns Integer.MIN_VALUE, not 0.
	 */
	public static int getSessionInt(Context ctx,String key){
		
		if(null == ctx) return 0;
		
		SharedPreferences sp = ctx.getSharedPreferences(sessionPrefsName,Context.MODE_PRIVATE);
		if(null != sp){
			return sp.getInt(key, 0);
		}else{
			return 0;
		}
	}
	
	public static String getSessionUserName(Context ctx){
		if(null == ctx) return "";
		SharedPreferences sp = ctx.getSharedPreferences(sessionPrefsName,Context.MODE_PRIVATE);
		if(null != sp){
			return sp.getString("b", "");
		}else{
			return "";
		}
	}
	
	/**
	 * Prefers "h"; when it is empty, falls back to the number in "c" as decimal text. For example,
	 * c = 1024 gives "1024", while a missing "c" or a null ctx gives "-2147483648".
	 */
	public static String getSessionIdOrDefault(Context ctx){
		String session = "";
		if(null != ctx){
			SharedPreferences sp = ctx.getSharedPreferences(sessionPrefsName,Context.MODE_PRIVATE);
			if(null != sp){
				session = sp.getString("h", "");
			}
		}
		
		if(null == session || "".equals(session)){
			return ""+getSessionNumber(ctx);
		}else{
			return session;
		}	
	}
	
	/**
	 * 取得一些数字型会话数据
	 */
	public static int getSessionNumber(Context ctx){
		// Integer.MIN_VALUE means no value, so callers must test for it rather than for 0.
		if(null == ctx) return Integer.MIN_VALUE;
		SharedPreferences sp = ctx.getSharedPreferences(sessionPrefsName,Context.MODE_PRIVATE);
		if(null != sp){
			 return sp.getInt("c", Integer.MIN_VALUE);
		}else{
			return Integer.MIN_VALUE;
		}
	}
	/**
	 * 取得一些字符型会话数据
	 */
	public static String getSessionStringD(Context ctx){
		if(null == ctx) return "";
		SharedPreferences sp = ctx.getSharedPreferences(sessionPrefsName,Context.MODE_PRIVATE);
		if(null != sp){
			 return sp.getString("d", "");
		}else{
			return "";
		}
	}
	
	public static int getSessionIntE(Context ctx){
		if(null == ctx) return Integer.MIN_VALUE;
		SharedPreferences sp = ctx.getSharedPreferences(sessionPrefsName,Context.MODE_PRIVATE);
		if(null != sp){
			 return sp.getInt("e", Integer.MIN_VALUE);
		}else{
			return Integer.MIN_VALUE;
		}
	}

	public static String getSessionStringF(Context ctx){
		if(null == ctx) return "";
		SharedPreferences sp = ctx.getSharedPreferences(sessionPrefsName,Context.MODE_PRIVATE);
		if(null != sp){
			 return sp.getString("f", "");
		}else{
			return "";
		}
	}
	
	/**
	 * Overwrites keys with the absent markers instead of removing them, so each getter then
	 * returns its empty or Integer.MIN_VALUE result.
	 */
	public static void clearSession(Context ctx){
		if(null == ctx) return;
		SharedPreferences sp = ctx.getSharedPreferences(sessionPrefsName,Context.MODE_PRIVATE);
		if(null != sp){
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("a", "");
			editor.putString("b", "");
			editor.putInt("c", Integer.MIN_VALUE);
			editor.putString("d", "");
			editor.putInt("e", Integer.MIN_VALUE);
			editor.putString("f", "");
			editor.putString("g", "");
			editor.putString("yayatoken", "");
			editor.putString("h", "");
			editor.putInt(""+SdkSession.vipLevelKey, Integer.MIN_VALUE);
			editor.putInt(""+SdkSession.vipValidKey, Integer.MIN_VALUE);
			
			editor.commit();
		}
	}

	@Override
	public String getShortName() {
		return sessionLabel;
	}

	@Override
	public void parseJson(JSONObject jo) {
		if(null == jo) return;
		// Only the nested object named by getShortName ("Session") is used; a reply without it
		// leaves storage untouched.
		JSONObject respObj = (JSONObject)jo.opt(getShortName());
		if(null != respObj && null != ApiClient.appContext){
			SharedPreferences sp = ApiClient.appContext.getSharedPreferences(sessionPrefsName,Context.MODE_PRIVATE);
			if(null != sp){
					Logger.logError("-------更新SDK Session-------");
					// Every key is written even when the reply omits it, so a partial reply erases
					// the omitted keys: they become "" or Integer.MIN_VALUE.
					String a=respObj.optString("a","").toString();
					String b=respObj.optString("b","").toString();
					int c=respObj.optInt("c", Integer.MIN_VALUE);
					String d=respObj.optString("d","").toString();
					int e=respObj.optInt("e", Integer.MIN_VALUE);
					String f=respObj.optString("f","").toString();
					String g=respObj.optString("g","").toString();
					String h = respObj.optString("h", "").toString();
					// The VIP keys are not touched here; VipInfo stores them.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("a", a);
					editor.putString("b", b);
					editor.putInt("c", c);
					editor.putString("d", d);
					editor.putInt("e", e);
					editor.putString("f", f);
					editor.putString("g", g);
					editor.putString("h", h);
					editor.commit();
			}
		}
		
	}
	/**
	 * Always returns a new empty object, while the other entities here return null from buildJson.
	 */
	@Override public JSONObject buildJson() {return new JSONObject();}

}
