/*
 * Click handler for RecordPanel's UVQ button; it only writes a log line and changes no setting.
 */
package net.qualeren.sdk.shareplus;

import android.util.Log;
import android.view.View;

class QualityClickListener implements View.OnClickListener {
    final RecordPanel panel;
    QualityClickListener(RecordPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        Log.d(RecordPanel.TAG, "set SP_ULTRA_VIDEO_QUALITY");
    }
}
