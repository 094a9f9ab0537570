package qualeren.sharep.download;

/**
 * Cancels the download when the progress dialog's cancel button is pressed.
 */
class DownloadCanceller implements ProgressHelper.CancelListener {
    final DownloadTask task;

    DownloadCanceller(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(boolean cancel) {
        // The flag is passed through unchanged; CancelButtonListener always sends true.
        task.cancelDownload(cancel);
    }
}
