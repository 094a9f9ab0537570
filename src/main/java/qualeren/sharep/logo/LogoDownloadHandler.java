package qualeren.sharep.logo;

import java.io.File;

import qualeren.sharep.download.DownloadTask;

/**
 * Moves a finished logo download from the .tmp.png name to the .png name; drops it otherwise.
 */
class LogoDownloadHandler implements DownloadTask.DownloadListener {
    final LogoFetcher fetcher;

    LogoDownloadHandler(LogoFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onResult(int status) {
        // Downloads land under .tmp.png, so only a finished download ever has the .png name.
        File tmpFile = new File(fetcher.cachePath(".tmp.png"));
        File pngFile = new File(fetcher.cachePath(".png"));
        switch (status) {
            case DownloadTask.STATUS_SUCCESS:
                tmpFile.renameTo(pngFile);
                break;
            case DownloadTask.STATUS_FAILED:
            case DownloadTask.STATUS_CANCELLED:
                tmpFile.delete();
                // Any other status leaves the temp file in place.
                break;
        }
    }
}
