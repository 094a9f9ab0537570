/*
 * Compile-time constants for this library build: a non-debug release with an empty channel and
 * version code 8.
 */
package com.zallator.sdk.lib;

public final class BuildInfo {
    public static final String buildType = "release";
    public static final String channel = "";
    public static final boolean debug = false;
    public static final String packageName = "com.zallator.sdk.lib";
    public static final String versionName = "ABC_SDK_CN_1.0.2";
    public static final int versionCode = 8;
}
