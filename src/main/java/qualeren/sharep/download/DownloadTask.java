/*
 * Streams a URL into a local file on a background thread and reports the outcome on the main
 * thread. The caller runs execute with the URL and the destination path. onPreExecute stores a
 * cancel callback in the optional ProgressHelper and shows it. download then copies the data and
 * publishes kilobyte progress, which notifyProgress forwards to the dialog. At the end, either
 * notifyFinished or onCancelled dismisses the dialog and passes a status code to the optional
 * DownloadListener. The cancelled flag is written by cancelDownload and read by the copy loop, so
 * a cancel stops the loop at its next check.
 */
package qualeren.sharep.download;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import net.qualeren.sdk.DebugConfigReader;

public class DownloadTask extends AsyncTask {

    /**
     * Status codes handed to DownloadListener.onResult; success is the only positive value.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_CANCELLED = -1;
    public static final int STATUS_FAILED = -2;

    /**
     * Applies only to connecting; each read has its own, longer timeout.
     */
    private static final int TIMEOUT_MS = 1000;
    private static final String TAG = DownloadTask.class.getName();

    /**
     * Both the listener and the dialog may be null; every callback checks them before use.
     */
    private DownloadListener listener;
    private ProgressHelper dialog;
    /**
     * Set by cancelDownload and polled by the copy loop after each read.
     */
    private boolean cancelled;
    private boolean logProgress;
    /**
     * Set from the response once connected and used only for the percentage log.
     */
    private int contentLength;

    /**
     * method invoked in background (not in main thread)
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast holds only when execute was given a String array holding a URL and a path, as
        // the callers in this document do.
        return download((String[])objects);
    }

    /**
     * method invoked in main (UI) thread after doInBackground() completed
     */
    @Override
    protected void onPostExecute(Object result) {
        // AsyncTask calls onCancelled instead of this once cancel has been called, so the result
        // here is always STATUS_SUCCESS or STATUS_FAILED.
        notifyFinished((Integer)result);
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        notifyProgress((Integer[]) progress);
    }

    public DownloadTask(DownloadListener listener, ProgressHelper dialog) {
        super();
        this.listener = listener;
        this.dialog = dialog;

        cancelled = false;
        logProgress = false;
        contentLength = 0;
    }

    public DownloadTask(DownloadListener listener, ProgressHelper dialog, boolean logProgress) {
        this(listener, dialog);
        this.logProgress = logProgress;
    }

    /**
     * Downloads params[0] into the file at params[1].
     * @return STATUS_SUCCESS, or STATUS_FAILED on an I/O error
     */
    protected Integer download(String... params/* urlString, path */) {
        Log.d(TAG, "doInBackground task " + params[0] + " " + params[1] );
        int status = STATUS_SUCCESS;
        try {
            URL url = new URL(params[0]);
            String path = params[1];
            URLConnection conn = url.openConnection();
            conn.addRequestProperty("User-Agent","SharePlus/Android");
            conn.setConnectTimeout(TIMEOUT_MS); // 1 second
            // A read that stalls for 20 seconds fails with an IOException, which becomes
            // STATUS_FAILED.
            conn.setReadTimeout(20 * 1000);
            conn.connect();

            // content length in bytes; the dialog works in KB
            contentLength = conn.getContentLength();
            if (dialog != null) {
                // Example: a 3,145,728-byte body gives a max of 3072, matching the total / 1024
                // values published below; remainders under 1 KB are dropped.
                dialog.setMax( contentLength / 1024);
            }
            // download the file
            long timestamp = 0, now = 0;
            InputStream input = new BufferedInputStream(conn.getInputStream());
            OutputStream output = new FileOutputStream(new File(path));

            byte data[] = new byte[4096];
            int total = 0;
            int count;

            Log.d(TAG, path + " download start...");
            timestamp = System.currentTimeMillis();

            // The flag is tested after a read, so a cancel discards the chunk just read and leaves
            // a partly written file; the method still returns STATUS_SUCCESS, but the framework
            // routes the result to onCancelled.
            while ((count = input.read(data)) != -1 && !cancelled) {
                total += count;

                //progress dialog should be set max by content size / 1024
                publishProgress( new Integer[]{total / 1024 });

                // writing data to file
                output.write(data, 0, count);
                if(logProgress) {
                    now = System.currentTimeMillis();
                    if((now - timestamp) > 5000L) {
                        //log every 5 seconds
                        Log.d(TAG, " downloading " + (total * 100 / contentLength) + "%");
                        timestamp = now;
                    }
                }
            }
            
            // flushing output
            output.flush();
            // closing streams
            output.close();
            input.close();
            Log.d(TAG, path + " download successfully");
        } catch (IOException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
            status = STATUS_FAILED;
        }
        return status;
    }

    protected void notifyFinished(Integer result) {
        // Runs on the main thread; the dialog is dismissed before the listener hears the status.
        super.onPostExecute(result);

        if (dialog != null) {
            dialog.dismiss();
        }

        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (dialog != null) {
            //pass cancel callback to dialog
            dialog.setCancelCallback(new DownloadCanceller(this));
            dialog.show();
        }
    }



    protected void notifyProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        if(dialog != null)
            dialog.setProgress(progress[0]);
    }

    @Override
    protected void onCancelled() {
        // Runs on the main thread in place of onPostExecute after a cancel; the listener always
        // receives STATUS_CANCELLED here, whatever download returned.
        super.onCancelled();
        if(dialog != null)
            dialog.dismiss();

        if(listener != null) {
            listener.onResult(STATUS_CANCELLED);
        }
    }

    public void cancelDownload(boolean cancel) {
        // Passing true lets AsyncTask interrupt the worker thread; the flag also stops the copy
        // loop at its next check.
        super.cancel(cancel);
        this.cancelled = true;
    }

    /**
     * Receives one of the STATUS_ values on the main thread when the task ends.
     */
    public static interface DownloadListener {
        void onResult(int statusCode);
    }

}
