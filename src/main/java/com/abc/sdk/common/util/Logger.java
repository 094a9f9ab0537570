/*
 * Logs to the Android log only when DebugConfig reports debug mode. The error variants all route
 * through logErrorTagged, and logDebug also prints arrays element by element.
 */
package com.abc.sdk.common.util;

import android.util.Log;

import java.lang.reflect.Array;

public class Logger {

	private static final String TAG = "abc_sdk";

	public static void logDebug(Object text) {
		if(DebugConfig.getInstance().isDebug()) {
			String value = null;
			if (null == text) {
				value = "null";
			} else {
				// Arrays are expanded through reflection, so primitive arrays work too: int[]{1,
				// 2} prints as "int[] [ 1, 2 ]".
				Class cls = text.getClass();
				if (cls.isArray()) {
					StringBuilder sb = new StringBuilder();
					sb.append(cls.getSimpleName());
					sb.append(" [ ");
					for (int i = 0, length = Array.getLength(text); i < length; i++) {
						if (i != 0) {
							sb.append(", ");
						}
						sb.append(Array.get(text, i));
					}
					sb.append(" ]");
					value = sb.toString();
				} else {
					value = "" + text;
				}
			}
			Log.d(TAG, value);
		}
	}

	/*
	 * Default Logging
	 */


	public static void logError(String text) {
		logErrorTagged(TAG, text);
	}

	/*
	 * Custom TAG logging
	 */
	public static void logErrorTagged(String TAG, String text) {
		// The TAG parameter shadows the class constant, so the caller's tag is the one used here.
		if(DebugConfig.getInstance().isDebug()) {
			Log.e(TAG, "" + text);
		}
	}


	/*
	 * Text Logging
	 */

	public static void logErrorText(String text) {
		logErrorTagged(TAG, "" + text);
	}


	public static void logErrorTextTagged(String TAG, String text) {
		logErrorTagged(TAG, "" + text);
	}
}
