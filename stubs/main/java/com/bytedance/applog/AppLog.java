// Stand-in for RangersAppLog (Volcengine/ByteDance analytics, not served by any registry): AppLog, only the members the SDK calls; it records and sends nothing.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    public static void init(Context context, InitConfig initConfig) {
    }

    public static void setUserUniqueID(String id) {
    }
}
