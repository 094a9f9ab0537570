package net.qualeren.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The addon's Context: a wrapper over the host context whose class loader, assets and resources
 * come from the addon apk. The package name stays the host's, because the addon runs inside the
 * host process and its activities are shown through ContainerActivity.
 */
public class PluginEnvironment extends ContextWrapper {

    private PackageInfo packageInfo;
    private String dexPath;
    private ClassLoader classLoader;
    private AssetManager assets;
    private Resources resources;

    public PluginEnvironment() {
        // There is no base context until init runs; Context methods called before that fail on the
        // null base.
        super(null);
    }

    /**
     * @param packageInfo archive info of the addon apk, null when it could not be parsed
     */
    public void init(Context host, PackageInfo packageInfo, String dexPath, ClassLoader classLoader) {
        // ContextWrapper accepts only one base, so init can run only once per instance.
        attachBaseContext(host);
        this.packageInfo = packageInfo;
        this.dexPath = dexPath;
        this.classLoader = classLoader;
    }

    @Override
    public ClassLoader getClassLoader() {
        // With no addon loader, classes resolve through the host loader, which only finds what the
        // host has.
        return classLoader != null ? classLoader : super.getClassLoader();
    }

    /**
     * The addon apk's assets, added to a new AssetManager through the hidden addAssetPath; the host
     * assets when that fails.
     */
    @Override
    public AssetManager getAssets() {
        if (assets == null) {
            try {
                AssetManager am = AssetManager.class.newInstance();
                // dexPath is the addon apk; addAssetPath is hidden, so it is reached through
                // reflection.
                ReflectionHelper.getMethod(AssetManager.class, "addAssetPath", String.class).invoke(am, dexPath);
                assets = am;
            } catch (Exception e) {
                if (DebugConfigReader.isDebugEnabled()) {
                    e.printStackTrace();
                }
                // On failure the host assets are used; getResources detects this fallback by
                // comparing with super.getAssets().
                assets = super.getAssets();
            }
        }
        return assets;
    }

    @Override
    public Resources getResources() {
        if (resources == null) {
            Resources host = super.getResources();
            AssetManager am = getAssets();
            // The host AssetManager means the fallback was taken, so the host Resources are reused
            // rather than duplicated.
            resources = (am == super.getAssets()) ? host
                    : new Resources(am, host.getDisplayMetrics(), host.getConfiguration());
        }
        return resources;
    }

    /**
     * An addon activity is not declared in the host manifest, so it is started inside
     * ContainerActivity, which gets the addon class name as "__target_activity_class__".
     */
    @Override
    public void startActivity(Intent intent) {
        // An intent already aimed at ContainerActivity is left alone, or its target would become
        // the container itself. Implicit intents pass through unchanged.
        if (intent.getComponent() != null
                && !ContainerActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent.putExtra("__target_activity_class__", intent.getComponent().getClassName());
            intent.setClassName(getBaseContext(), ContainerActivity.class.getName());
        }
        // The base may be an application context, which cannot start an activity without NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }
}
