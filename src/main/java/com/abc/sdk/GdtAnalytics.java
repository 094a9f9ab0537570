/*
 * Adapts one analytics SDK to AnalyticsSdk. Each method first checks by reflection that the SDK
 * class exists, so an app without that library skips every call. init reads gdtActionSetID and
 * gdtAppSecretKey from manifest meta-data and sets gdtInitialized only when the key is non-empty.
 * start, register and purchase then log fixed action names; purchase logs only successful payments
 * and ignores amount. exit does nothing.
 */
package com.abc.sdk;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.abc.sdk.common.util.Logger;
import com.qq.gdt.action.GDTAction;

public class GdtAnalytics implements AnalyticsSdk {

    /**
     * Set only by init, after GDTAction.init has returned.
     */
    boolean gdtInitialized = false;

    private boolean isGdtAvailable() {
        boolean isSupportGdtSDK = false;
        try {
            // Looked up on every call; a ClassNotFoundException means the library is absent.
            Class.forName("com.qq.gdt.action.GDTAction");
            isSupportGdtSDK = true;
        } catch (ClassNotFoundException e) {
            isSupportGdtSDK = false;
        }
        return isSupportGdtSDK;
    }

    @Override
    public void start() {
        Logger.logDebug("start gdtSDK");
        if (!isGdtAvailable()) {
            return;
        }
        if (gdtInitialized) {
            GDTAction.logAction("START_APP");
        }
    }

    @Override
    public void init(Application application) {
        Logger.logDebug("init gdtSDK");
        if (!isGdtAvailable()) {
            return;
        }
        PackageManager pm;
        try {
            String pkn = application.getPackageName();
            pm = application.getPackageManager();
            Bundle data = pm.getApplicationInfo(pkn, PackageManager.GET_META_DATA).metaData;
            // A missing metaData bundle leaves the SDK uninitialized. A missing key reads as 0.
            if (data == null) {
                return;
            }
            // A missing gdtActionSetID reads as 0 and is passed to the SDK as "0".
            Integer gdtActionSetID = data.getInt("gdtActionSetID");
            String gdtAppSecretKey = data.getString("gdtAppSecretKey");
            // A missing or empty secret key leaves the adapter uninitialized, so all later events
            // are skipped.
            if (!TextUtils.isEmpty(gdtAppSecretKey)) {
                GDTAction.init(application, gdtActionSetID.toString(), gdtAppSecretKey);
                gdtInitialized = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the stack trace is printed and the adapter stays
            // uninitialized.
            e.printStackTrace();
        }
    }

    @Override
    public void register(String registerType) {
        Logger.logDebug("register gdtSDK");
        if (!isGdtAvailable()) {
            return;
        }

        if (gdtInitialized) {
            GDTAction.logAction("REGISTER");
        }
    }

    @Override
    public void purchase(boolean success, float amount) {
        Logger.logDebug("purchase  gdtSDK");
        if (!isGdtAvailable()) {
            return;
        }

        if (gdtInitialized && success) {
            GDTAction.logAction("PURCHASE");
        }
    }

    @Override
    public void exit() {

    }
}
