package qualeren.sharep.device;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

import net.qualeren.sdk.DebugConfigReader;

/**
 * Utils to construct path to cached files.
 */
public class PathUtils {
    /**
     * Prevent construction
     */
    private PathUtils(Context context) {

    }

    /**
     * Get a file path in cache.
     *
     * @param path a path combine with '/' for example cache/ab/ad/x.txt
     */
    public static String getCacheFilePath(Context context, String path) {
        // Runs of slashes count as one separator, so "cache/ab//x.txt" gives cache, ab, x.txt
        // under the cache directory.
        String[] split = path.split("/+");
        File file = context.getCacheDir();
        for (int i = 0; i < split.length; i++) {
            file = new File(file, split[i]);
        }
        // A path made only of slashes splits into no segments and returns the cache directory
        // itself.
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * Get a file path in the files directory.
     *
     * @param path a path combine with '/' for example cache/ab/ad/x.txt
     */
    public static String getFilesFilePath(Context context, String path) {
        String[] split = path.split("/+");
        File file = context.getFilesDir();
        for (int i = 0; i < split.length; i++) {
            file = new File(file, split[i]);
        }
        // Same splitting rule as getCacheFilePath, rooted at the files directory.
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * Returns null when the asset cannot be opened.
     */
    public static Drawable loadAssetDrawable(Context context, String file) {
        Drawable d = null;
        try {
            d = Drawable.createFromStream(context.getAssets().open(file), null);
        } catch (IOException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        return d;
    }
}
