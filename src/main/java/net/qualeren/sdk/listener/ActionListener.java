package net.qualeren.sdk.listener;

import android.os.Bundle;

/**
 * Receives actions the addon asks the host to perform; the Bundle carries the action code and
 * its arguments.
 */
public abstract class ActionListener extends DispatchListener {

    /**
     * Each host subclass decides how to act on the action code in the Bundle.
     */
    public abstract void onAction(Bundle extra);
}
