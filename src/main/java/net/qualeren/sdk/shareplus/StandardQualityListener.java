/*
 * Click handler holding a RecordPanel; its onClick only writes a debug log line and changes
 * neither panel state nor any recorder setting.
 */
package net.qualeren.sdk.shareplus;

import android.util.Log;
import android.view.View;

class StandardQualityListener implements View.OnClickListener {

    StandardQualityListener(RecordPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        Log.d(RecordPanel.TAG, "set SP_STANDARD_VIDEO_QUALITY");
    }

    final RecordPanel panel;
}
