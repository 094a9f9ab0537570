/*
 * Click handler holding a RecordPanel whose onClick does nothing, so clicks are ignored.
 */
package net.qualeren.sdk.shareplus;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    EmptyClickListener(RecordPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
    }

    final RecordPanel panel;
}
