/*
 * Fits a size into bounds while keeping its aspect ratio, and can also trim each side down to a
 * multiple of a factor.
 */
package com.privetix.recnow.media.utils;

public class ScreenUtils {
    /**
     * Shrinks in to fit bounds keeping aspect ratio; out gets in's size when in already fits.
     */
    public static boolean AdjustSize(Size in, Size bounds, Size out) {
        boolean result = true;

        // Any null or zero size returns false and leaves out untouched.
        if (in == null || bounds == null || out == null
                || in.equalsZero() || bounds.equalsZero()) {
            result = false;
        } else {
            if (in.width > bounds.width || in.height > bounds.height) {
                // Cross-multiplying compares aspect ratios without division; it is true when in is
                // relatively wider than bounds, so width limits. For example, fitting 1080x1920
                // into 1280x720: 1920*1280 is not below 1080*720, so height limits and out becomes
                // 405x720 after integer truncation.
                if (in.height * bounds.width < in.width * bounds.height) {
                    out.width = bounds.width;
                    out.height = bounds.width * in.height / in.width;
                } else {
                    out.width = bounds.height * in.width / in.height;
                    out.height = bounds.height;
                }
            } else {
                out.width = in.width;
                out.height = in.height;
            }
        }

        return result;
    }

    public static boolean AdjustSize2(Size in, Size bounds, Size out, int factor) {
        boolean result = false;
        if (in == null || bounds == null || out == null
                || in.equalsZero() || bounds.equalsZero()) {
            result = false;
        } else {
            Size tmp = new Size();
            // Its return value can be ignored because the same checks already passed above.
            AdjustSize(in, bounds, tmp);
            // Rounds each side down to a multiple of factor; 405x720 with factor 16 becomes
            // 400x720.
            out.width = tmp.width % factor == 0 ? tmp.width : tmp.width - tmp.width
                    % factor;
            out.height = tmp.height % factor == 0 ? tmp.height
                    : tmp.height - tmp.height % factor;
            result = true;
        }

        return result;
    }
}
