/*
 * Fetches an image over HTTP on an AsyncTask while a three-second timer runs. Whichever ends first
 * calls finish(), which stops the other and reports to the listener. A successful download is also
 * written to the file and memory caches before it is reported. Each download() call replaces the
 * listener, context, task and timer held here.
 */
package com.abc.sdk.common.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载管理
 */
public class ImageDownloader {
    private ImageMemoryCache memoryCache;
    private ImageFileCache fileCache;
    private ImageLoader.OnImageLoadListener listener = null;
    private DownloadTask downloadTask = null;
    /**
     * Static, so every ImageDownloader shares one timer and each download() replaces it.
     */
    private static CountDownTimer timeoutTimer = null;
    private Context context = null;

    public ImageDownloader(ImageFileCache fileCache, ImageMemoryCache memoryCache) {
        this.fileCache = fileCache;
        this.memoryCache = memoryCache;
    }

    /**
     * Stops whichever of timer and task is still running; the first to finish wins, and a task
     * cancelled here reports nothing further through onCancelled.
     */
    private void finish(ImageLoader.LoadResult result, Bitmap bitmap) {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // Once the task is cancelled, its onPostExecute is not called, so a late download cannot
        // report a second result.
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(true);
        }
        listener.onResult(result, bitmap);
    }

    //网络请求耗时长，放在线程中调用
    public Bitmap downloadBitmap(String url) {
        // Blocks on the network, so it runs only inside DownloadTask. Connect and read each allow
        // 5 seconds, but the 3-second timer reports failure first. Non-200 responses, exceptions
        // and undecodable data all give null.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET"); // 设置请求方法
            connection.setConnectTimeout(5000); // 设置连接超时时间
            connection.setReadTimeout(5000); // 设置读取超时时间
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream(); // 获取输入流
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void download(Context context, String url, ImageLoader.OnImageLoadListener listener) {
        this.listener = listener;
        this.context = context;
        // Ticks are ignored; only onFinish matters, reporting failure 3 seconds after start unless
        // finish() cancels the timer first.
        timeoutTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                finish(ImageLoader.LoadResult.DOWNLOAD_FAIL, null);
            }
        };
        this.downloadTask = new DownloadTask();
        this.downloadTask.execute(url);
        timeoutTimer.start();
    }

    class DownloadTask extends AsyncTask {
        private String url;

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadInBackground(params);
        }

        protected Bitmap downloadInBackground(Object... params) {
            // Kept so onBitmapLoaded can key both caches by the same URL.
            url = (String) params[0];
            return downloadBitmap(url);
        }

        protected void onBitmapLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                // With an empty URL nothing is reported here and the timer is not stopped, so it
                // later reports DOWNLOAD_FAIL.
                if (url != null && !url.equals("")) {
                    System.out.println("从网络加载图片啦.....");
                    // Runs on the main thread, as onPostExecute does, so the file write happens
                    // there.
                    fileCache.saveBitmap(context.getApplicationContext(), url, bitmap);
                    memoryCache.putBitmap(url, bitmap);
                    finish(ImageLoader.LoadResult.DOWNLOAD_SUCCESS, bitmap);
                }
            } else {
                finish(ImageLoader.LoadResult.DOWNLOAD_FAIL, null);
            }
        }

        @Override
        protected void onCancelled() {
            // Reached only when finish() cancels the task, for example on timeout, after the
            // result has been reported, so nothing more is reported here.
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Integer[]) values);
        }

        protected void reportProgress(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Object o) {
            onBitmapLoaded((Bitmap) o);
        }
    }
}
