// Stand-in for the QR scanner com.abc.google.zxing (a repackaged ZXing Android scanner, not served by any registry): a() tells whether the camera can be used, the check the caller makes before opening the scanner.
package com.abc.google.zxing.b;

import android.hardware.Camera;

public class a {

    /**
     * True when the camera opens; false when opening it fails (no camera or no permission).
     */
    @SuppressWarnings("deprecation")
    public static boolean a() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
