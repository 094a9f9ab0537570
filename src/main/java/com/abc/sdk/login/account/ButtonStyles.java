/*
 * Each method restyles a button for one state, install, start or download. It looks up a string
 * and a drawable by name through ResUtil, sets the button's text and background, and clears its
 * padding. Only the download style sets the background from a Drawable it loads itself rather than
 * from a resource id.
 */
package com.abc.sdk.login.account;

import android.content.Context;
import android.widget.Button;

import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.utils.ResUtil;

public class ButtonStyles {
    public static void applyInstallStyle(Context context, Button button) {
        button.setText(ResourceHelper2.getString(context, ResUtil.getStringId(context, "abc_start_install")));
        button.setBackgroundResource(ResUtil.getDrawableId(context, "abc_install_btn_s"));
        // Padding is cleared after the background is set, because setting a background can apply
        // the drawable's own padding.
        button.setPadding(0, 0, 0, 0);
    }

    public static void applyStartStyle(Context context, Button button) {
        button.setText(ResourceHelper2.getString(context, ResUtil.getStringId(context, "abc_start_game")));
        button.setBackgroundResource(ResUtil.getDrawableId(context, "abc_reg_btn_s"));
        button.setPadding(0, 0, 0, 0);

    }

    public static void applyDownloadStyle(Context context, Button button) {

        button.setText(ResourceHelper2.getString(context, ResUtil.getStringId(context, "abc_start_download")));
        button.setBackgroundDrawable(context.getResources().getDrawable(
                ResUtil.getDrawableId(context, "abc_login_bt_s")));
        button.setPadding(0, 0, 0, 0);

    }
}
