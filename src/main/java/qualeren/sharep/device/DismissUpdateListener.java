/*
 * Handles the update dialog's decline choice by dropping the manager's pending updateResult, so
 * nothing from that check stays held.
 */
package qualeren.sharep.device;

import android.content.DialogInterface;

class DismissUpdateListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    DismissUpdateListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manager.updateResult = null;
    }
}
