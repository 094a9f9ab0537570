package qualeren.sharep.storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import net.qualeren.sdk.DebugConfigReader;

public class StoragePaths {

    private String filesDir;
    private String cacheDir;
    private String libDir;

    public StoragePaths(Context context) {
        // Empty strings stand until initPaths sets the real values; libDir stays empty if
        // canonicalising fails.
        this.filesDir = "";
        this.cacheDir = "";
        this.libDir = "";
        initPaths(context);
    }

    public String getFilesDir2() {
        return filesDir;
    }

    public String getLibDir() {
        return libDir;
    }

    public String getCacheDir2() {
        return cacheDir;
    }

    /**
     * Returns the path to the shareplus directory inside the app's files dir,
     * creating it if it does not exist.
     * @return The path to the shareplus directory.
     */
    public String getSharePlusDir() {
        return ensureSharePlusDir();
    }

    /**
     * Only mkdir is used, so the parent files dir must already exist; a failed mkdir still returns
     * the path.
     */
    public String ensureSharePlusDir() {
        String path = filesDir + "/shareplus";
        File newDir = new File(path);
        if (!newDir.exists()) {
            // create the directory if it does not already exist
            newDir.mkdir();
            // Writable by the owner only but searchable by everyone, which lets other processes
            // reach the files copied in.
            newDir.setWritable(true, true);
            newDir.setExecutable(true, false);
        }
        return path;

    }

    private void initPaths(Context context) {
        setFilesDir(context.getApplicationContext().getFilesDir().getAbsolutePath());
        setCacheDir(context.getApplicationContext().getCacheDir().getAbsolutePath());
        // The lib dir is taken as a sibling of files; the path is resolved through
        // getCanonicalPath in setLibDir.
        setLibDir(filesDir + "/../lib");
    }

    private void setFilesDir(String filesDir2) {
        filesDir = filesDir2;
    }

    /**
     * set absolute path to app cache dir, creating the dir if missing
     */
    private void setCacheDir(String cacheDir2) {
        cacheDir = cacheDir2;
        File newDir = new File(cacheDir2);
        if (!newDir.exists()) {
            newDir.mkdir();
        }
    }

    private void setLibDir(String mLibDir) {
        File libDirectory = new File(mLibDir);
        try {
            libDir = libDirectory.getCanonicalPath();
        } catch (IOException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }


    /**
     * get absolute path to a file in {@code context.getCacheDir()}
     */
    public static String resolveCachePath(Context context, String cachePath) {
        // Runs of slashes count as one separator; a leading slash gives an empty first element,
        // which File ignores.
        String f[] = cachePath.split("/+");
        File dir = context.getCacheDir();
        for (int i = 0; i < f.length; i++) {
            dir = new File(dir, f[i]);
        }
        // dir is never null at this point, since getCacheDir() serves as the start.
        return dir != null? dir.getAbsolutePath(): null;
    }
}
