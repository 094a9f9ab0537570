package com.bellevel.sdk.util;

import com.abc.sdk.common.util.Md5Util;

public class EncryptUtils {

	/** Lower-case hex md5 of the UTF-8 text. */
	public static String md5(String text) {
		// The output format is whatever Md5Util.md5 returns; nothing is added here.
		return Md5Util.md5(text);
	}
}
