/*
 * Sends the player to TapTap to update the game when the SDK parameters enable it. toMarket
 * returns early unless TAPTAP_APP_ID is non-blank and TAPTAP_UPDATE is "1". It then asks
 * openTaptapUpdateWeb whether to use the installed app's deep link or the web page.
 */
package com.ly.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class LYSDKExt {
	
	private static LYSDKExt instance =null;
	
	/**
	 * Lazily creates the instance without synchronization; the static methods below never use it.
	 */
	public static LYSDKExt getInstance() {
		if(instance == null) {
			instance = new LYSDKExt();
		}
		return instance;
	}

    /**
     * Returns true only when the com.taptap package is installed; a missing package throws
     * NameNotFoundException, which falls through to false.
     */
    public static boolean openTaptapUpdateWeb(Activity paramActivity) {
        try {
            boolean installed = false;
            PackageInfo pi = paramActivity.getPackageManager().getPackageInfo("com.taptap", 0);
            if (pi != null) {
                installed = true;
            }
           
            return installed;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 唤醒tapTap更新，全局通用
    public static void toMarket(Activity paramActivity) {

        String taptap_appid = LYSDK.getInstance().getSDKParams().getString("TAPTAP_APP_ID");
        // Trimmed so surrounding spaces in the config never reach the URL.
        if (taptap_appid != null) {
            taptap_appid = taptap_appid.trim();
        }
        String istaptapupdate = LYSDK.getInstance().getSDKParams().getString("TAPTAP_UPDATE");
        // 当前游戏没有配置taptap的appid
        if(taptap_appid == null || taptap_appid.trim().length() == 0) {
            return;
        }
        if(istaptapupdate == null || !istaptapupdate.equals("1")) {
            return ;
        }
        if(!openTaptapUpdateWeb(paramActivity)) { 
            Intent intent = new Intent();
            intent.setData(Uri.parse("https://www.taptap.com/app/"+taptap_appid));
    		intent.setAction(Intent.ACTION_VIEW);
    		paramActivity.startActivity(intent);
        }else {
        	String url = "taptap://taptap.com/app?app_id="+taptap_appid + "&source=outer|update";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Pins the intent to the TapTap app; a launch failure is caught and printed, with no
            // fallback to the web page.
            intent.setPackage("com.taptap");
            try {
            	paramActivity.startActivity(intent);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }
}
