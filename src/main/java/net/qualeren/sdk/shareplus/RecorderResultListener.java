/*
 * Adapts the smart recorder's result callbacks into SharePlus events. Start, stop, pause, resume
 * and error become codes 97 to 101, with width and height in the two int slots and the path in the
 * string slot.
 */
package net.qualeren.sdk.shareplus;

import android.util.Log;

import com.privetix.recnow.media.ISmartRecorder;

class RecorderResultListener implements ISmartRecorder.RecordResultListener {
    final SmartMediaPlus recorder;

    RecorderResultListener(SmartMediaPlus recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onStart(int width, int height, String s) {
        SharePlus.postEventFromNative(97, width, height, s);
    }

    @Override
    public void onStop(int width, int height, String s) {
        SharePlus.postEventFromNative(98, width, height, s);
    }

    @Override
    public void onPause() {
        SharePlus.postEventFromNative(99, 0, 0, null);
    }

    @Override
    public void onResume() {
        SharePlus.postEventFromNative(100, 0, 0, null);
    }

    @Override
    public void onError(int code, String errorInfo) {
        // The error text is only logged; the posted event carries just the code.
        SharePlus.postEventFromNative(101, code, 0, null);
        Log.e(SmartMediaPlus.TAG, "onError code:" + code + ", errorInfo:" + errorInfo);
    }
}
