/*
 * Stand-in for the LY aggregator framework (not served by any registry): its log, over android.util.Log.
 */
package com.ly.sdk.log;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
