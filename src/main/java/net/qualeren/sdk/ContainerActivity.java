/*
 * A host Activity that stands in for an addon activity class loaded at run time. onCreate applies
 * the optional window flags, finds the named class through the registered addon package contexts
 * and builds it with its no-argument constructor. The container then calls the instance's
 * lifecycle methods by reflection. If any step of onCreate fails, the container finishes itself.
 */
package net.qualeren.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * Host-side Activity that shows an addon activity. The intent names the addon class in
 * "__target_activity_class__" and may carry "window_flag"/"window_mask" for the window. The class
 * is resolved through the loaded addon contexts, and the lifecycle calls are forwarded to it; when
 * it cannot be resolved or created, the container finishes.
 */
public class ContainerActivity extends Activity {

    private static final String TAG = ContainerActivity.class.getName();

    /**
     * The addon instance is a plain object, not an Activity of its own, and it gets only the calls
     * that forward makes.
     */
    private Object mTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int flag = getIntent().getIntExtra("window_flag", 0);
        int mask = getIntent().getIntExtra("window_mask", 0);
        // setFlags changes only the bits set in the mask, so a mask of 0 leaves the window
        // unchanged. With flag 0 and a mask M, the bits of M are cleared.
        if (mask != 0) {
            getWindow().setFlags(flag, mask);
        }

        String targetClass = getIntent().getStringExtra("__target_activity_class__");
        Class<?> cls = findTargetClass(targetClass);
        if (cls == null) {
            Log.e(TAG, "target activity not found: " + targetClass);
            finish();
            return;
        }
        try {
            // The addon class must have a public no-argument constructor. If it doesn't, or the
            // constructor throws, the container finishes.
            mTarget = cls.getConstructor().newInstance();
        } catch (Exception e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
            finish();
            return;
        }
        // onCreate counts as failed when the method is missing or throws. Either way the container
        // finishes, because the target could not set itself up.
        if (!forward("onCreate", new Class<?>[] { Bundle.class }, savedInstanceState)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The target is resumed after the host and paused before it, so it is only active while
        // the host is.
        forward("onResume", new Class<?>[0]);
    }

    @Override
    protected void onPause() {
        forward("onPause", new Class<?>[0]);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        forward("onDestroy", new Class<?>[0]);
        // Setting mTarget to null makes any later forward return false without calling anything.
        mTarget = null;
        super.onDestroy();
    }

    private static Class<?> findTargetClass(String name) {
        if (name == null) {
            return null;
        }
        // The shared list is locked while it is iterated. The first context whose class loader
        // finds the class wins, and a ClassNotFoundException moves the search on to the next
        // context.
        synchronized (PackageContextRegistry.packageContexts) {
            for (Context c : PackageContextRegistry.packageContexts) {
                try {
                    return c.getClassLoader().loadClass(name);
                } catch (ClassNotFoundException e) {
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when the method is found and runs without throwing. A missing method logs
     * a warning, other failures print their stack trace, and all of these return false instead of
     * throwing.
     */
    private boolean forward(String method, Class<?>[] types, Object... args) {
        if (mTarget == null) {
            return false;
        }
        try {
            ReflectionHelper.getMethod(mTarget.getClass(), method, types).invoke(mTarget, args);
            return true;
        } catch (NoSuchMethodException e) {
            Log.w(TAG, mTarget.getClass().getName() + " has no " + method);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }
}
