/*
 * Stand-in for the LY aggregator framework (not served by any registry): SDKTools, the progress tip
 * and the asset settings reader.
 */
package com.ly.sdk;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SDKTools {

    public enum WattingDailogType {
        PAY, LOGIN, NORMAL
    }

    public static Dialog showProgressTip(Context context, String msg, WattingDailogType type) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressTip(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The asset's key=value settings (UTF-8); empty when it is missing. */
    public static Map<String, String> getAssetPropConfig(Context context, String assetFileName) {
        Map<String, String> map = new HashMap<String, String>();
        try (InputStream in = context.getAssets().open(assetFileName)) {
            Properties p = new Properties();
            p.load(new java.io.InputStreamReader(in, "UTF-8"));
            for (String k : p.stringPropertyNames()) {
                map.put(k, p.getProperty(k));
            }
        } catch (Exception e) {
            android.util.Log.d("LYSDK", "no asset " + assetFileName + ": " + e);
        }
        return map;
    }
}
