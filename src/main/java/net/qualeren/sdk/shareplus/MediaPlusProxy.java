/*
 * Chooses a recorder once at construction by API level and forwards start, stop, pause and resume
 * to it. The time, screenshot and quality calls are answered here and never reach the delegate.
 */
package net.qualeren.sdk.shareplus;

import android.os.Build;

public class MediaPlusProxy implements MediaPlusController {

    MediaPlusController delegate;

    public MediaPlusProxy() {
        // Native recorder before API 21, smart recorder from then on.
        if (Build.VERSION.SDK_INT < 21) {
            delegate = new JMediaPlus();
        } else {
            delegate = new SmartMediaPlus();
        }
    }

    @Override
    public void startRecord() {
        if (delegate != null) {
            delegate.startRecord();
        }
    }

    @Override
    public void stopRecord() {
        if (delegate != null) {
            delegate.stopRecord();
        }
    }

    @Override
    public void pauseRecord() {
        if (delegate != null) {
            delegate.pauseRecord();
        }
    }

    @Override
    public void resumeRecord() {
        if (delegate != null) {
            delegate.resumeRecord();
        }
    }

    @Override
    public long getTotalTimesMs() {
        // Returns 0 without consulting the delegate, so no elapsed time is visible through the
        // proxy.
        return 0;
    }

    @Override
    public void takeScreenshot() {
    }

    @Override
    public void guessVideoQuality() {
    }
}
