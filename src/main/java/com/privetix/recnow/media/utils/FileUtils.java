/*
 * Builds storage paths for recordings: a per-package video directory resolved through SDcardUtils,
 * and a fixed library path under the app's data directory.
 */
package com.privetix.recnow.media.utils;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.qualeren.protocols.SDcardUtils;

public class FileUtils {
	public static String getDirectory(Context context, String typeDirectory) {
		return SDcardUtils.getRealDirPath(context, typeDirectory);
	}

	public static String getFilePath(Context context, String suffix) {
		String directory = getDirectory(context,
				"shareplus/" + context.getPackageName() + "/video");

		// The name uses local time to the second, as VID_ plus yyyyMMdd_HHmmss plus the suffix, so
		// two calls within the same second yield the same path.
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String date = s.format(new Date());
		return directory + File.separator + "VID_" + date + "." + suffix;
	}

	public static String getLibPath(Context context) {
	    return "/data/data/" + context.getPackageName() + "/files/shareplus";
	}
}
