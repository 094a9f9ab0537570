package com.abc.sdk.common.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceHelper2 {
	public static String getString(Context context, int resourceId) {
		if (resourceId == 0) {
			return "";
		} else {
			return context.getString(resourceId);
		}
	}
	
	public static int getColor(Context context, int resourceId) {
		Resources res = context.getResources();
		int color = res.getColor(resourceId);
		return color;
	}
}
