// Stand-in for the QR scanner com.abc.google.zxing (a repackaged ZXing Android scanner, not served by any registry): the scanning screen. A camera scanner is a device; here the code "in front of the camera" is given by a test (showCode), and a scan hands its text to the SDK's scan-to-login confirm page and closes, as the scanner does.
package com.abc.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.abc.sdk.login.ManagementCenterActivity;
import com.abc.sdk.login.views.ViewIdType;

public class CaptureActivity extends Activity {

    private static String codeInView = null;

    /** For tests: the text of the QR code the camera sees next (null: nothing to scan, the screen stays open). */
    public static void showCode(String text) {
        codeInView = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = codeInView;
        if (text != null) {
            codeInView = null;
            Intent intent = new Intent(this, ManagementCenterActivity.class);
            intent.putExtra(ManagementCenterActivity.viewIdExtra, ViewIdType.QRCODE_LOGIN_COMFIRM_VIEW_ID.getValue());
            intent.putExtra(ManagementCenterActivity.qrCodeScanResultExtra, text);
            startActivity(intent);
            finish();
        }
    }
}
