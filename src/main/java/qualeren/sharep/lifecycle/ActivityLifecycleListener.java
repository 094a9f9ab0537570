/*
 * Ties the recorder to one configured activity class. A resume attaches the addon to that activity
 * and then resumes SharePlus. A pause runs the same steps in reverse: SharePlus pauses first, then
 * the addon detaches.
 */
package qualeren.sharep.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import net.qualeren.sdk.FancyInvoker;
import net.qualeren.sdk.Invoker;
import net.qualeren.sdk.shareplus.SharePlus;

/**
 * Follows the game activity named in the configuration ("game-activity"): tells the addon when it
 * is created, attached (resumed) and detached (paused), and pauses/resumes the recorder with it.
 * Other activities are ignored.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private String mGameActivity;

    public ActivityLifecycleListener(Bundle config) {
        // With a null config or no "game-activity" key the name stays null, so every callback
        // below does nothing.
        mGameActivity = config != null ? config.getString("game-activity") : null;
    }

    private boolean isGameActivity(Activity activity) {
        // The runtime class name must equal the configured name exactly, so a subclass of the game
        // activity is not followed.
        return mGameActivity != null && mGameActivity.equals(activity.getClass().getName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isGameActivity(activity)) {
            Invoker.createdGameActivity(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isGameActivity(activity)) {
            // When no invoker exists, attaching is skipped but the recorder still resumes.
            FancyInvoker invoker = Invoker.getInstance();
            if (invoker != null) {
                invoker.attachAct(activity);
            }
            SharePlus.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isGameActivity(activity)) {
            // SharePlus pauses before the detach, the reverse of the order used on resume.
            SharePlus.onPause();
            FancyInvoker invoker = Invoker.getInstance();
            if (invoker != null) {
                invoker.detachAct();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
