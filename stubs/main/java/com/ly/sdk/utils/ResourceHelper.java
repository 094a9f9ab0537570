/*
 * Stand-in for the LY aggregator framework (not served by any registry): ResourceHelper, which looks
 * resources up by "R.<type>.<name>"; over this project's ResUtil.
 */
package com.ly.sdk.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.abc.sdk.utils.ResUtil;

public class ResourceHelper {

    /** The id of "R.type.name" in the app's package, 0 when there is none. */
    public static int getIdentifier(Context context, String path) {
        String[] parts = path.split("\\.");
        if (parts.length != 3) {
            return 0;
        }
        String type = parts[1];
        String name = parts[2];
        if ("id".equals(type)) {
            return ResUtil.getId(context, name);
        } else if ("layout".equals(type)) {
            return ResUtil.getLayoutId(context, name);
        } else if ("string".equals(type)) {
            return ResUtil.getStringId(context, name);
        } else if ("drawable".equals(type)) {
            return ResUtil.getDrawableId(context, name);
        } else if ("style".equals(type)) {
            return ResUtil.getStyleId(context, name);
        } else if ("anim".equals(type)) {
            return ResUtil.getAnimId(context, name);
        } else if ("color".equals(type)) {
            return ResUtil.getColorId(context, name);
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View getViewByWindow(Window window, String path) {
        return window.findViewById(getIdentifier(window.getContext(), path));
    }

    public static void showTip(Context context, String path) {
        Toast.makeText(context, getIdentifier(context, path), Toast.LENGTH_SHORT).show();
    }
}
