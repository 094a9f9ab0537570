// Stand-in for the recorder's addon apk (not served by any registry): its entry class
// net.qualeren.addon.Dispatcher, which the host creates by reflection and calls with the methods
// FancyInvoker names. The build compiles it apart from the app and ships it as the asset addon.zip,
// so it reaches the host only through ApkUpdater/ApkPackage's class loader. It has no toolbar or
// video pages: it keeps what it is told (function codes, toolbar and device state, the recorder's
// events) and answers the listener the host registers (function 69) the way the addon would.
package net.qualeren.addon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Dispatcher {

    /** "__function_code__" of every invoke, in order. */
    public final List<Integer> functions = new CopyOnWriteArrayList<Integer>();
    /** "what" of every recorder event the host forwarded (function 68). */
    public final List<Integer> events = new CopyOnWriteArrayList<Integer>();
    /** The extras of every invoke, in order. */
    public final List<Bundle> requests = new CopyOnWriteArrayList<Bundle>();

    public Context host;
    public Context packageContext;
    public Bundle parameters;
    public ClassLoader gameClassLoader;
    public boolean finalized;
    public boolean toolbarEnabled;
    public boolean toolbarShown;
    public boolean deviceSupported;
    public Activity activity;
    public Activity gameActivity;
    /** The host's action listener (function 69); the addon drives the recorder through it. */
    public Object actionListener;

    public Dispatcher() {
    }

    public void initialize(ClassLoader gameClassLoader, Context host, Context pkg, Bundle params) {
        this.gameClassLoader = gameClassLoader;
        initialize(host, pkg, params);
    }

    public void initialize(Context host, Context pkg, Bundle params) {
        this.host = host;
        this.packageContext = pkg;
        this.parameters = params;
        this.toolbarEnabled = params != null && !params.getBoolean("hidebar", true);
    }

    @Override
    public void finalize() {
        finalized = true;
    }

    /** The addon class the intent names, or null to keep the intent's own target. */
    public Class<?> getActivityClass(Context pkg, Intent intent) {
        String name = intent.getStringExtra("__target_activity_class__");
        if (name == null) {
            return null;
        }
        try {
            return pkg.getClassLoader().loadClass(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public void invoke(Context pkg, Intent intent, Object listener) {
        Bundle extra = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        int code = extra.getInt("__function_code__");
        functions.add(code);
        requests.add(extra);
        switch (code) {
        case 65:
            toolbarShown = toolbarEnabled;
            break;
        case 66:
            toolbarShown = false;
            break;
        case 68:
            events.add(extra.getInt("what"));
            break;
        case 69:
            actionListener = listener;
            break;
        case 73:
            deviceSupported = extra.getBoolean("device-supported");
            break;
        case 85:
            toolbarEnabled = extra.getBoolean("toolbar-enabled");
            if (!toolbarEnabled) {
                toolbarShown = false;
            }
            break;
        case 83:
            // an upload (96) or fast upload (97) is reported back as completed (action 82)
            int arg1 = extra.getInt("arg1");
            if (arg1 == 96 || arg1 == 97) {
                Bundle done = new Bundle();
                done.putInt("mediaplus_action", 82);
                done.putInt("arg1", arg1);
                done.putString("ext", extra.getString("ext"));
                action(done);
            }
            break;
        default:
            break;
        }
    }

    /** What a press on the addon's toolbar does: sends a mediaplus action (71 start, 72 stop, ...). */
    public boolean press(int mediaplusAction) {
        Bundle b = new Bundle();
        b.putInt("mediaplus_action", mediaplusAction);
        return action(b);
    }

    private boolean action(Bundle b) {
        if (actionListener == null) {
            return false;
        }
        try {
            actionListener.getClass().getMethod("onAction", Bundle.class).invoke(actionListener, b);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void detachActivity() {
        this.activity = null;
    }

    public void onCreatedGameActivity(Activity activity) {
        this.gameActivity = activity;
    }
}
