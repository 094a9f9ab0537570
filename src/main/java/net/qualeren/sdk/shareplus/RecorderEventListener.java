/*
 * Turns recorder result Bundles into calls on the listeners registered with SharePlus. Each Bundle
 * carries an event code under "what", plus "arg1", "arg2" and "ext". onResult switches on the
 * code, and a private handler fetches the matching listener and calls it only when one is set.
 * Codes 97 to 101 are the same values RecorderResultListener posts for start, stop, pause, resume
 * and error.
 */
package net.qualeren.sdk.shareplus;

import android.os.Bundle;
import android.util.Log;

import com.privetix.recnow.RecNow;

import net.qualeren.sdk.listener.ResultListener;

public class RecorderEventListener extends ResultListener {

    private static final String TAG = RecorderEventListener.class.getName();

    @Override
    public void onResult(Bundle data) {
        // Missing int keys read as 0 and a missing "ext" reads as null, so a Bundle without "what"
        // falls to the default case.
        int what = data.getInt("what");
        int arg1 = data.getInt("arg1");
        int arg2 = data.getInt("arg2");
        String ext = data.getString("ext");

        switch (what) {
            case 97:
                // For start and stop, arg1 and arg2 carry width and height, and ext carries the
                // output path.
                onRecorderStart(arg1, arg2, ext);
                break;
            case 98:
                onRecorderStop(arg1, arg2, ext);
                break;
            case 99:
                onRecorderPause();
                break;
            case 100:
                onRecorderResume();
                break;
            case 101:
                // Only arg1 is passed on, as the error code.
                onRecorderError(arg1);
                break;
            case 113:
                // Code 113 hands ext to the screenshot listener as its result.
                onScreenshotOver(ext);
                break;
            case 114:
                onUnusedEvent(arg1);
                break;
            default:
                break;
        }
    }

    private void onRecorderStart(int w, int h, String p) {
        Log.d(TAG, "recorder start: " + w + "x" + h + " " + p);
        RecNow.OnStartListener l = SharePlus.getInstance().getOnStartListener();
        if (l != null) {
            l.onStart(w, h, p);
        }
    }

    private void onRecorderStop(int w, int h, String p) {
        Log.d(TAG, "recorder stop: " + w + "x" + h + " " + p);
        RecNow.OnStopListener l = SharePlus.getInstance().getOnStopListener();
        if (l != null) {
            l.onStop(w, h, p);
        }
    }

    private void onRecorderPause() {
        Log.d(TAG, "recorder pause");
        RecNow.OnPauseListener l = SharePlus.getInstance().getOnPauseListener();
        if (l != null) {
            l.onPause();
        }
    }

    private void onRecorderResume() {
        Log.d(TAG, "recorder resume");
        RecNow.OnResumeListener l = SharePlus.getInstance().getOnResumeListener();
        if (l != null) {
            l.onResume();
        }
    }

    private void onRecorderError(int error) {
        Log.d(TAG, "recorder error");
        RecNow.OnErrorListener l = SharePlus.getInstance().getOnErrorListener();
        if (l != null) {
            l.onError(error);
        }
    }

    private void onScreenshotOver(String ext) {
        Log.d(TAG, "screenshot ok: " + ext);
        RecNow.OnScreenshotListener l = SharePlus.getInstance().getOnScreenshotListener();
        if (l != null) {
            l.onOver(ext);
        }
    }

    private void onUnusedEvent(int value) {
        // do nothing
    }


}
