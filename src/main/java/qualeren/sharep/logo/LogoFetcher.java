/*
 * Fetches a logo in two steps. fetchLogoInfo requests a JSON description of the game's logo,
 * LogoResultHandler picks an image URL from it, and downloadLogo saves that image into a temporary
 * cache file. The fetch is skipped below API level 14 and whenever the final logo file is already
 * cached. Both steps get their cache paths from cachePath.
 */
package qualeren.sharep.logo;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;

import qualeren.sharep.device.PathUtils;
import qualeren.sharep.download.DownloadTask;

import net.qualeren.sdk.CacheNames;
import net.qualeren.sdk.DebugConfigReader;
import net.qualeren.sdk.shareplus.SharePlus;

public class LogoFetcher {
    private static final String TAG = LogoFetcher.class.getName();
    /**
     * Written by LogoResultHandler with the last successful info response.
     */
    FetchResult fetchResult;
    private String cacheDirName;
    private String apiHost;
    private Context context;
    private String baseUrl;

    public LogoFetcher(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    final void downloadLogo(String url)  {

        Log.d(TAG, "fetchLogo");
        // No dialog is passed, so the download runs without UI; LogoDownloadHandler receives the
        // status.
        DownloadTask task =  new DownloadTask(new LogoDownloadHandler(this), null);
        task.execute(new String[]{url, cachePath(".tmp.png")});
    }

    public void fetchLogoInfo() {
        Log.d(TAG, "fetch");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //fetch the logo info only when no logo is cached yet
            String path = cachePath(".png");

            File f = new File(path);
            // Only the final .png counts as cached; a leftover .tmp.png does not stop a new fetch.
            if(!f.exists()) {
                JsonFetchTask task =  new JsonFetchTask(new LogoResultHandler(this));
                try {
                    task.execute(new String[]{buildInfoUrl()});
                } catch (UnsupportedEncodingException e) {
                    if (DebugConfigReader.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }

            }

        }
    }
    private String buildInfoUrl() throws UnsupportedEncodingException {
        String api = baseUrl;
        String game_id = ""+ SharePlus.getInstance().getGameId();
        String path = "lieyou/photo/api/get_app_info_photo/";
        // baseUrl must end with a slash; example: a base B ending in / and game id 42 give B +
        // lieyou/photo/api/get_app_info_photo/42.
        return api + path + game_id;
    }

    final String cachePath(String postfix) {
        return PathUtils.getCacheFilePath(context, CacheNames.logoName(postfix));
    }

}
