package net.qualeren.sdk;

import android.content.Context;
import android.os.AsyncTask;

import qualeren.sharep.storage.AssetInstaller;

/**
 * Installs or updates the addon apk and builds its PluginEnvironment off the main thread, then
 * hands the result to the callback on the main thread.
 */
public class AddonLoadTask extends AsyncTask<String, Void, PluginEnvironment> {

    private ApkUpdater updater;
    private AddonLoadCallback callback;
    private Context context;

    public AddonLoadTask(ApkUpdater updater, AddonLoadCallback callback, Context context) {
        this.updater = updater;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected PluginEnvironment doInBackground(String... params) {
        // prepare runs first, so the apk is installed or updated before loadPlugin loads it.
        updater.prepare();
        PluginEnvironment environment = updater.loadPlugin();
        // the addon's native libraries, logos and whitelist go to files/shareplus, where the
        // recorder loads them from
        AssetInstaller.installAssets(context, environment);
        return environment;
    }

    @Override
    protected void onPostExecute(PluginEnvironment environment) {
        // With a null callback the loaded environment is dropped.
        if (callback != null) {
            callback.onAddonLoaded(environment);
        }
    }
}
