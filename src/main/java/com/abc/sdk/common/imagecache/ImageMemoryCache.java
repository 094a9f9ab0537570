/*
 * Keeps bitmaps in a lazily created map of soft references keyed by URL; a later put for the same
 * URL replaces the entry.
 */
package com.abc.sdk.common.imagecache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Bitmap内存缓存类
 */
public class ImageMemoryCache {

    private HashMap<String, SoftReference<Bitmap>> cache;

    /**
     * 从内存中读取图片
     */
    public Bitmap getBitmap(String imageUrl) {
        Bitmap bitmap = null;

        // If the collector has cleared the reference, the entry stays but null is returned, as for
        // a miss.
        if (cache != null && cache.containsKey(imageUrl))
            bitmap = cache.get(imageUrl).get();

        return bitmap;
    }

    /**
     * 保存图片到内存
     */
    public void putBitmap(String imageUrl, Bitmap bitmap) {
        if (cache == null)
            cache = new HashMap<String, SoftReference<Bitmap>>();

        cache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
    }
}
