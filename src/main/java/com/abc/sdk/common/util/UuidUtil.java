/*
 * Produces a random UUID as 32 hex characters with its hyphens removed.
 */
package com.abc.sdk.common.util;

import java.util.UUID;

/*获取UUID*/
public class UuidUtil {
	public static String randomUuid() {
		UUID uuid = UUID.randomUUID();
		String str = uuid.toString();
		String uuidStr = str.replace("-", "");
		return uuidStr;
	}
}
