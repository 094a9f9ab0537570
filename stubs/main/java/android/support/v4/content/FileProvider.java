// Stand-in for the Android Support Library (support-core-utils, served only by Google's repository): FileProvider, only the member the SDK calls.
// It builds a content Uri of the form content://<authority>/<absolute file path>; no provider is registered to serve it.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // The library's FileProvider maps the path through its configured roots and throws
        // IllegalArgumentException outside them; this stub does neither.
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(file.getAbsolutePath(), "/")).build();
    }
}
