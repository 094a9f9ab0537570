/*
 * Stores and reads three device identifiers in one named preferences file through
 * PreferenceHelper. init must run first: it records the Application that saveIds and loadIds pass
 * to PreferenceHelper, and it starts SdkInitializer. The instance methods are synchronized on the
 * single shared instance, so saves and loads do not interleave.
 */
package com.abc.sdk.common.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.abc.sdk.SdkInitializer;
import com.bun.miitmdid.core.JLibrary;

import java.util.HashMap;

public class DeviceIdManager {

    public static final String OAID_KEY = "MSA_OAID";
    public static final String VAID_KEY = "MSA_VAID";
    public static final String AAID_KEY = "MSA_AAID";
    private static DeviceIdManager instance = null;
    private static Application application = null;
    private final String prefsName = "cmsadeviceids";
    private HashMap<String, String> idMap = null;

    public static synchronized DeviceIdManager getInstance() {
        if (instance == null) {
            instance = new DeviceIdManager();
        }
        return instance;
    }

    public static void init(Application context) {
        application = context;
        SdkInitializer sdkInitializer = new SdkInitializer();
        sdkInitializer.init(context.getApplicationContext());
    }
    public static void initLibrary(Context context){
        JLibrary.InitEntry(context);
    }
    /**
     * Null or empty values are skipped, so a blank argument leaves the previously saved value in
     * place rather than clearing it.
     */
    public synchronized void saveIds(String oaid, String vaid, String aaid) {
        if (!TextUtils.isEmpty(oaid)) {
            PreferenceHelper.putString(application, prefsName, OAID_KEY, oaid);
        }

        if (!TextUtils.isEmpty(vaid)) {
            PreferenceHelper.putString(application, prefsName, VAID_KEY, vaid);
        }

        if (!TextUtils.isEmpty(aaid)) {
            PreferenceHelper.putString(application, prefsName, AAID_KEY, aaid);
        }
    }

    /**
     * Builds a fresh map on every call, replacing idMap, and always puts all three keys. Each
     * value is whatever getString2 returns for that key.
     */
    public synchronized HashMap<String, String> loadIds() {
        idMap = new HashMap<String, String>();

        String oaid = PreferenceHelper.getString2(application, prefsName, OAID_KEY);
        String vaid = PreferenceHelper.getString2(application, prefsName, VAID_KEY);
        String aaid = PreferenceHelper.getString2(application, prefsName, AAID_KEY);

        idMap.put(OAID_KEY, oaid);
        idMap.put(VAID_KEY, vaid);
        idMap.put(AAID_KEY, aaid);

        return idMap;
    }

}
