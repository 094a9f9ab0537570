/*
 * Stand-in for the LY aggregator framework (not served by any registry): Arrays.contain.
 */
package com.ly.sdk.utils;

public class Arrays {
    public static boolean contain(String[] values, String value) {
        if (values == null) {
            return false;
        }
        for (String v : values) {
            if (v != null && v.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
