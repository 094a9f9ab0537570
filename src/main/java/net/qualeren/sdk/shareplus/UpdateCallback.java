/*
 * Relays update-check results to SharePlus. A direct-download result posts event 133, and every
 * status change is logged and posts event 70 whatever its value.
 */
package net.qualeren.sdk.shareplus;

import android.util.Log;

import qualeren.sharep.device.UpdateManager;

class UpdateCallback implements UpdateManager.UpdateCallback {

    final SharePlus plus;

    UpdateCallback(SharePlus plus) {
        this.plus = plus;
    }

    @Override
    public void onUpdateChecked(boolean directDownload) {
        Log.d(SharePlus.TAG, "update ok is direct download " + directDownload);
        if (directDownload) {
            SharePlus.postEventFromNative(133, 0, 0, null);
        }

    }

    @Override
    public void onStatusChanged(int status) {
        Log.d(SharePlus.TAG, "update error code: " + status);
        SharePlus.postEventFromNative(70, 0, 0, null);
    }

}
