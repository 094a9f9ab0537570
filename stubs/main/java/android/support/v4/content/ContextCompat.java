// Stand-in for the Android Support Library (support-compat, served only by Google's repository): ContextCompat, only the member the SDK calls.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
