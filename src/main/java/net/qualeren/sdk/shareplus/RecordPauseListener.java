/*
 * On a pause event, marks the panel paused and relabels its pause button "Resume".
 */
package net.qualeren.sdk.shareplus;

import com.privetix.recnow.RecNow;

class RecordPauseListener implements RecNow.OnPauseListener {
    final RecordPanel panel;
    RecordPauseListener(RecordPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onPause() {
        panel.isPaused = true;
        panel.pauseButton.setText("Resume");
    }
}
