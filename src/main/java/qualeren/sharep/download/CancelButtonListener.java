/*
 * Passes a press of the cancel button to the helper's cancelCallback with true.
 */
package qualeren.sharep.download;

import android.content.DialogInterface;

/**
 * Cancel button of the download progress dialog.
 */
class CancelButtonListener implements DialogInterface.OnClickListener {
    final ProgressHelper helper;

    CancelButtonListener(ProgressHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The field is read at click time, so a callback set after construction is used; when none
        // is set, the press does nothing.
        if (helper.cancelCallback != null) {
            helper.cancelCallback.onCancel(true);
        }
    }
}
