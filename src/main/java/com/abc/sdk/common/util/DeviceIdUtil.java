/*
 * Collects device IDs (IMEI) and subscriber IDs (IMSI) from every SIM slot it can reach, first by
 * querying the telephony service under several service names and then by probing vendor dual-SIM
 * APIs through reflection. Each probe swallows its own failures and yields zero, one or two
 * strings. getDeviceIds and getSubscriberIds merge them, keep those passing isValidImei and drop
 * exact duplicates through HashMap keys, so the returned order is not defined. The probes take
 * nType 0 for device IDs and 1 for subscriber IDs, and callers pass SIM_INDEX_FIRST and
 * SIM_INDEX_SECOND as those values. Lookups through getTelephonyManager and
 * getPhoneTelephonyManager give null without READ_PHONE_STATE.
 */
package com.abc.sdk.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*获取设备ID*/
public class DeviceIdUtil {

    private static final int SIM_INDEX_FIRST = 0;
    private static final int SIM_INDEX_SECOND = 1;
    private static final String DOUBLE_SIM_TAG = "SpreadDoubleSim";
    /**
     * Names handed to getSystemService; a name yields a manager only when the system returns a
     * TelephonyManager for it, otherwise the instanceof check gives null and the loop skips the
     * name.
     */
    private static String[] SIM_SERVICE_NAMES = new String[] {
            Context.TELEPHONY_SERVICE,
            "phone1", "phone2", "SpreadDoubleSim" };

    private static class TelephonyManagerFactory {
        /**
         * Wraps getTelephonyManager so any exception from the lookup is logged at debug level and
         * turned into null, which callers treat as no such service.
         */
        public static TelephonyManager create(Context context, String serviceType) {
            TelephonyManager telephonyManager = null;
            try {
                telephonyManager = getTelephonyManager(context, serviceType);
            } catch (Exception exp) {
                Logger.logDebug("Invoke TelephonyManagerFactory factory fail,"
                            + exp.getMessage());
            }
            return telephonyManager;
        }
    }

    /**
     * Queries getSubscriberId under each service name, adds the four reflective probes run with
     * nType 1, then filters and deduplicates. Strings from the service loop are kept as returned
     * while the probes trim theirs, and deduplication compares exact strings.
     */
    public static List<String> getSubscriberIds(Context ctx) {
        String subscriberId;
        ArrayList<String> lstSubsrciberIds;
        Map<String, String> mapSubscriberIds;
        List<String> listItem;
        subscriberId = null;
        mapSubscriberIds = new HashMap<String, String>();
        lstSubsrciberIds = new ArrayList<String>();
        for (String itemServiceName : SIM_SERVICE_NAMES) {
            try {
                final TelephonyManager telephonyManager = TelephonyManagerFactory.create(ctx,
                        itemServiceName);
                if (telephonyManager == null) {
                    continue;
                }
                // An exception from this call only skips this service name; the loop goes on with
                // the next one.
                subscriberId = telephonyManager.getSubscriberId();
                if (subscriberId != null) {
                    if (isValidImei(subscriberId.trim())) {
                        lstSubsrciberIds.add(subscriberId);
                    }
                }
            } catch (Exception e) {
            }
        }
        listItem = getMsimIds(ctx, SIM_INDEX_SECOND);
        if (listItem != null && listItem.size() > 0) {
            lstSubsrciberIds.addAll(listItem);
        }
        listItem = getGeminiSimIds(ctx, SIM_INDEX_SECOND);
        if (listItem != null && listItem.size() > 0) {
            lstSubsrciberIds.addAll(listItem);
        }
        listItem = getDefaultSimIds(ctx, SIM_INDEX_SECOND);
        if (listItem != null && listItem.size() > 0) {
            lstSubsrciberIds.addAll(listItem);
        }
        listItem = getPhoneConstantSimIds(ctx, SIM_INDEX_SECOND);
        if (listItem != null && listItem.size() > 0) {
            lstSubsrciberIds.addAll(listItem);
        }
        // Each ID becomes a HashMap key, so an IMSI reported both by the service loop and by a
        // probe appears once; the key set then decides the output order.
        for (String lpiSubscriberId : lstSubsrciberIds) {
            if (lpiSubscriberId != null) {
                if (isValidImei(lpiSubscriberId.trim())) {
                    mapSubscriberIds.put(lpiSubscriberId, "");
                }
            }
        }
        final List<String> lpXSubscriberId = new ArrayList<String>();
        for (String key : mapSubscriberIds.keySet()) {
            lpXSubscriberId.add(key);
        }
        return lpXSubscriberId;
    }

