/*
 * On a stop event, clears the panel's recording flag, restores the "Start" label, and logs the
 * width, height and output path that came with it.
 */
package net.qualeren.sdk.shareplus;

import android.util.Log;

import com.privetix.recnow.RecNow;

class RecordStopListener implements RecNow.OnStopListener {
    final RecordPanel panel;
    RecordStopListener(RecordPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onStop(int width, int height, String outpath) {
        panel.isRecording = false;
        panel.startButton.setText("Start");
        Log.d(RecordPanel.TAG, "width = " + width + ", height = " + height + ", outpath = " + outpath);
    }
}
