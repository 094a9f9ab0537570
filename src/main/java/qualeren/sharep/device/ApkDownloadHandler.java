/*
 * Receives the result code of the APK download started by UpdateManager.downloadApk. If the cached
 * APK file exists, it either applies the update or deletes the file and tells the user. Whatever
 * the code, it then clears the manager's pending updateResult.
 */
package qualeren.sharep.device;

import java.io.File;

import qualeren.sharep.download.DownloadTask;

class ApkDownloadHandler implements DownloadTask.DownloadListener {
    final UpdateManager manager;

    ApkDownloadHandler(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(int result) {
        String apkFilePath = manager.getFilePath(".apk");
        File file = new File(apkFilePath);
        if (file.exists()) {
            switch (result) {
                case 1: // 下载完成
                    // applyUpdate validates the file and records its version. On false the
                    // rejected file is deleted so it is not left in the cache.
                    if (manager.applyUpdate()) {
                        manager.showToast("更新成功!重启应用生效!");
                    } else{
                        manager.showToast("更新文件出错");
                        file.delete();
                    }
                    break;
                case -2: // 下载失败
                    manager.showToast("更新出错请检查网网络");
                    file.delete();
                    if (manager.callback != null) {
                        manager.callback.onStatusChanged(UpdateManager.UpdateCode.CANCELED);
                    }
                    break;
                case -1: // 用户取消
                    manager.showToast("用户取消下载");
                    file.delete();
                    break;
            }
        }

        // This runs even when the file was missing or the code was not 1, -2 or -1, and in those
        // cases no toast or callback is sent.
        manager.updateResult = null;
    }
}
