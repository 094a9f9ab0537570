/*
 * Static helpers for files, streams, assets and package archives. They read whole files or streams
 * into bytes or text, write text, hash a file with MD5 into uppercase hex, build paths under app
 * directories and parse JSON. Text flows from readTextFile through readText into readJsonFile.
 * readPackageName chains cacheDirPath, readJsonFile, assetExists and readJson to find a "package"
 * field, trying a cache-directory file first and falling back to a bundled asset. Where failures
 * are caught, methods return null, an empty string or false, and print stack traces only when
 * DebugConfigReader reports debugging enabled.
 */
package net.qualeren.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils2 {
    private static final String TAG = FileUtils2.class.getName();

    /**
     * Uppercase hex digits indexed by a 4-bit value; toHex looks up each nibble here.
     */
    protected static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * Reads the whole file in 4 KB chunks into a buffer that starts at 8 KB and grows as needed.
     * Returns null if the file cannot be opened or a read fails, and an empty array for an empty
     * file.
     */
    public static byte[] readBytes(final String filename) {
        try {
            File file = new File(filename);
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(8192);
            byte[] array = new byte[4*1024];
            while (true) {
                int len = bis.read(array);
                if (len == -1) {
                    break;
                }
                // Only the first len bytes of array are fresh; the rest may still hold bytes from
                // an earlier, longer read.
                buffer.write(array, 0, len);
            }
            return buffer.toByteArray();
        } catch (FileNotFoundException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Does the same chunked copy as the filename overload, but over a stream the caller supplies;
     * returns null on a read failure.
     */
    public static byte[] readBytes(InputStream i) {
        try {
            BufferedInputStream bis = new BufferedInputStream(i);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(8192);
            byte[] array = new byte[4*1024];
            while (true) {
                int len = bis.read(array);
                if (len == -1) {
                    break;
                }
                buffer.write(array, 0, len);
            }
            return buffer.toByteArray();
        } catch (IOException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean fileExists(String path) {
        return (new File(path)).exists();
    }

    /**
     * Produces two uppercase hex characters per byte, high nibble first. For example, {0x1F,
     * (byte) 0xA0} becomes "1FA0", and an empty array gives an empty string.
     */
    public static String toHex(final byte[] buf) {
        final char[] hexChars = new char[buf.length * 2];

        for (int i = 0; i < buf.length; ++i) {
            // byteVal is sign-extended, so byte 0xA0 becomes 0xFFFFFFA0. The shift then the 0xF
            // mask still yield 0xA for the high nibble, so the sign bits never reach the lookup.
            final int byteVal = buf[i];

            hexChars[i * 2] = HEX_CHARS[byteVal >>> 4 & 0xF];

            hexChars[i * 2 + 1] = HEX_CHARS[byteVal & 0xF];
        }
        return new String(hexChars);
    }

    /**
     * Streams the file through a DigestInputStream so every byte read updates the MD5, then
     * hex-encodes the 16-byte digest into 32 uppercase characters. Returns null if the algorithm
     * is unavailable, the file cannot be opened or a read fails.
     */
    public static String computeFileMd5(String name) {
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(name);
            DigestInputStream dis = new DigestInputStream(fis, digest);
            byte[] array = new byte[8*1024];
            // The bytes read are thrown away; the loop only drives the digest through to the end
            // of the file.
            while (true) {
                int ret = dis.read(array);
                if (ret == -1) {
                    break;
                }
            }
            byte[] digest_array = digest.digest();
            md5 = toHex(digest_array);
            Log.d(TAG, String.format("%s, md5:%s", name, md5));
        } catch (Exception e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        return md5;
    }

    /**
     * Copies is to os in 4 KB chunks and returns true once the input ends. os is closed only after
     * a complete copy; is is left for the caller to close. Returns false on an I/O failure.
     */
    public static boolean copyStream(InputStream is, OutputStream os) {
        byte[] buffer = new byte[4096];
        try {
            while (true) {
                int length = is.read(buffer);
                if (length <= 0) {
                    break;
                }
                os.write(buffer, 0, length);
            }
            os.close();
            return true;
        } catch (IOException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Splits filename on runs of slashes and nests each segment under the app cache directory, so
     * "a//b/c.json" maps to <cache>/a/b/c.json. Nothing is created on disk; only the path string
     * is built.
     */
    public static String cacheDirPath(Context context, String filename) {
        String dirs[] = filename.split("/+");
        File dir = context.getCacheDir();
        for (int i = 0; i < dirs.length; ++i) {
            dir = new File(dir, dirs[i]);
        }
        return (dir != null) ? dir.getAbsolutePath() : null;
    }

    /**
     * The first segment goes through Context.getDir with mode; later segments are appended as
     * plain child paths. Returns null when filename is made only of slashes, because split then
     * yields no segments.
     */
    public static String dirPath(Context context, String filename,
                                 int mode) {
        String dirs[] = filename.split("/+");
        File dir = null;
        for (int i = 0; i < dirs.length; ++i) {
            dir = (dir == null) ? context.getDir(dirs[i], mode) : new File(
                dir, dirs[i]);
        }
        return (dir != null) ? dir.getAbsolutePath() : null;
    }

    /**
     * Returns null when the file is missing or empty, since readTextFile then gives "", or when
     * its text is not a JSON object.
     */
    public static JSONObject readJsonFile(String filename) {
        JSONObject json = null;
        final String content = readTextFile(filename);
        if (content.equals("")) {
            if (DebugConfigReader.isDebugEnabled()) {
                Log.w(TAG, "loadStringFromFile error: " + filename);
            }
        } else {
            try {
                json = new JSONObject(content);
            } catch (JSONException e) {
                if (DebugConfigReader.isDebugEnabled()) {
                    e.printStackTrace();
                }
                json = null;
            }
        }
        return json;
    }

    /**
     * Parses the entire stream text as one JSON object, returning null if it does not parse.
     */
    public static JSONObject readJson(InputStream is) {
        JSONObject json = null;
        String content = readText(is);
        if (content != null) {
            try {
                json = new JSONObject(content);
            } catch (JSONException e) {
                if (DebugConfigReader.isDebugEnabled()) {
                    e.printStackTrace();
                }
                json = null;
            }
        }
        return json;
    }

    /**
     * Returns "" rather than null for a missing or unopenable file, which is why readJsonFile
     * tests for the empty string.
     */
    public static String readTextFile(String filename) {
        String content = "";
        File file = new File(filename);
        if (!file.exists()) {
            if (DebugConfigReader.isDebugEnabled()) {
                Log.w(TAG, filename + " not exists");
            }
        } else {
            try {
                FileInputStream fis = new FileInputStream(file);
                content = readText(fis);
            } catch (FileNotFoundException e) {
                if (DebugConfigReader.isDebugEnabled()) {
                    e.printStackTrace();
                }
                content = "";
            }
        }
        return content;
    }

    /**
     * Rebuilds the text line by line and ends every line, including the last, with "\n". For
     * example, "a\r\nb" reads back as "a\nb\n". Decodes with the platform default charset and
     * closes the stream after a full read. On a read failure it returns the lines gathered so far.
     */
    public static String readText(InputStream is) {
        final StringBuilder builder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                is));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
                builder.append("\n");
            }
            reader.close();
        } catch (FileNotFoundException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * Creates or truncates filename and writes text in the platform default charset. Failures are
     * only printed in debug mode, so the caller gets no signal.
     */
    public static void writeTextFile(String text, String filename) {
        BufferedWriter writer;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(new File(filename))));
            writer.write(text);
            writer.close();
        } catch (FileNotFoundException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An asset counts as present when AssetManager.open succeeds; a null manager or an empty name
     * counts as absent.
     */
    public static boolean assetExists(AssetManager am, String filename) {
        boolean bFound = false;
        if ((am == null) || filename.equals("")) {
            return bFound;
        }
        try {
            am.open(filename);
            bFound = true;
        } catch (IOException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        return bFound;
    }

    /**
     * Looks for the JSON first as a cache-directory file named by CacheNames.cacheFileName. If
     * that file is missing or unparsable, it reads the asset named by CacheNames.assetFileName
     * instead. Returns the "package" string, or "" when neither source gives JSON or the key is
     * absent.
     */
    public static String readPackageName(Context context) {
        String filename = FileUtils2.cacheDirPath(context,
                                                  CacheNames.cacheFileName(".json"));
        JSONObject json = null;
        if (FileUtils2.fileExists(filename)) {
            json = FileUtils2.readJsonFile(filename);
        }
        if (json == null) {
            String assetJsonName = CacheNames.assetFileName(".json");
            if (FileUtils2.assetExists(context.getAssets(), assetJsonName)) {
                try {
                    json = FileUtils2.readJson(context.getAssets().open(
                                                   assetJsonName));
                } catch (IOException e) {
                    if (DebugConfigReader.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }
            }
        }
        String packageName = "";
        if (json != null) {
            try {
                packageName = json.getString("package");
            } catch (JSONException e) {
                if (DebugConfigReader.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }

        return packageName;
    }

    /**
     * Treats an archive as intact when PackageManager can parse the file at path, meaning
     * getPackageArchiveInfo returns non-null; no signature is compared here.
     */
    public static boolean checkIntegrity(Context context, String path) {
        Log.d(TAG, "checkIntegrity:" + path);
        PackageManager pm = context.getPackageManager();
        // The flags are distinct bits, so adding them gives the same mask as OR-ing them.
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES +
                                                       PackageManager.GET_META_DATA +
                                                       PackageManager.GET_CONFIGURATIONS);

        if(pkgInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * Performs the same parse as checkIntegrity but returns the PackageInfo itself, which is null
     * when the file cannot be parsed.
     */
    public static PackageInfo getArchiveInfo(Context context, String path){
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES +
                                                       PackageManager.GET_META_DATA +
                                                       PackageManager.GET_CONFIGURATIONS);
        return pkgInfo;
    }

    /**
     * The boolean from delete is not checked, so callers cannot tell whether the file was removed.
     */
    public static void deleteFile(Context context, String path) {
        File file = new File(path);
        if(file.exists()) {
            file.delete();
        }
    }

}
