package com.abc.sdk.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ResourceHelper2 {
	public static String getString(Context context, int resourceId) {
		// Id 0 is never a valid resource, so it yields "" instead of throwing.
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

	/**
	 * Shows the string as a short toast; posted to the main looper, so it may be called from a
	 * worker thread.
	 */
	public static void showToast(Context context, int resourceId) {
		showToast(context, getString(context, resourceId));
	}

	/**
	 * Posting to the main looper lets this be called from any thread. The toast is shown later,
	 * not before this returns.
	 */
	public static void showToast(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
