package net.qualeren.sdk;

import android.os.Message;

/**
 * Finishes an asynchronous addon load the way FancyInvoker.loading() does: keeps the package
 * context, creates the Dispatcher, and asks it to initialize.
 */
public class AddonLoadCallback {

    private FancyInvoker owner;

    public AddonLoadCallback(FancyInvoker owner) {
        this.owner = owner;
    }

    /**
     * Runs on the main thread, from AddonLoadTask.onPostExecute.
     */
    public void onAddonLoaded(PluginEnvironment environment) {
        owner.packageContext = environment;
        // A failed load leaves packageContext null; it is then not registered, and no initialize
        // message is sent.
        if (owner.packageContext != null) {
            PackageContextRegistry.packageContexts.add(owner.packageContext);
        }
        // a reload (after an addon update) creates the new addon's Dispatcher
        owner.mDispatcher = null;
        owner.mDispatcher = owner.getDispatcher();
        if (owner.packageContext == null || owner.mDispatcher == null) {
            return;
        }
        owner.mInitializeParameters.putBoolean("newVersion", owner.mAddonManager.isReady());
        Message msg = owner.mHandler.obtainMessage(FancyInvoker.MSG_INITIALIZE, new Object[] { owner.mContext, owner.packageContext, owner.mInitializeParameters, owner.mGameClassLoader});
        // Initialization runs later through the handler, not inside this call.
        owner.mHandler.sendMessage(msg);
        // the game Activity may have been created before the addon was loaded
        if (FancyInvoker.sGameActivity != null) {
            owner.onCreatedGameActivity(FancyInvoker.sGameActivity);
        }
    }
}
