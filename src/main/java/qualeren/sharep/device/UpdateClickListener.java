package qualeren.sharep.device;

import android.content.DialogInterface;

/**
 * The "Update now" button of the update dialog: closes the dialog, then runs the given action, as
 * the "Later" button does.
 */
class UpdateClickListener extends LaterClickListener {

    UpdateClickListener(UpdateManager manager, DialogInterface.OnClickListener inner) {
        // No behaviour of its own: it dismisses and then runs inner, exactly as LaterClickListener
        // does.
        super(manager, inner);
    }
}
