package net.qualeren.sdk.listener;

import android.os.Bundle;

/**
 * Receives a result as a Bundle ("what", "arg1", "arg2", "ext").
 */
public abstract class ResultListener extends DispatchListener {

    /**
     * ResultDispatcher builds a separate Bundle for each listener, so changing it affects no other
     * listener.
     */
    public abstract void onResult(Bundle extra);
}
