/*
 * Copies one packaged asset to a file path. The copy is skipped when the asset can't be opened, or
 * when the target exists and overwrite is false.
 */
package qualeren.sharep.storage;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.qualeren.sdk.DebugConfigReader;

public class AssetCopier {
    private static final String TAG = AssetCopier.class.getName();

    private AssetManager assets;
    public AssetCopier(AssetManager assets) {
       this.assets = assets;
    };

    public void copyAsset(String src, String dest, boolean overwrite) {
        InputStream in = null;
        try {
            in = assets.open(src);
        } catch (IOException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
            // Returning here leaves any existing target untouched.
            return;
        }
        File f = new File(dest);
        if (f.exists()) {
            //when overwriting, delete the old file; otherwise keep it
            if (overwrite) {
                f.delete();
            } else return;
        }
        Log.d(TAG, "copy " + src + " to " + dest);
        FileOutputStream out;
        try {
            f.createNewFile();
            // The false arguments grant the permission to all users, not only the owner.
            f.setExecutable(true, false);
            f.setReadable(true, false);

            out = new FileOutputStream(f);

            byte buf[] = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1 at the end of the asset.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            in.close();
            out.close();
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
}