    /**
     * Returns an empty string for a missing context, a missing READ_PHONE_STATE permission or a
     * thrown exception; a null from getSimOperator is passed through.
     */
    public static String getSimOperator(Context ctx) {
        String simOperator = "";
        try {
            final TelephonyManager mTelephonyManager = getPhoneTelephonyManager(ctx);
            if (mTelephonyManager == null) {
                return "";
            }
            simOperator = mTelephonyManager.getSimOperator();
        } catch (Exception e) {

        }
        return simOperator;
    }

    /**
     * Same fallbacks as getSimOperator, applied to the network operator name.
     */
    public static String getNetworkOperatorName(Context ctx) {
        String networkOperatorName = "";
        try {
            final TelephonyManager mTelephonyManager = getPhoneTelephonyManager(ctx);
            if (mTelephonyManager == null) {
                return "";
            }
            networkOperatorName = mTelephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
        }
        return networkOperatorName;
    }

    // 主要针对双卡双待设备
    // nType: 0 = IMEI, 1 = IMSI
    public static List<String> getMsimIds(Context ctx, int nType) {
        // Reads both slots from the MSimTelephonyManager service. Returns null when the class or
        // service is missing or any call fails, including a null ID whose trim throws, so one bad
        // slot discards the other. An nType other than 0 or 1 leaves both strings empty and gives
        // an empty list.
        List<String> res = null;
        String strList1 = "";
        String strList2 = "";
        try {
            final int msimindex1 = 0; // SIM_INDEX_FIRST;
            final int msimindex2 = 1; // SIM_INDEX_SECOND;
            final Class<?> telephonyMSIM = Class.forName("android.telephony.MSimTelephonyManager");
            // No READ_PHONE_STATE check is made on this path; the service object is used only
            // through reflection, never cast.
            final Object tm = ctx.getSystemService("phone_msim");
            if (tm == null) {
                return null;
            }
            if (nType == 0) {
                final Method getid = telephonyMSIM.getMethod("getDeviceId", new Class[] { int.class });
                strList1 = ((String) getid.invoke(tm, new Object[] { msimindex1 })).trim();
                strList2 = ((String) getid.invoke(tm, new Object[] { msimindex2 })).trim();
            } else if (nType == 1) {
                final Method getid = telephonyMSIM.getMethod("getSubscriberId", new Class[] { int.class });
                strList1 = ((String) getid.invoke(tm, new Object[] { msimindex1 })).trim();
                strList2 = ((String) getid.invoke(tm, new Object[] { msimindex2 })).trim();
            }
            res = new ArrayList<String>();
            if (isValidImei(strList1)) {
                res.add(strList1);
            }
            if (isValidImei(strList2)) {
                res.add(strList2);
            }
        } catch (Exception e) {
        }
        return res;
    }

    // nType: 0 = IMEI, 1 = IMSI
    private static List<String> getGeminiSimIds(Context ctx, int nType) {
        // Calls the hidden getDeviceIdGemini or getSubscriberIdGemini with slot numbers read from
        // the Phone class. Returns null if the Phone class, the method or either call fails, and
        // also for an nType other than 0 or 1, because the empty method name cannot be found.
        List<String> res = null;
        String strList1 = "";
        String strList2 = "";
        try {
            final TelephonyManager mTelephonyManager = getPhoneTelephonyManager(ctx);
            if (mTelephonyManager == null) {
                return null;
            }
            // A missing Phone class throws straight to the outer catch, so the slot fallback below
            // is not reached in that case.
            final Class<?> phone = Class.forName("com.android.internal.telephony.Phone");
            int geminiSIM1 = 0;
            int geminiSIM2 = 0;
            // If either constant is missing, both fall back to slots 0 and 1, even when
            // GEMINI_SIM_1 was already read.
            try {
                final Field fields1 = phone.getField("GEMINI_SIM_1");
                fields1.setAccessible(true);
                geminiSIM1 = (Integer) fields1.get(null);
                final Field fields2 = phone.getField("GEMINI_SIM_2");
                fields2.setAccessible(true);
                geminiSIM2 = (Integer) fields2.get(null);
            } catch (Exception ignored) {
                geminiSIM1 = 0;
                geminiSIM2 = 1;
            }
            String tmethodName = "";
            if (nType == 0) {
                tmethodName = "getDeviceIdGemini";
            } else if (nType == 1) {
                tmethodName = "getSubscriberIdGemini";
            }
            final Method getSimImei = TelephonyManager.class.getDeclaredMethod(tmethodName, new Class[] { int.class });
            strList1 = ((String) getSimImei.invoke(mTelephonyManager, new Object[] { geminiSIM1 })).trim();
            strList2 = ((String) getSimImei.invoke(mTelephonyManager, new Object[] { geminiSIM2 })).trim();
            res = new ArrayList<String>();
            if (isValidImei(strList1)) {
                res.add(strList1);
            }
            if (isValidImei(strList2)) {
                res.add(strList2);
            }
        } catch (Exception e) {
        }
        return res;
    }

