/*
 * Downloads the app info JSON for this package and device into a temporary cache file, which
 * AppInfoResultHandler then renames or deletes. The constructor loads AppConfig, and
 * buildRequestUrl reads its fields into query parameters. requestAppInfo then runs a DownloadTask
 * with no dialog.
 */
package qualeren.sharep.request;

import android.content.Context;
import android.provider.Settings;

import qualeren.sharep.device.AppConfig;
import qualeren.sharep.device.PathUtils;
import qualeren.sharep.download.DownloadTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.qualeren.sdk.CacheNames;
import net.qualeren.sdk.DebugConfigReader;

public class AppInfoRequest {
    private static final String TAG = AppInfoRequest.class.getName();

    private Context context;
    private String cacheName;
    private String baseUrl;
    private String requestUrl;

    public AppInfoRequest(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;

        // Must run before buildRequestUrl, which reads AppConfig's static fields.
        AppConfig.init(context);
    }


    /**
     * downloads the app info json into a temporary cache file.
     */
    public void requestAppInfo() {
        DownloadTask task =  new DownloadTask(new AppInfoResultHandler(this), null);
        try {
            task.execute(new String[]{buildRequestUrl(), cachePath(".tmp.json")});
        } catch (UnsupportedEncodingException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    private String buildRequestUrl() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // baseUrl must end with a slash, since the path text is appended directly.
        sb.append(baseUrl).append("api/2/apps/").append(AppConfig.packageName)
                .append("?format=cpumark");
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The udid parameter is left out when the device returns no Android ID.
        if(android_id != null)
            sb.append("&udid="+ URLEncoder.encode(android_id,"UTF-8"));
        // Each value is URL-encoded as UTF-8, so a device model such as A 1 is sent as A+1.
        sb
                .append("&os=Android")
                .append("&os_version="+URLEncoder.encode(AppConfig.osVersion,"UTF-8"))
                .append("&device="+URLEncoder.encode(AppConfig.deviceModel,"UTF-8"))
                .append("&oem="+URLEncoder.encode(AppConfig.manufacturer,"UTF-8"))
                .append("&app_version="+URLEncoder.encode(AppConfig.APP_VERSION_CODE,"UTF-8"));
        return sb.toString();
    }

    /**
     * Shared with AppInfoResultHandler, which derives the temporary and final names from the same
     * base.
     */
    final String cachePath(String postfix) {
        return PathUtils.getCacheFilePath(context, CacheNames.appInfoName(postfix));
    }

}
