/*
 * Finishes an app info download: on success it promotes the temporary file to the final JSON name,
 * and on failure or cancel it deletes the file.
 */
package qualeren.sharep.request;

import java.io.File;

import qualeren.sharep.download.DownloadTask;

class AppInfoResultHandler implements DownloadTask.DownloadListener {
    final AppInfoRequest request;

    AppInfoResultHandler(AppInfoRequest appInfoRequest) {
        this.request = appInfoRequest;
    }

    /**
     *
     * @param status of download task
     */
    @Override
    public void onResult(int status) {
        String tmp = request.cachePath(".tmp.json");
        String json = request.cachePath(".json");
        File tmpFile = new File(tmp);
        File jsonFile = new File(json);
        switch (status) {
            case DownloadTask.STATUS_SUCCESS:
                //rename it
                tmpFile.renameTo(jsonFile);
                break;
            case DownloadTask.STATUS_FAILED:
            case DownloadTask.STATUS_CANCELLED:
                tmpFile.delete();
                break;
        }
    }
}
