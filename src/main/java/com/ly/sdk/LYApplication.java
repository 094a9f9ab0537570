/*
 * Application subclass that passes each lifecycle callback to the LYSDK singleton once the
 * parent's handler has run.
 */
package com.ly.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.abc.sdk.ABCSdkApplication;

public class LYApplication extends ABCSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        LYSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LYSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LYSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        // super.onTerminate() is not called, so only the SDK is notified here.
        LYSDK.getInstance().onTerminate();
    }
}
