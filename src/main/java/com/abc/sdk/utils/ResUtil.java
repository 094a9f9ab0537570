/*
 * Looks up the app's resource ids by name and type through Resources.getIdentifier. This lets code
 * find layouts, strings, styles and views without a generated R class.
 */
package com.abc.sdk.utils;

import android.content.Context;

public class ResUtil {

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getAnimId(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	/**
	 * The result is 0 both for null input and for a name that isn't found, so a caller can't tell
	 * these cases apart.
	 */
	private static int getIdentifier(Context context, String name, String type) {
		if (context == null || name == null) {
			return 0;
		}
		// The search is made in the package of the given context, so the names must exist in that
		// app's resources.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
