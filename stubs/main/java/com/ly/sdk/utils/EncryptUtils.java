/*
 * Stand-in for the LY aggregator framework (not served by any registry): md5 (lower-case hex of the
 * UTF-8 bytes), which this project has as Md5Util.md5.
 */
package com.ly.sdk.utils;

import com.abc.sdk.common.util.Md5Util;

public class EncryptUtils {
    public static String md5(String text) {
        return Md5Util.md5(text);
    }
}
