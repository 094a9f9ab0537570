// Stand-in for the QR scanner com.abc.google.zxing (a repackaged ZXing Android scanner, not served by any registry): the scanning screen. A camera scanner is a device; this plain screen scans nothing.
package com.abc.google.zxing.activity;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
