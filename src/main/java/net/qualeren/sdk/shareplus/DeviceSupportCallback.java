/*
 * Receives the device-support check result. On support it sets SharePlus.mDeviceSupport and posts
 * event 129; otherwise it logs and asks SharePlus to show its toolbar.
 */
package net.qualeren.sdk.shareplus;

import android.util.Log;

import qualeren.sharep.support.DeviceSupportChecker;

class DeviceSupportCallback implements DeviceSupportChecker.SupportListener {

    final SharePlus plus;

    DeviceSupportCallback(SharePlus plus) {
        this.plus = plus;
    }

    @Override
    public void onChecked(boolean support) {
        if (support) {
            plus.mDeviceSupport = true;
            SharePlus.postEventFromNative(129, 0, 0, null);
        } else {
            Log.e(SharePlus.TAG, "devcie not support");
            plus.showToolbar();
        }
    }
}
