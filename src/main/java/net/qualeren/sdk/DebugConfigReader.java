package net.qualeren.sdk;

/**
 * Reads the "debug-enable" switch of the recorder configuration. The configuration is the Bundle
 * that Invoker keeps after initialisation, so before that (or without the key) debug output is
 * off.
 */
public class DebugConfigReader {

    /**
     * Reads the kept Bundle on every call, so a change to "debug-enable" there applies at once.
     */
    public static boolean isDebugEnabled() {
        return Invoker.mBundle != null && Invoker.mBundle.getBoolean("debug-enable", false);
    }
}
