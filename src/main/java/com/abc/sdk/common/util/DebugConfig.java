package com.abc.sdk.common.util;

import com.abc.sdk.common.config.SdkSettings;

/**
 * Debug switch read by Logger; it follows SdkSettings.isDebugMode.
 */
public class DebugConfig {

	private static DebugConfig instance = null;

	public static synchronized DebugConfig getInstance() {
		if (instance == null) {
			instance = new DebugConfig();
		}
		return instance;
	}

	/**
	 * Read again on every call, so a later change to SdkSettings.isDebugMode takes effect at once.
	 */
	public boolean isDebug() {
		return SdkSettings.isDebugMode;
	}
}