    // nType: 0 = IMEI, 1 = IMSI
    private static List<String> getDefaultSimIds(Context ctx, int nType) {
        // Gets one TelephonyManager per slot through getDefault(int) and reads each one's ID.
        // Unlike the other probes, a failing second slot does not discard the first, because the
        // inner try keeps whatever was read before the exception.
        List<String> res = null;
        try {
            TelephonyManager mTelephonyManager = getPhoneTelephonyManager(ctx);
            if (mTelephonyManager == null) {
                return null;
            }
            Class<?> phone = Class.forName("com.android.internal.telephony.Phone");
            int sim1 = 0;
            int sim2 = 0;
            try {
                Field fields1 = phone.getField("GEMINI_SIM_1");
                fields1.setAccessible(true);
                sim1 = (Integer) fields1.get(null);
                Field fields2 = phone.getField("GEMINI_SIM_2");
                fields2.setAccessible(true);
                sim2 = (Integer) fields2.get(null);
            } catch (Exception ignored) {
                sim1 = 0;
                sim2 = 1;
            }
            Method method = TelephonyManager.class.getMethod("getDefault", int.class);
            TelephonyManager tm1 = (TelephonyManager) method.invoke(mTelephonyManager, sim1);
            TelephonyManager tm2 = (TelephonyManager) method.invoke(mTelephonyManager, sim2);
            String strList1 = "";
            String strList2 = "";
            if (nType == 0) {
                // If tm1 is null or returns no ID, both strings stay empty; if only tm2 fails, the
                // first slot's ID survives.
                try {
                    strList1 = tm1.getDeviceId().trim();
                    strList2 = tm2.getDeviceId().trim();
                } catch (Exception e) {
                }
            } else if (nType == 1) {
                try {
                    strList1 = tm1.getSubscriberId().trim();
                    strList2 = tm2.getSubscriberId().trim();
                } catch (Exception e) {
                }
            }
            res = new ArrayList<String>();
            if (isValidImei(strList1)) {
                res.add(strList1);
            }
            if (isValidImei(strList2)) {
                res.add(strList2);
            }
        } catch (Exception e) {
        }
        return res;
    }

    // nType: 0 = IMEI, 1 = IMSI
    private static List<String> getPhoneConstantSimIds(Context ctx, int nType) {
        // Same pattern as getGeminiSimIds, but it takes slot numbers from PhoneConstants.SIM_ID_1
        // and SIM_ID_2 and calls the slot-taking getDeviceId or getSubscriberId. Here an nType
        // other than 0 or 1 gives an empty list, not null.
        List<String> res = null;
        try {
            String strList1 = "";
            String strList2 = "";
            final TelephonyManager mTelephonyManager = getPhoneTelephonyManager(ctx);
            if (mTelephonyManager == null) {
                return null;
            }
            final Class<?> phoneConstantClass = Class.forName("com.android.internal.telephony.PhoneConstants");
            int simid1st = 0;
            int simid2nd = 0;
            try {
                final Field fields1 = phoneConstantClass.getField("SIM_ID_1");
                fields1.setAccessible(true);
                simid1st = (Integer) fields1.get(null);
                final Field fields2 = phoneConstantClass.getField("SIM_ID_2");
                fields2.setAccessible(true);
                simid2nd = (Integer) fields2.get(null);
            } catch (Exception ignored) {
                simid1st = 0;
                simid2nd = 1;
            }
            if (nType == 0) {
                final Method getSimImei = TelephonyManager.class.getDeclaredMethod("getDeviceId", new Class[] { int.class });
                strList1 = ((String) getSimImei.invoke(mTelephonyManager, new Object[] { simid1st })).trim();
                strList2 = ((String) getSimImei.invoke(mTelephonyManager, new Object[] { simid2nd })).trim();
            } else if (nType == 1) {
                final Method getSimImei = TelephonyManager.class.getDeclaredMethod("getSubscriberId", new Class[] { int.class });
                strList1 = ((String) getSimImei.invoke(mTelephonyManager, new Object[] { simid1st })).trim();
                strList2 = ((String) getSimImei.invoke(mTelephonyManager, new Object[] { simid2nd })).trim();
            }
            res = new ArrayList<String>();
            if (isValidImei(strList1)) {
                res.add(strList1);
            }
            if (isValidImei(strList2)) {
                res.add(strList2);
            }
        } catch (Exception e) {
        }
        return res;
    }

