/*
 * Checks login and registration input and returns either OK_RESULT or a localized error message
 * looked up by resource name, so callers compare the result with OK_RESULT using equals. Null and
 * empty input are treated the same and get the same message. No method trims its input, so a value
 * of only spaces passes.
 */
package com.abc.sdk.login.account;

import android.content.Context;

import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.utils.ResUtil;

public class InputValidator {
    /**
     * A plain static field compared by value, so any change to it also changes what counts as
     * success.
     */
    public static String OK_RESULT = "OK";

    public static String validateUsername(String username, Context ctx) {
        if (username != null) {
            if (!username.equals("")) {
                return OK_RESULT;
            } else {
                return ResourceHelper2.getString(ctx,
                        ResUtil.getStringId(ctx, "abc_username_empty_error"));
            }
        } else {
            return ResourceHelper2.getString(ctx,
                    ResUtil.getStringId(ctx, "abc_username_empty_error"));
        }
    }

    public static String validatePassword(String password, Context ctx) {
        if (password != null) {
            if (!password.equals("")) {
                return OK_RESULT;
            } else {
                return ResourceHelper2.getString(ctx,
                        ResUtil.getStringId(ctx, "abc_password_empty_error"));
            }
        } else {
            return ResourceHelper2.getString(ctx,
                    ResUtil.getStringId(ctx, "abc_password_empty_error"));
        }

    }

    public static String validatePhone(String phone, Context ctx) {
        if (phone != null) {
            if (!phone.equals("")) {
                // The pattern accepts only ASCII digits. Empty input is handled above, so any
                // string reaching here has at least one character, and its length is not checked.
                if (!phone.matches("[0-9]*"))
                    return ResourceHelper2.getString(ctx,
                            ResUtil.getStringId(ctx, "abc_input_phone_error"));
                else
                    return OK_RESULT;
            } else {
                return ResourceHelper2.getString(ctx, ResUtil.getStringId(ctx, "abc_input_phone_null"));
            }
        } else {
            return ResourceHelper2.getString(ctx, ResUtil.getStringId(ctx, "abc_input_phone_null"));
        }
    }

    public static String validateVerifyCode(String vcode, Context ctx) {
        if (vcode != null) {
            if (!vcode.equals(""))
                return OK_RESULT;
            else
                return ResourceHelper2.getString(ctx,
                        ResUtil.getStringId(ctx, "abc_input_vcode_null"));
        } else
            return ResourceHelper2.getString(ctx,
                    ResUtil.getStringId(ctx, "abc_input_vcode_null"));

    }
}
