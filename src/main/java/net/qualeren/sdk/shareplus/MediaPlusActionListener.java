/*
 * Dispatches action Bundles by their "mediaplus_action" integer. Some actions become SharePlus
 * events; others go to the controller given at construction or to the SharePlus instance itself.
 * Unknown actions are ignored.
 */
package net.qualeren.sdk.shareplus;

import android.os.Bundle;
import android.util.Log;

import net.qualeren.sdk.listener.ActionListener;

public class MediaPlusActionListener extends ActionListener {

    private static final String TAG = MediaPlusActionListener.class.getName();

    private MediaPlusController mMediaPlus;

    public MediaPlusActionListener(MediaPlusController controller) {
        mMediaPlus = controller;
    }

    @Override
    public void onAction(Bundle extra) {
        // A missing key reads as 0, which falls to the default case and does nothing.
        int action = extra.getInt("mediaplus_action");
        Log.d(TAG, "mediaplus_action = " + action);
        switch (action) {
            // Actions 71, 72, 73 and 74 post events 514, 515, 132 and 517 respectively, each with
            // zero arguments and no payload.
            case 71:
                SharePlus.postEventFromNative(514, 0, 0, null);
                break;
            case 72:
                SharePlus.postEventFromNative(515, 0, 0, null);
                break;
            case 73:
                SharePlus.postEventFromNative(132, 0, 0, null);
                break;
            case 74:
                SharePlus.postEventFromNative(517, 0, 0, null);
                break;
            case 76:
                onSetVideoQuality(extra);
                break;
            case 80:
                onTakeScreenshot();
                break;
            case 81:
                onGuessVideoQuality();
                break;
            case 82:
                onUploadCompleted(extra);
                break;
            default:
                break;
        }
    }

    private void onSetVideoQuality(Bundle extra) {
        // Uses 0 when the Bundle carries no "video-quality" value.
        int vq = extra.getInt("video-quality", 0);
        SharePlus.getInstance().setVideoQuality(vq);
    }

    private void onTakeScreenshot() {
        // When the controller is null, screenshot and quality-guess requests are dropped here.
        if (mMediaPlus != null) {
            mMediaPlus.takeScreenshot();
        }
    }

    private void onGuessVideoQuality() {
        if (mMediaPlus != null) {
            mMediaPlus.guessVideoQuality();
        }
    }

    private void onUploadCompleted(Bundle extra) {
        SharePlus.getInstance().onUploadCompleted(extra);
    }
}