    // 整理结果，输出DeviceID
    public static List<String> getDeviceIds(Context ctx) {
        // Mirrors getSubscriberIds for device IDs: the service loop first, then the four probes
        // with nType 0, then the isValidImei filter and HashMap deduplication.
        String deviceId = null;
        final Map<String, String> mapDeviceIds = new HashMap<String, String>();
        final List<String> lpXDeviceId = new ArrayList<String>();

        final List<String> listdeviceIds = new ArrayList<String>();
        List<String> listItem; // 临时保存子级数据

        for (final String itemServiceName : SIM_SERVICE_NAMES) {
            try {
                final TelephonyManager telephonyManager = TelephonyManagerFactory.create(ctx, itemServiceName);
                if (telephonyManager == null) {
                    continue;
                }
                // The raw value is stored untrimmed; only the validity check uses the trimmed
                // form.
                deviceId = telephonyManager.getDeviceId();
                if (deviceId != null) {
                    if (isValidImei(deviceId.trim())) {
                        listdeviceIds.add(deviceId);
                    }
                }

            } catch (Exception e) {
            }
        }

        // *** 1st
        listItem = getMsimIds(ctx, SIM_INDEX_FIRST);
        if (listItem != null && listItem.size() > 0) {
            listdeviceIds.addAll(listItem);
        }

        // *** 2nd
        listItem = getGeminiSimIds(ctx, SIM_INDEX_FIRST);
        if (listItem != null && listItem.size() > 0) {
            listdeviceIds.addAll(listItem);
        }
        // *** 3rd
        listItem = getDefaultSimIds(ctx, SIM_INDEX_FIRST);
        if (listItem != null && listItem.size() > 0) {
            listdeviceIds.addAll(listItem);
        }

        // *** 4th
        listItem = getPhoneConstantSimIds(ctx, SIM_INDEX_FIRST);
        if (listItem != null && listItem.size() > 0) {
            listdeviceIds.addAll(listItem);
        }

        for (String lpiDeviceId : listdeviceIds) {
            if (lpiDeviceId != null) {
                if (isValidImei(lpiDeviceId.trim())) {
                    mapDeviceIds.put(lpiDeviceId, "");
                }
            }
        }
        for (String key : mapDeviceIds.keySet()) {
            lpXDeviceId.add(key);
        }

        return lpXDeviceId;
    }

    // =A simpler version to get Telephony Service:
    private static TelephonyManager getTelephonyManager(Context ctx, String tagetName) {
        // Returns null for a null context, for a missing READ_PHONE_STATE permission, or when the
        // named service is absent or is not a TelephonyManager, so callers need no permission
        // handling of their own.
        TelephonyManager tm = null;
        if (ctx == null) {
            return null;
        }
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Object objTelephonyManager = ctx.getSystemService(tagetName);
        if (objTelephonyManager instanceof TelephonyManager) {
            tm = (TelephonyManager) objTelephonyManager;
        } else {
        }
        return tm;
    }

    /**
     * Same checks as getTelephonyManager, fixed to the standard telephony service; the operator
     * queries and every probe except getMsimIds go through it.
     */
    private static TelephonyManager getPhoneTelephonyManager(Context ctx) {
        TelephonyManager tm = null;
        if (ctx == null) {
            return null;
        }
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Object objTelephonyManager = ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (objTelephonyManager instanceof TelephonyManager) {
            tm = (TelephonyManager) objTelephonyManager;
        }
        return tm;
    }

    private static Boolean isAllSameChar(String p) {
        // Compares every character with the first. An empty string counts as all the same because
        // the loop never runs, while null does not. For example, "111111111111" gives true and
        // "111111111112" gives false.
        Boolean bRet = true;
        if (p == null) {
            return false;
        }
        char c0 = '0';
        if (p.length() > 0) {
            c0 = p.charAt(0);
        }
        for (int i = 0; i < p.length(); i++) {
            if (c0 != p.charAt(i)) {
                bRet = false;
                break;
            }
        }
        return bRet;
    }

    /**
     * Accepts strings of 11 to 19 characters that are not one repeated character. The length is
     * measured before trimming, so surrounding spaces count: twelve spaces pass the length test,
     * trim to an empty string, count as all the same and are rejected. "123456789012345" passes,
     * while a 10-character value or "000000000000000" does not.
     */
    public static Boolean isValidImei(String p) {
        int len = 0;
        int len2 = 0;
        if (p == null) {
            return false;
        }
        len = p.length();
        len2 = 20;
        if (len > 10 && len < len2) {
            p = p.trim(); // trim blank space
            final Boolean isAllSameChar = isAllSameChar(p);
            if (isAllSameChar == true) {
                return false;
            }
            return true;
        }
        return false;
    }
}
