/*
 * Drives the app-update flow. When no APK is cached or bundled, checkUpdate starts a download or a
 * dialog directly. Otherwise it asks the server through UpdateCheckTask, whose result
 * UpdateResultHandler turns into a download or a dialog. ApkDownloadHandler reports the download's
 * outcome and calls applyUpdate, which checks the file and writes its version to a JSON file.
 * updateResult links these steps: UpdateResultHandler sets it when a newer version exists,
 * ApkDownloadHandler and DismissUpdateListener clear it, and applyUpdate reads it when
 * apkInstalled is false.
 */
package qualeren.sharep.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import qualeren.sharep.download.DownloadTask;
import qualeren.sharep.download.ProgressHelper;

import net.qualeren.sdk.CacheNames;
import net.qualeren.sdk.DebugConfigReader;
import net.qualeren.sdk.FileUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
    private static final String TAG = UpdateManager.class.getName();
    /**
     * Negative codes passed to UpdateCallback.onStatusChanged. ApkDownloadHandler sends CANCELED
     * when the download reports -2, and applyUpdate sends INVALID_PACKAGE or DOWNLOAD_FAILED when
     * a file is rejected.
     */
    public static final class UpdateCode {
        // 下载文件中断
        public static final int CANCELED = -1;
        // 错误的
        public static final int INVALID_PACKAGE = -3;
        public static final int DOWNLOAD_FAILED = -2;

    }

    /**
     * 更新状态回调
     */
    public static interface UpdateCallback {
        /**
         * 更新回调更新状态
         * @param state 当时状态
         */
        public void onStatusChanged(int state);

        /**
         * 更新检测返回状态
         * @param installed 是否成功
         * 1、获取最新版本
         * 2、比较安装版本
         */
        public void onUpdateChecked(boolean installed);
    }

    /**
     * Set only by checkUpdate(UpdateCallback) and may be null, so every use checks it first.
     */
    UpdateManager.UpdateCallback callback;

    public Context getContext() {
        return context;
    }

    //context->上下文
    Context context;
    UpdateResult updateResult;
    /**
     * When true, downloads start without a dialog, no ProgressHelper is attached and showToast
     * stays silent.
     */
    Boolean autoDownload = false;
    // 默认没有安装
    private Boolean apkInstalled = false;

    /**
     * Both constructors set this to empty, so buildApiUrl falls back to AppConfig.packageName.
     */
    private String appId;
    private String serverUrl;

    /**
     * Zero unless the four-argument constructor sets it; sent as the aid query parameter.
     */
    private int aid;

    private AlertDialog dialog;

    public UpdateManager(Context context, String serverUrl, boolean autoDownload) {
        this.context = context;
        this.serverUrl = serverUrl;
        this.autoDownload = autoDownload;
        appId = "";
    }

    public UpdateManager(Context context, String serverUrl, boolean autoDownload, int _aid) {
        this.context = context;
        this.serverUrl = serverUrl;
        this.autoDownload = autoDownload;
        appId = "";
        this.aid = _aid;
    }


    /**
     *
     * @param callback 回调 detail：UpdateCallback
     */
    public void checkUpdate(UpdateCallback callback) {
        // AppConfig is loaded before checkUpdate() runs, because that path builds URLs from
        // AppConfig's package name, version code and device fields.
        this.callback = callback;
        AppConfig.init(context); //初始化 AppConfig 静态类
        checkUpdate(); //正式开始检测
    }

    public void checkUpdate() {
        Log.d(TAG, "checkUpdate...");

        // An SDK level below 9 ends the check without any callback.
        if (Build.VERSION.SDK_INT < 9) { //判度android版本是否支持
            Log.e(TAG, "android version: " + Build.VERSION.SDK_INT + " not supported");
            return;
        }

        // check apkVersionFilePath
        String path = getFilePath(".apk");
        // When neither the cached APK nor the bundled asset exists, the server check is skipped
        // and the APK is fetched at once in auto mode or after the user confirms.
        if (!FileUtils2.fileExists(path) && !FileUtils2.assetExists(context.getAssets(), CacheNames.assetFileName(".apk"))) {

            //这里如果说没有安装 path 路径下apk->直接启动后台更新 正常情况情况下点检测更新的时候不会进这里
            //检测更新 点击更新的时候安装

            if(autoDownload){
                downloadApk();
            }else{
                showUpdateDialog(context, null); //需要手动现在点确认开始更新
            }

            // Marks this path so that applyUpdate later validates the file by reading its package
            // info rather than by md5, since no server version list was fetched.
            apkInstalled = true; // 启可后台更新
            return;
        }
        Log.d(TAG, "fetch update info");
        // On a type 0 result the handler stores updateResult before downloading or showing the
        // dialog, which isApkValid and applyUpdate later depend on.
        UpdateCheckTask checkTask = new UpdateCheckTask(this, new UpdateResultHandler(this));
        try {
            // 这里是从服务器获取更新数据
            checkTask.execute(buildApiUrl("json"));
        } catch (UnsupportedEncodingException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Suppressed in auto mode, so background updates show no messages.
     */
    void showToast(String message) {
        if (!autoDownload) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Save version information into a json file.
     */
    private void saveVersionInfo(String filePath, int versionCode, String md5, String versionName) {
        // When the file is missing it is first seeded from the bundled version JSON, so keys other
        // than those set below are kept in the rewritten file.
        if (!FileUtils2.fileExists(filePath)) {
            File outFile = new File(filePath);
            outFile.getParentFile().mkdirs();
            try {
                FileUtils2.copyStream(
                        context.getAssets().open(CacheNames.assetFileName(".json")),
                        new FileOutputStream(new File(filePath)));
            } catch (IOException e) {
                if (DebugConfigReader.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject json = FileUtils2.readJsonFile(filePath);
        if (json != null) {
            try {
                json.put("versionCode", versionCode);
                // An empty string means leave the field as it is; the apkInstalled path passes
                // both md5 and versionName empty.
                if (!md5.equals("")) {
                    json.put("md5", md5);
                }
                if (!versionName.equals("")) {
                    json.put("versionName", versionName);
                }
            } catch (JSONException e) {
                if (DebugConfigReader.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
            FileUtils2.writeTextFile(json.toString(), filePath);
        }
    }

    /**
     *
     * @param apkFilePath
     * @return 是否有效apk
     * 1、有效返回true
     * 2、无效返回false
     */
    private boolean isApkValid(String apkFilePath) {
        String md5 = "";
        try {
            // Requires updateResult to be set. The loop keeps the md5 of the last entry, the same
            // entry applyUpdate records afterwards; an empty array leaves md5 as "".
            for (int i = 0; i < updateResult.versions.length(); i++) {
                md5 = updateResult.versions.getJSONObject(i).getString("md5");
            }

            return Md5Verifier.verify(md5, new File(apkFilePath));
        } catch (JSONException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        return false;
    }



    /**
     * Apply update, copy update.
     *
     * @return true if the update is applyed.
     */
    final boolean applyUpdate() {
        String apkFilePath = getFilePath(".apk");

        boolean applyded = true;

        // Chooses the check by how the download was started: without server info the archive must
        // parse as a package, otherwise the server's md5 must verify.
        if (apkInstalled) { // 直接安装了判断是否是有效的apk文件
            //解压apk Android自带方法
            PackageInfo pi = FileUtils2.getArchiveInfo(context, apkFilePath);
            if (pi != null) {
                if (callback != null) {
                    callback.onUpdateChecked(apkInstalled);
                }
                // Records the archive's own versionCode in the cached .json version file.
                saveVersionInfo(
                        getFilePath(".json"),
                        pi.versionCode, "", "");
            } else {
                applyded = false;

                if (callback != null) {
                    callback.onStatusChanged(UpdateCode.INVALID_PACKAGE);
                }

            }
        } else {

            if (isApkValid(apkFilePath)) { // md5
                try {
                    // Records the last entry of the version list to the separate .update.json
                    // file. A missing version, md5 or shortversion field skips this save, yet the
                    // update is still reported as applied.
                    JSONObject verified = updateResult.versions.getJSONObject(updateResult.versions.length() - 1);
                    saveVersionInfo(getFilePath(".update.json"),
                            verified.getInt("version"),
                            verified.getString("md5"),
                            verified.getString("shortversion")
                    );
                } catch (JSONException e) {
                    if (DebugConfigReader.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    // apkInstalled is false on this branch, so onUpdateChecked receives false even
                    // on success.
                    callback.onUpdateChecked(apkInstalled);
                }
            } else {
                applyded = false;
                if (callback != null) {
                    callback.onStatusChanged(UpdateCode.DOWNLOAD_FAILED);
                }
            }
        }

        return applyded;
    }

    /**
     * Start download task.
     */
    final void downloadApk() {
        // Without Wi-Fi the method returns with no toast, callback or change to updateResult.
        if (!NetworkUtils.isWifiConnected(context)) {
            Log.d(TAG, "wifi not connected");
            return;
        }

        // The ProgressHelper is passed only when autoDownload is off; auto mode downloads without
        // it.
        DownloadTask task = new DownloadTask(
                new ApkDownloadHandler(this),
                autoDownload ? null : new ProgressHelper(context),true);
        Log.d(TAG, "before execute download task");
        try {
            String apkFielPath = getFilePath(".apk");
            // mkdirs creates only the parent directories; the permission calls act on a path that
            // may not exist yet.
            if (!FileUtils2.fileExists(apkFielPath)) {
                File file = new File(apkFielPath);

                //部分手机权限不够写的，先创建目录，在用file的方法创建文件，然后调用赋值读写权限的方法
                file.getParentFile().mkdirs();
                file = new File(apkFielPath);
                file.setWritable(true);
                file.setReadable(true);
            }
            // The task receives the apk-format API URL first and the target path second.
            task.execute(new String[]{buildApiUrl("apk"), apkFielPath});
        } catch (UnsupportedEncodingException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Show update dialog.
     * @param message the message to display
     */
    final void showUpdateDialog(Context context, JSONArray message) {
        // The decline path ends with DismissUpdateListener clearing updateResult.
        buildUpdateDialog(context, message,
                new DismissUpdateListener(this),
                new ApplyUpdateListener(this));
    }

    /**
     * An AlertDialog needs an Activity context; with any other context nothing is shown and
     * updateResult stays set.
     */
    private void buildUpdateDialog(Context context, JSONArray message,
                               DialogInterface.OnClickListener onNot, DialogInterface.OnClickListener onApply) {
        //message->服务器返回的json 暂时用不到，直接提示发现新版本
        if (!(context instanceof Activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("更新");
        builder.setMessage("发现新版本！更新后请重启应用!");
        builder.setNegativeButton("下次再说", new LaterClickListener(this,
                onNot));
        builder.setPositiveButton("立即更新", new UpdateClickListener(this,
                onApply));
        dialog = builder.create();
        dialog.show();

    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Construct the API url.
     * @param format string format of the response: json, xml
     * @return url String
     */
    private String buildApiUrl(String format) throws UnsupportedEncodingException {
        // serverUrl is prefixed directly to "api/2/apps/", so it must end with "/". For example,
        // format "apk" yields ".../api/2/apps/<package>?format=apk&udid=...&os=Android&..." with
        // each value URL-encoded. AppConfig's fields must be non-null here, so AppConfig.init has
        // to have run.
        StringBuilder result = new StringBuilder();
        result.append(serverUrl);
        result.append("api/2/apps/").append(appId.equals("") ? AppConfig.packageName : appId);
        result.append("?format=" + format);

        // The udid parameter is left out when ANDROID_ID is null.
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (udid != null) {
            result.append("&udid=" + URLEncoder.encode(udid, "UTF-8"));
        }
        result.append("&os=Android");
        result.append("&os_version=" + URLEncoder.encode(AppConfig.osVersion, "UTF-8"));
        result.append("&device=" + URLEncoder.encode(AppConfig.deviceModel, "UTF-8"));
        result.append("&oem=" + URLEncoder.encode(AppConfig.manufacturer, "UTF-8"));
        result.append("&app_version=" + URLEncoder.encode(AppConfig.APP_VERSION_CODE, "UTF-8"));
        // aid + "" turns the int into text, so 0 becomes "0".
        result.append("&aid=" + URLEncoder.encode(aid + "", "UTF-8"));


        Log.d(TAG,"url:"+result.toString());
        return result.toString();
    }

    /**
     * Uses the same device parameters as buildApiUrl but targets the fixed UPGRADE_CHECK_URL, with
     * os first and no format parameter.
     */
    private String buildUpgradeCheckUrl() throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        result.append(AppConfig.UPGRADE_CHECK_URL);
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        result.append("?os=Android");
        if (udid != null) {
            result.append("&udid=" + URLEncoder.encode(udid, "UTF-8"));
        }
        result.append("&os_version=" + URLEncoder.encode(AppConfig.osVersion, "UTF-8"));
        result.append("&device=" + URLEncoder.encode(AppConfig.deviceModel, "UTF-8"));
        result.append("&oem=" + URLEncoder.encode(AppConfig.manufacturer, "UTF-8"));
        result.append("&app_version=" + URLEncoder.encode(AppConfig.APP_VERSION_CODE, "UTF-8"));
        result.append("&aid=" + URLEncoder.encode(aid + "", "UTF-8"));

        return result.toString();
    }



    /**
     * Get path of the cached file.
     * @param ext e.g. ".apk"
     */
    final String getFilePath(String ext) {
        // Each cached file is named by CacheNames.cacheFileName for its extension and resolved
        // under the cache directory, with PathUtils splitting the name on slashes.
        return PathUtils.getCacheFilePath(context, CacheNames.cacheFileName(ext));
    }
}
