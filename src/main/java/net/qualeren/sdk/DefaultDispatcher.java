package net.qualeren.sdk;

import net.qualeren.sdk.shareplus.SharePlus;

/**
 * Called once the addon has been initialised (result 0): starts the host side of the recorder
 * with the application, configuration and listener that Invoker kept.
 */
public class DefaultDispatcher implements FancyInvoker.ResultListener2 {

    @Override
    public void onResult(int id) {
        // Any other result leaves the recorder unstarted; nothing here retries SharePlus.setup.
        if (id == 0) {
            SharePlus.setup(Invoker.mApplication, Invoker.mBundle, Invoker.mListener);
        }
    }
}
