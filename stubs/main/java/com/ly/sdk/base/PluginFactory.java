/*
 * Stand-in for the LY aggregator framework (not served by any registry): PluginFactory, which builds
 * the channel's plug-ins from the settings: type 1 (user) is LY_PLUGIN_USER, built with the game's
 * Activity; type 2 (pay) is LY_PLUGIN_PAY, built with no arguments. null when none is configured or
 * it can't be built.
 */
package com.ly.sdk.base;

import android.app.Activity;

import com.ly.sdk.LYSDK;
import com.ly.sdk.log.Log;

public class PluginFactory {

    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;

    private static PluginFactory instance;

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public Object initPlugin(int type) {
        String key = type == PLUGIN_TYPE_USER ? "LY_PLUGIN_USER" : type == PLUGIN_TYPE_PAY ? "LY_PLUGIN_PAY" : null;
        String name = key == null ? null : LYSDK.getInstance().getSDKParams().getString(key);
        if (name == null || name.trim().length() == 0) {
            Log.e("LYSDK", "no plugin configured for type " + type);
            return null;
        }
        try {
            Class<?> cls = Class.forName(name.trim());
            if (type == PLUGIN_TYPE_USER) {
                return cls.getConstructor(Activity.class).newInstance(LYSDK.getInstance().getContext());
            }
            return cls.getConstructor().newInstance();
        } catch (Exception e) {
            Log.e("LYSDK", "plugin " + name + " can't be built: " + e);
            return null;
        }
    }
}
