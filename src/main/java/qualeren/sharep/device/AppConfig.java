/*
 * Holds process-wide static settings for the updater. Device facts come from Build, and the app's
 * version code and package name come from a JSON version file. A copy in the cache directory is
 * preferred, with a bundled asset as the fallback. init must run before UpdateManager builds its
 * URLs, since those encode osVersion, deviceModel and manufacturer, which stay null until then.
 * APP_VERSION_CODE stays "0" and packageName null until a version file is read.
 */
package qualeren.sharep.device;

import android.content.Context;
import android.os.Build;

import java.io.IOException;

import net.qualeren.sdk.CacheNames;
import net.qualeren.sdk.DebugConfigReader;
import net.qualeren.sdk.FileUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    public static final String PLUGIN_TYPE = "addon";
    public static final String BASE_URL = "http://update.example/";
    public static final String UPGRADE_CHECK_URL = "http://upgrade.example/api/upgrade_check";

    public static String FILES_DIR = null;

    public static String APP_VERSION_CODE = "0";

    public static String packageName = null;

    public static String osVersion = null;
    public static String deviceModel = null;
    public static String manufacturer = null;


    public static String LOG_TAG = "Constants";

    /**
     * Becomes true only when both versionCode and package were read from a version file.
     */
    private static boolean loaded = false;

    /**
     * The system property abc.sdk.host (e.g. http://127.0.0.1:PORT/) stands for the recorder's
     * fixed hosts as well (launch report, whitelist, update server); unset, a url keeps its host.
     */
    public static String host(String url) {
        return com.abc.sdk.common.config.UrlConfig.host(url);
    }

    public static void init(Context context) {
        osVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        manufacturer = Build.MANUFACTURER;


        String apkVersionFilePath = FileUtils2.cacheDirPath(context, CacheNames.cacheFileName(".json"));
        JSONObject apoJSON = null;
        if (FileUtils2.fileExists(apkVersionFilePath)) {
            apoJSON = FileUtils2.readJsonFile(apkVersionFilePath);
        }

        // Reached when the cached file is missing or reading it yielded null; the bundled asset is
        // then tried.
        if (apoJSON == null) {
            apkVersionFilePath = CacheNames.assetFileName(".json");
            if (FileUtils2.assetExists(context.getAssets(), apkVersionFilePath)) {
                try {
                    apoJSON = FileUtils2.readJson(context.getAssets().open(apkVersionFilePath));
                } catch (IOException e) {
                    if (DebugConfigReader.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (apoJSON != null) {
            try {
                // getString throws when a key is missing, so a file with versionCode but no
                // package updates APP_VERSION_CODE while packageName and loaded keep their earlier
                // values.
                APP_VERSION_CODE = apoJSON.getString("versionCode");
                packageName = apoJSON.getString("package");
                loaded = true;
            } catch (JSONException e) {
                if (DebugConfigReader.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }
        // Set whether or not any version file was found.
        FILES_DIR = context.getFilesDir().getAbsolutePath();
    }
}
