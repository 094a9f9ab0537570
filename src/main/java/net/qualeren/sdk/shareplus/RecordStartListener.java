/*
 * On a start event, marks the panel as recording, relabels its start button "Stop", and logs the
 * reported width, height and output path.
 */
package net.qualeren.sdk.shareplus;

import android.util.Log;

import com.privetix.recnow.RecNow;

class RecordStartListener implements RecNow.OnStartListener {
    final RecordPanel panel;
    RecordStartListener(RecordPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onStart(int width, int height, String outpath) {
        panel.isRecording = true;
        panel.startButton.setText("Stop");
        Log.d(RecordPanel.TAG, "width = " + width + ", height = " + height + ", outpath = " + outpath);
    }
}
