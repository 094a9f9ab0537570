/*
 * Loads a bitmap by URL from the memory cache, then the file cache, then the network. Downloads go
 * through one shared downloader that fills both caches on success. Cache hits call the listener
 * before load returns, while a download reports later through the downloader's callbacks.
 */
package com.abc.sdk.common.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 异步图片下载器
 */
public class ImageLoader {
    private ImageMemoryCache memoryCache;
    private ImageFileCache fileCache;
    private ImageDownloader downloader;

    public enum LoadResult {DOWNLOAD_SUCCESS, DOWNLOAD_FAIL, DOWNLOAD_CANCEL}

    public interface OnImageLoadListener {
        void onResult(LoadResult result, Bitmap bitmap);
    }

    public ImageLoader() {
        memoryCache = new ImageMemoryCache();
        fileCache = new ImageFileCache();
        downloader = new ImageDownloader(fileCache, memoryCache);
    }

    /**
     * 加载网络图片：依次从内存、本地文件、网络获取
     */
    public void load(Context context, String imageUrl, OnImageLoadListener listener) {

        Bitmap bitmap = memoryCache.getBitmap(imageUrl);

        if (bitmap != null) {
            System.out.println("从内存中加载");
            listener.onResult(LoadResult.DOWNLOAD_SUCCESS, bitmap);
        } else {
            bitmap = fileCache.loadBitmap(context, imageUrl);

            if (bitmap != null) {
                System.out.println("从本地加载");
                // Promotes a file hit to memory so the next load for this URL skips the disk.
                memoryCache.putBitmap(imageUrl, bitmap);

                listener.onResult(LoadResult.DOWNLOAD_SUCCESS, bitmap);
            } else {
                // Passes the application context so the downloader holds no activity.
                downloader.download(context.getApplicationContext(), imageUrl, listener);
                System.out.println("从网络加载");
            }
        }
    }
}
