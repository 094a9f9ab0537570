package net.qualeren.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Package contexts of the loaded addons; ContainerActivity resolves addon classes through them.
 */
public class PackageContextRegistry {

    /**
     * The wrapper does not cover iteration: hold the list's lock while looping over it.
     */
    public static final List<Context> packageContexts = Collections.synchronizedList(new ArrayList<Context>());
}
