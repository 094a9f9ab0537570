/*
 * Copies a fixed list of thirteen bundled assets from one context's assets into the shareplus
 * directory under another context's files dir.
 */
package qualeren.sharep.storage;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class AssetInstaller {
    private static final String TAG = AssetInstaller.class.getName();

    public static void installAssets(Context context, Context pkgContext) {
        // Defaults to overwriting, so each call replaces previously installed copies.
        installAssets(context, pkgContext, true);
    }
    public static void installAssets(Context context, Context pkgContext, boolean overwrite) {
        // Below API level 9 nothing is copied.
        if (Build.VERSION.SDK_INT < 9) {
            Log.e(TAG, "android version: " + Build.VERSION.SDK_INT + " not supported");
        } else {
            StoragePaths storagePaths = new StoragePaths(context);
            // Assets are read from pkgContext, while the destination comes from context's files
            // dir.
            AssetCopier assetCopier = new AssetCopier(pkgContext.getAssets());
            Log.d(TAG, "overlay = " + overwrite);

            for (String name : new String[]{
                    "qtfs",
                    "libmediaplus.so",
                    "libmediaplus21.so",
                    "libscreenrecord_21.so" ,
                    "libscreenrecord_22.so" ,
                    "libomxcodec19Plus.so",
                    "libomxcodec15Plus.so",
                    "top_logo.png",
                    "bottom_logo.png",
                    "libomxcodec.so", "libformat.so",
                    "conv_paidashi",
                    "whitelist2.json"}) {
                //copy each asset into the shareplus dir
                assetCopier.copyAsset("shareplus/" + name,
                        storagePaths.getSharePlusDir() + "/" + name, overwrite);
            }
        }
    }
}
