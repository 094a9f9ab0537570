/*
 * Application subclass that prepares the SDK before any Activity starts: the device-id library is
 * loaded when the base context attaches, then onCreate initializes the device id, runs the
 * analytics registry's init and start steps, and starts the screen recorder.
 */
package com.abc.sdk;

import android.app.Application;
import android.content.Context;

import com.abc.sdk.common.util.DeviceIdManager;
import com.privetix.recnow.RecNow;

public class ABCSdkApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DeviceIdManager.initLibrary(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceIdManager.init(this);
        AnalyticsRegistry.initAll(this);
        AnalyticsRegistry.startAll();
        // the screen recorder, configured by the manifest's privetix.* meta-data
        RecNow.initializeWithApplication(this, ABCSdkDemo.class);
    }
}
