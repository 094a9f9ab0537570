package net.qualeren.sdk;

import android.content.Context;

import dalvik.system.DexClassLoader;

/**
 * The installed addon apk and the class loader over its dex. Optimized dex goes to dataPath; the
 * parent loader decides which classes the addon shares with the host.
 */
public class ApkPackage {

    private String dexPath;
    private ClassLoader classLoader;

    public ApkPackage(Context context, String apkPath, String dataPath, ClassLoader parent) {
        this.dexPath = apkPath;
        this.classLoader = new DexClassLoader(apkPath, dataPath, null, parent);
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public String getDexPath() {
        return dexPath;
    }
}
