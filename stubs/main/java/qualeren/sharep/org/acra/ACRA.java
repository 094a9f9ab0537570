// Stand-in for the crash-reporting library ACRA as relocated into qualeren.sharep.org.acra (not
// served by any registry under that name): only init(), which records what it was given.
package qualeren.sharep.org.acra;

import android.app.Application;

import qualeren.sharep.crash.App;

public class ACRA {

    private static Application sApplication;
    private static App sConfig;

    /**
     * @param app may be null when the caller had neither an Activity nor an Application
     */
    public static void init(Application app, App config) {
        // Only records both arguments, unlike ACRA, whose init sets up its crash reporter.
        sApplication = app;
        sConfig = config;
    }
}
