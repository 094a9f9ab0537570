package net.qualeren.sdk;

import com.abc.sdk.common.util.HandleRegistry;

import net.qualeren.sdk.listener.DispatchListener;

/**
 * Id registry for listeners passed through intents; kept in the shared HandleRegistry. A null
 * listener gets id 0, and a lookup removes the entry (one call, one callback).
 */
public class DispatchListenerRegistry {

    public static long register(DispatchListener l) {
        return HandleRegistry.register(l);
    }

    public static DispatchListener lookup(long id) {
        // The entry is released on lookup, so keep the returned listener rather than looking the
        // id up again.
        return (DispatchListener) HandleRegistry.release(id);
    }
}
