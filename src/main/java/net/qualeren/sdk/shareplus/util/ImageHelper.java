/*
 * Renders nine-patch PNG files into raw pixel bytes at a requested size, and writes raw ARGB_8888
 * pixels out as a rotated JPEG. setContext must run before the loaders, since the drawable's
 * resources and the fallback directories come from the stored context. Each loader decodes the
 * file, stretches its nine-patch over a new ARGB_8888 bitmap of the requested size through the
 * static canvas, copies the pixels into the static byteBuffer, then returns or copies out those
 * bytes.
 */
package net.qualeren.sdk.shareplus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import net.qualeren.sdk.CacheNames;
import net.qualeren.sdk.DebugConfigReader;

public class ImageHelper {
    private static final String TAG = ImageHelper.class.getName();
    private static Canvas canvas;
    /**
     * loadNinePatch returns this buffer's backing array, and each load allocates a fresh buffer.
     */
    private static ByteBuffer byteBuffer;
    private static Context context;

    /**
     * Returns getByteCount bytes, four per pixel, so 100 by 20 gives 8000; null when the file
     * can't be decoded or has no nine-patch chunk, as with a plain PNG.
     */
    public static byte[] loadNinePatch(String filename, int width, int height) {
        Log.d(TAG, "loadNinePatch path = " + filename);
        Bitmap nineBitmap = BitmapFactory.decodeFile(filename);
        if (nineBitmap == null || nineBitmap.getNinePatchChunk() == null) {
            Log.e(TAG, "decode nine patch file error");
            return null;
        }
        NinePatch ninePatch = new NinePatch(nineBitmap, nineBitmap.getNinePatchChunk(), null);
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(context.getResources(), ninePatch);
        ninePatchDrawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        ninePatchDrawable.draw(canvas);
        byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        bitmap.recycle();

        Log.d(TAG, "loadNinePatch Done");
        return byteBuffer.array();
    }

    /**
     * Renders like loadNinePatch but copies into videoData, returning 0, or -1 when the file is
     * missing, undecodable, lacks a chunk, or no bitmap is made. videoData must hold at least
     * width*height*4 bytes or arraycopy throws.
     */
    public static int loadNinePatchLogo(String filename, int width, int height, byte[] videoData) {
        int ret = -1;
        File logoFile = new File(filename);
        if (!logoFile.exists()) {
            Log.e(TAG, filename + " not exists");
            return ret;
        }

        Log.d(TAG, "loadNinePatch path = " + filename);
        final Bitmap nineBitmap = BitmapFactory.decodeFile(filename);
        if (nineBitmap == null) {
            Log.e(TAG, "decode nine patch file error");
            // An existing but unusable file is deleted, so later lookups find it missing and the
            // fallback moves on.
            logoFile.delete();
            return ret;
        }

        byte[] ninePatchChunk = nineBitmap.getNinePatchChunk();
        if (ninePatchChunk == null) {
            Log.e(TAG, "getNinePatchChunk error");
            logoFile.delete();
            return ret;
        }

        final NinePatch ninePatch = new NinePatch(nineBitmap, ninePatchChunk, null);
        final NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(context.getResources(), ninePatch);
        ninePatchDrawable.setBounds(0, 0, width, height);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            Log.e(TAG, "create bitmap error");
            return ret;
        }

        canvas = new Canvas(bitmap);
        ninePatchDrawable.draw(canvas);
        int bytesCount = bitmap.getByteCount();
        byteBuffer = ByteBuffer.allocate(bytesCount);
        bitmap.copyPixelsToBuffer(byteBuffer);
        bitmap.recycle();
        System.arraycopy(byteBuffer.array(), 0, videoData, 0, bytesCount);

        Log.d(TAG, "loadNinePatchLogo done");
        return 0;
    }

    /**
     * Tries a fixed external storage path, then the cache directory, then the files directory,
     * stopping at the first 0; -1 means none yielded a logo.
     */
    public static int loadNinePatchLogo(int width, int height, byte[] videoData) {
        int result = loadNinePatchLogo("/sdcard/bottom_logo.png", width, height, videoData);

        // fall back to the logo in the cache dir, then in the files dir
        if (-1 == result) {
            result = loadNinePatchLogo(context.getCacheDir().getAbsolutePath() + "/" + CacheNames.getFileName(".png"), width, height, videoData);
        }
        if (-1 == result) {
            result = loadNinePatchLogo(context.getFilesDir().getAbsolutePath() + "/" + CacheNames.getFileName(".png"), width, height, videoData);
        }
        return result;
    }

    public static void setContext(Context context) {
        ImageHelper.context = context;
    }

    /**
     * Expects width*height*4 bytes of ARGB_8888 pixels, rotates by -rotate degrees when rotate is
     * nonzero, and writes a JPEG at quality 80. Returns -1 only if the file can't be opened.
     */
    public static int saveImage(byte[] bytes, int width, int height, int rotate, String absolutePath) {
        int ret = 0;
        Log.d(TAG, "saveImage to: " + absolutePath + ",width=" + width + ",height=" + height + ",data.length=" + bytes.length);

        // The Buffer casts bind clear and position to Buffer's own methods, which a newer JDK's
        // ByteBuffer overrides; put leaves the position at the end, so it is reset before reading.
        final ByteBuffer bb = ByteBuffer.wrap(bytes);
        ((Buffer) bb).clear();
        bb.put(bytes);
        ((Buffer) bb).position(0);

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(bb);

        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-rotate);
            // A 90 degree turn swaps the sides, so 1280 by 720 becomes 720 by 1280.
            Bitmap m = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            bmp = m;
        }

        final FileOutputStream out;
        try {
            out = new FileOutputStream(absolutePath);
        } catch (FileNotFoundException e) {
            if (DebugConfigReader.isDebugEnabled()) e.printStackTrace();
            return -1;
        }

        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                if (DebugConfigReader.isDebugEnabled()) e.printStackTrace();
            }
        }
        return ret;
    }
}
