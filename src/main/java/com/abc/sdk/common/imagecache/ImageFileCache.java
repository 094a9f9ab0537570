/*
 * Stores and reads bitmaps as files in a picture_cache folder on external storage. Each file is
 * named by the hex MD5 of its URL, so loadBitmap and saveBitmap find the same file. Unless the
 * write permission is granted and storage is mounted, saveBitmap does nothing and loadBitmap
 * returns null. Errors are printed and swallowed.
 */
package com.abc.sdk.common.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.abc.sdk.common.util.DeviceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 本地缓存（文件缓存）管理类
 */
public class ImageFileCache {

    private final static String CACHE_DIR_NAME = "/picture_cache";

    /**
     * 从本地硬盘读取图片资源（以md5编码图片的URL地址作为图片名称保存）
     */
    public Bitmap loadBitmap(Context context, String imageUrl) {
        // Permission is checked by name through DeviceHelper; without it the method goes straight
        // to returning null.
        if (DeviceHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            try {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_DIR_NAME;
                File file = new File(path, this.md5(imageUrl));
                // A missing file is a cache miss and yields null.
                if (file.exists())
                    return BitmapFactory.decodeStream(new FileInputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
            }

        return null;
    }

    /**
     * MD5算法工具（用于将URL地址编码）
     */
    public String md5(String url) {
        // Returned as an empty string if MD5 or UTF-8 is unavailable.
        String md5Url = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(url.getBytes("UTF-8"));
            byte[] md5 = digest.digest();
            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < md5.length; i++) {
                // Pads each byte to two hex digits, so 0x05 becomes 05 rather than 5; the 16-byte
                // digest thus gives 32 characters.
                if (Integer.toHexString(0xFF & md5[i]).length() == 1)
                    buf.append("0").append(Integer.toHexString(0xFF & md5[i]));
                else
                    buf.append(Integer.toHexString(0xFF & md5[i]));
            }

            md5Url = buf.toString();
        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {

        }

        return md5Url;
    }

    /**
     * 保存图片到文件（以md5编码图片的URL地址作为图片名称保存）
     */
    public void saveBitmap(Context context, String url, Bitmap bitmap) {
        if (DeviceHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            try {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_DIR_NAME;
                File dir = new File(path);

                // Creates the folder, with any missing parents, on the first save.
                if (!dir.exists() || !dir.isDirectory()) {
                    dir.mkdirs();
                }

                String fileName = this.md5(url);
                File file = new File(dir, fileName);
                // Written as JPEG at quality 100 whatever the source format, replacing any earlier
                // file for the same URL.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
