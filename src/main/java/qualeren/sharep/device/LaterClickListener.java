package qualeren.sharep.device;

import android.content.DialogInterface;

/**
 * The "Later" button of the update dialog: closes the dialog, then runs the given action.
 */
class LaterClickListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;
    private final DialogInterface.OnClickListener inner;

    LaterClickListener(UpdateManager manager, DialogInterface.OnClickListener inner) {
        this.manager = manager;
        this.inner = inner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the action runs.
        dialog.dismiss();
        // A null action only closes the dialog.
        if (inner != null) {
            inner.onClick(dialog, which);
        }
    }
}
