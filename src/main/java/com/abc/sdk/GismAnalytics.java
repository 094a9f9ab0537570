/*
 * Adapts a second analytics SDK to AnalyticsSdk. As in GdtAnalytics, each call first checks by
 * reflection that the SDK class exists. init builds its config from manifest meta-data and marks
 * the adapter initialized only when the id, name and channel pass validation. After that, start,
 * register, purchase and exit forward to the matching GismSDK events. Unlike GdtAnalytics,
 * purchase reports failures too, along with the amount, and exit is forwarded.
 */
package com.abc.sdk;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.abc.sdk.common.util.Logger;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

public class GismAnalytics implements AnalyticsSdk {

    /**
     * Set only after GismSDK.init returns; every event method checks it.
     */
    boolean gismInitialized = false;

    private boolean isGismAvailable() {
        Logger.logDebug("isSupportGismSDK");
        boolean isSupportGismSDK = false;
        try {
            Class.forName("com.gism.sdk.GismSDK");
            isSupportGismSDK = true;
        } catch (ClassNotFoundException e) {
            isSupportGismSDK = false;
        }
        return isSupportGismSDK;
    }

    @Override
    public void start() {
        if (!isGismAvailable()) {
            return;
        }
        if (gismInitialized) {
            Logger.logDebug("Gism start");
            GismSDK.onLaunchApp();
        }
    }

    @Override
    public void init(Application application) {
        if (!isGismAvailable()) {
            return;
        }
        Logger.logDebug("Gism init");
        PackageManager pm;
        try {
            String pkn = application.getPackageName();
            pm = application.getPackageManager();
            Bundle data = pm.getApplicationInfo(pkn, PackageManager.GET_META_DATA).metaData;
            if (data == null) {
                return;
            }
            // Concatenating with "" turns a missing int key into "0" and a missing string key into
            // "null". So an absent GismSDKAppName becomes "null", which passes the empty check
            // below, while an absent id or channel fails the "0" check.
            String appId = "" + data.getInt("GismSDKAppID");
            String appName = "" + data.getString("GismSDKAppName");
            String appChannel = "" + data.getInt("GismSDKChannel");
            Logger.logDebug("GismSDKAppName = " + appName);
            // Both the id and the channel must be non-empty and non-zero, and the name non-empty;
            // otherwise the adapter stays uninitialized.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appChannel) || "0".equals(appId)
                    || "0".equals(appChannel) || TextUtils.isEmpty(appName)) {
                return;
            }

            GismSDK.init(GismConfig.newBuilder(application).appID(appId).appName(appName)
                    .appChannel(appChannel).build());
            gismInitialized = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void register(String registerType) {
        if (!isGismAvailable()) {
            return;
        }

        if (gismInitialized) {
            Logger.logDebug("Gism register");
            // Always reports a successful registration, tagged with the caller's registerType.
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true)
                    .registerType(registerType).build());
            Logger.logDebug("Gism register end");
        }
    }

    @Override
    public void purchase(boolean success, float amount) {
        if (!isGismAvailable()) {
            return;
        }

        if (gismInitialized) {
            Logger.logDebug("Gism purchase");
            // Both successful and failed payments are sent, together with the amount.
            GismSDK.onEvent(
                    GismEventBuilder.onPayEvent().isPaySuccess(success).payAmount(amount).build());
            Logger.logDebug("Gism purchase end");
        }
    }

    @Override
    public void exit() {
        if (!isGismAvailable()) {
            return;
        }

        if (gismInitialized) {
            Logger.logDebug("Gism exit");
            // Called from AnalyticsRegistry.exitAll during onGameQuit.
            GismSDK.onExitApp();
            Logger.logDebug("Gism exit end");
        }
    }
}
