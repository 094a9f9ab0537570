/*
 * Turns a check result into action. Only type 0, a newer version, is stored on the manager,
 * followed by a download or a dialog depending on autoDownload. Types 1 and 2 are ignored, so no
 * callback fires for them.
 */
package qualeren.sharep.device;

class UpdateResultHandler implements UpdateCheckTask.UpdateListener {
    final UpdateManager manager;

    UpdateResultHandler(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUpdateResult(UpdateResult result) {
        switch (result.type) {
            case 0: // 有新版本
                manager.updateResult = result;
                if (manager.autoDownload) {
                    manager.downloadApk(); //直接下载
                } else {
                    manager.showUpdateDialog(manager.context, result.versions); //手动点击更新
                }
                break;
        }
    }
}
