/*
 * Static helpers with no shared state. They draw views into bitmaps, write streams and bitmaps
 * under the external storage directory, download an image over a URL connection, and pull a file
 * name or a host fragment out of a URL string. The file writers append a base directory directly
 * to the storage root, create missing parent folders and replace any existing file. Failures are
 * logged or printed and reported as null or false rather than thrown.
 */
package com.abc.sdk.login.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.View.MeasureSpec;

import com.abc.sdk.common.util.DeviceHelper;
import com.abc.sdk.common.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class BitmapFileUtil {

    public static Bitmap captureActivityBitmap(Activity activity, View contentView,
            boolean canvastranslate) {
        Bitmap bmp = null;

        // A null view gives null before any bitmap is created.
        if (contentView == null)
            return null;
        // A spec of size 0 and mode 0 is UNSPECIFIED, letting the view measure at its natural
        // size; the bitmap below is still sized to the whole display.
        contentView.measure(MeasureSpec.makeMeasureSpec(0, 0),
                MeasureSpec.makeMeasureSpec(0, 0));
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();

        bmp = Bitmap.createBitmap(activity.getWindowManager().getDefaultDisplay().getWidth(),
                height, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bmp);
        // Shifting by the negative scroll offsets draws the region currently scrolled to at the
        // bitmap's origin.
        canvas.translate(-contentView.getScrollX(), -contentView.getScrollY());
        contentView.draw(canvas);

        return bmp;
    }

    /**
     * Returns the view's own drawing cache rather than a bitmap made here, and leaves drawing
     * caching enabled on the view afterwards.
     */
    public static Bitmap captureViewBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        // force the view setup the layout parameters
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Laying out at the origin with the measured size gives the view a size for
        // buildDrawingCache to render; a view that was never laid out would have zero width and
        // height.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /***************************************************************************
     * write a stream to a file on external storage
     * */
    public static File saveStreamToSdcard(InputStream is, String base_dir,
            String filename) {
        BufferedOutputStream bos;
        BufferedInputStream bis;
        File resultfile = null;

        // When the storage state is not mounted, nothing is written and null is returned.
        if (Environment.getExternalStorageState().equals("mounted")) {
            // base_dir is appended directly to the storage path, so it should start with a slash;
            // for example, base_dir /a and filename b.png give the storage root followed by
            // /a/b.png.
            File f = new File(Environment.getExternalStorageDirectory().toString()
                    + base_dir, filename);
            try {
                File dir = f.getParentFile();

                if (dir.exists() == false)
                    dir.mkdirs();

                if (f.exists()) {
                    f.delete();
                }

                f.createNewFile();
                // The stream is copied in 4 KB chunks until read returns -1. Closing the buffered
                // input also closes the stream passed in.
                byte[] buffer = new byte[1024 * 4];
                int len = 0;
                bis = new BufferedInputStream(is);
                bos = new BufferedOutputStream(new FileOutputStream(f));
                while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, len);
                }
                bos.flush();
                bis.close();
                bos.close();

                resultfile = f;

            } catch (Exception e) {
                Logger.logError(e.getLocalizedMessage());
                // A failure part-way through deletes the partial file and leaves the result null.
                if (f.exists()) {
                    f.delete();
                }
            }

        }

        return resultfile;

    }

    /**
     * Unlike saveStreamToSdcard, this also requires the write permission. The caller must close
     * the buffered stream it returns for the data to reach the file. Null means the checks failed
     * or the file could not be created.
     */
    public static OutputStream openSdcardOutputStream(Context ctx, String base_dir, String filename) {
        BufferedOutputStream bos;

        OutputStream out = null;
        if (DeviceHelper.hasPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.getExternalStorageState().equals("mounted")) {
            File f;
            try {
                f = new File(Environment.getExternalStorageDirectory().toString() + base_dir, filename);
                File dir = f.getParentFile();

                if (dir.exists() == false)
                    dir.mkdirs();

                if (f.exists()) {
                    f.delete();
                }

                f.createNewFile();

                bos = new BufferedOutputStream(new FileOutputStream(f));
                out = bos;
            } catch (Exception e) {
                Logger.logError(e.getLocalizedMessage());
            }

        }
        return out;
    }

    /***************************************************************************
     * 从url中截取文件名
     * */
    public static String getFileNameFromUrl(String url) {
        // Returns null for a malformed URL. getFile keeps the query, so a URL whose path and query
        // are /a/b.png?x=1 gives the name b.png?x=1.
        String fileName = null;

        try {
            URL mUrl = new URL(url);
            fileName = new File(mUrl.getFile()).getName();

        } catch (MalformedURLException e) {

        }
        return fileName;
    }

    /***************************************************************************
     * 把图片保存到系统的相册文件夹
     * */

    public static boolean saveBitmapToCamera(Activity activity, Bitmap bt, String fileName) {
        // Saves the bitmap as a PNG in DCIM/Camera under the storage root, named fileName plus
        // .png, and returns what compress reports. Returns false when the bitmap is null, storage
        // is not mounted or the file cannot be opened.
        boolean result = false;

        // This first check returns only when the permission is missing and storage is not mounted;
        // the mounted check further down still applies.
        if (!(DeviceHelper.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") || Environment.getExternalStorageState().equals("mounted")))
            return result;

        if (bt == null)
            return result;

        if (Environment.getExternalStorageState().equals("mounted")) {
            String path = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            String cameraPath = path + "/" + fileName + ".png";
            file = new File(cameraPath);

            OutputStream os = null;
            try {
                os = new FileOutputStream(file);
                result = bt.compress(Bitmap.CompressFormat.PNG, 100, os);

            } catch (FileNotFoundException e) {
                e.printStackTrace();

            }

        }

        return result;
    }

    /***************************************************************************
     * 判断文件是否存在
     * */
    public static boolean sdcardFileExists(String base_dir, String filename) {
        // Uses the same path rule as saveStreamToSdcard, with base_dir appended directly to the
        // storage root.
        return new File(Environment.getExternalStorageDirectory().toString() + base_dir, filename).exists();
    }

    private static Bitmap captureViewCache(View view) {
        view.clearFocus();
        view.setPressed(false);

        // The caching flag and background color are saved here and restored after the bitmap is
        // taken.
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-transparent background is discarded so it is rebuilt with the
        // transparent color set above.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            // When no cache can be built, null is returned at once.
            return null;
        }

        // The bitmap is taken before destroyDrawingCache below releases the cache.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * download pic from server
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap map = null;
        try {

            URL pictureUrl = new URL(url);
            URLConnection conn = pictureUrl.openConnection();
            // The cast needs an http or https URL; any other scheme throws and, like every failure
            // here, yields null.
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            int fileSize = httpConn.getContentLength();
            conn.connect();
            InputStream in = conn.getInputStream();
            // the content length is unknown (-1) for chunked responses
            BufferedInputStream bin = fileSize > 0 ? new BufferedInputStream(in, fileSize)
                    : new BufferedInputStream(in);
            // decodeStream returns null when the bytes are not a decodable image, so null means
            // either a failed download or undecodable data.
            map = BitmapFactory.decodeStream(bin);
            bin.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;

    }

    /**
     * Despite its name, returns the text after the first dot in the segment between the second and
     * third slash, which in a URL is the host; for a host segment a.b.c it returns b.c. With fewer
     * than three slashes, or a null url, the substring call throws and the empty string is
     * returned.
     */
    public static String getFileExtension(String url) {
        String extension = "";
        try {
            int firstDotSlash = 0;
            int lastDotSlash = 0;
            int count = 0;
            for (int i = 0; i < url.length(); i++) {
                if (url.charAt(i) == '/') {
                    count++;
                    if (count == 2)
                        firstDotSlash = i;
                    else if (count == 3) {
                        lastDotSlash = i;
                        break;
                    }
                }

            }

            url = url.substring(firstDotSlash + 1, lastDotSlash);
            for (int i = 0; i < url.length(); i++) {
                if (url.charAt(i) == '.') {
                    firstDotSlash = i;
                    break;
                }
            }

            extension = url.substring(firstDotSlash + 1);
        } catch (Exception e) {

        }

        return extension;
    }

}
