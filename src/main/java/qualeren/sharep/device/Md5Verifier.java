package qualeren.sharep.device;

import java.io.File;

import net.qualeren.sdk.FileUtils2;

/**
 * Checks a downloaded file against the md5 the update server sent (hex, either case).
 */
public class Md5Verifier {

    public static boolean verify(String md5, File f) {
        String actual = FileUtils2.computeFileMd5(f.getPath());
        // A null digest fails the check, and so does a null md5, because equalsIgnoreCase(null) is
        // false.
        return actual != null && actual.equalsIgnoreCase(md5);
    }
}
