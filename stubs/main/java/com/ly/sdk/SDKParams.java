/*
 * Stand-in for the LY aggregator framework (not served by any registry): SDKParams, the framework's
 * key/value settings.
 */
package com.ly.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {

    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    /** null when absent. */
    public String getString(String key) {
        return configs.get(key);
    }

    /** null when absent. */
    public Boolean getBoolean(String key) {
        String v = configs.get(key);
        return v == null ? null : Boolean.valueOf("true".equalsIgnoreCase(v.trim()) || "1".equals(v.trim()));
    }

    /** Throws NumberFormatException when absent or not a number. */
    public int getInt(String key) {
        return Integer.parseInt(configs.get(key).trim());
    }
}
