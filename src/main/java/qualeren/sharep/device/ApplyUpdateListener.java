package qualeren.sharep.device;

import android.content.DialogInterface;

/**
 * "Update now" in the update dialog: starts the download.
 */
class ApplyUpdateListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    ApplyUpdateListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike LaterClickListener, this does not dismiss the dialog first.
        manager.downloadApk();
    }
}
