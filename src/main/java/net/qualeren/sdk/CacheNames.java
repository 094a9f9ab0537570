package net.qualeren.sdk;

/**
 * File names of the addon and of the files downloaded for it. Every writer and reader of one file
 * asks here, so the names agree: the update download and the bundled asset both land in
 * cacheFileName(".apk"), which ApkUpdater installs to apkFileName(".apk").
 */
public class CacheNames {

    /** Base name of the addon ("addon", as AppConfig.PLUGIN_TYPE). */
    private static final String BASE = "addon";
    private static final String LOGO = "shareplus_logo";
    private static final String APP_INFO = "cpumark";

    /**
     * Name passed to Context.getDir(): the directory holding the installed apk and its optimized
     * dex.
     */
    public static String pluginDirName() {
        // Context.getDir stores this directory on disk as "app_addon".
        return BASE;
    }

    /** Installed addon file, "dir/file"; the first segment is resolved through getDir(). */
    public static String apkFileName(String ext) {
        // Example: apkFileName(".apk") is "addon/addon.apk", the same relative name as
        // cacheFileName(".apk") but under getDir's root.
        return pluginDirName() + "/" + BASE + ext;
    }

    /** File under getCacheDir(), inside its own directory (callers create the parent). */
    public static String cacheFileName(String ext) {
        // Example: cacheFileName(".apk") is "addon/addon.apk" under the cache dir.
        return BASE + "/" + BASE + ext;
    }

    /** Asset name; the addon apk is bundled as ".zip", its version file as ".json". */
    public static String assetName(String ext) {
        return BASE + ext;
    }

    /**
     * Same assets as assetName; ".apk" asks for the bundled addon apk, which is shipped as the
     * ".zip" asset.
     */
    public static String assetFileName(String ext) {
        // Only ".apk" is remapped; any other extension passes through, so ".zip" also gives
        // "addon.zip".
        if (".apk".equals(ext)) {
            return assetName(".zip");
        }
        return assetName(ext);
    }

    /** Watermark logo directly in the cache or files dir; the downloaded one is logoName. */
    public static String getFileName(String ext) {
        // Example: getFileName(".png") is "shareplus_logo.png", the same name as logoName.
        return logoName(ext);
    }

    public static String logoName(String ext) {
        return LOGO + ext;
    }

    /** Downloaded app-info ("cpumark") json in the cache dir. */
    public static String appInfoName(String ext) {
        // Example: appInfoName(".json") is "cpumark.json".
        return APP_INFO + ext;
    }
}
