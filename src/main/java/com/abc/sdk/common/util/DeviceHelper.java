/*
 * Gathers device and app identifiers for an SDK and keeps them across app reinstalls by mirroring
 * each value in an encrypted file on external storage and in the encrypted "ndq"
 * SharedPreferences. getImsi and getProjectId each search sources in a fixed order: new encrypted
 * file, a legacy digit-encoded file, the "ndq" preferences, the legacy "dq" preferences, then a
 * freshly obtained value. They write the winning value back to the newer stores. The encrypted
 * file and preference helpers share AesCipher, while decodeNumericString and toPercentEncoded
 * apply a reversible byte shift keyed by XOR_KEY. External storage is touched only when
 * WRITE_EXTERNAL_STORAGE is granted and media is mounted, except in readLegacyImsiFile, which
 * checks only the mount state.
 */
package com.abc.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.webkit.WebView;

import com.abc.sdk.common.entity.ContactInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeviceHelper {

    /**
     * Millisecond timestamp of the last accepted call to shouldProceed, shared by every caller
     * with no synchronization. Its initial 0 makes the first call pass, because the current time
     * is far more than 2000 ms past zero.
     */
    public static long lastCallTime = 0;

    private static final String IMSI_KEY = "imsi";

    private static final String PROJECT_ID_KEY = "projectID";

    /**
     * Despite the name, the bytes of this string are added and subtracted, not XORed.
     * toPercentEncoded adds the key byte at index i modulo the key length, and decodeNumericString
     * subtracts the same byte.
     */
    private static final String XOR_KEY = "www.acme.example";

    private static final String DQ_PREFS_NAME = "dq";

    private static final String DI_KEY = "di";

    private static final String DQ_PREFS_NAME_ALT = "dq";

    /**
     * Legacy IMSI file, relative to the external storage root. Its first line holds digit-encoded
     * text that readLegacyImsiFile passes through decodeNumericString.
     */
    private static final String DQ_FILE_PATH = "/Android/data/code/DQ.DAT";

    /**
     * Each run of decimal digits is one encoded byte, so separators such as '%' between runs are
     * ignored while decoding.
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");

    /**
     * token
     */
    public static final String TOKEN_KEY = "yayatoken";

    /**
     * 类型
     */
    public static final String TYPE_KEY = "yayatype";

    /**
     * 名称
     */
    public static final String NAME_KEY = "yayaname";

    /**
     * 值
     */
    public static final String CONSUMPTION_TYPE_KEY = "yayaonsumptiontype";

    /**
     * 设置是否自动登录状态
     */
    public static void setAutoLogin(final Context context, final boolean autoLogin) {
        // Stored unencrypted in the same "ndq" file as the encrypted values. commit writes
        // synchronously, and isAutoLogin reads this flag back with a default of true.
        context.getSharedPreferences("ndq", Context.MODE_PRIVATE).edit().putBoolean("autologin", autoLogin).commit();
    }

    /**
     * Relative path of the credentials file read by readZmCredentials, resolved against the
     * external storage root.
     */
    public static final String ZM_FILE_PATH = "/Android/data/code/abc/ZM.DAT";

    /**
     * Returns null when storage is not mounted, the file is missing, the file is empty, or reading
     * fails. Only the first line is decoded, and no permission check is made before opening the
     * file.
     */
    public static String readLegacyImsiFile() {
        // Read legacy IMSI from a file on external storage
        String imsi = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            BufferedReader reader = null;
            File file = new File(Environment.getExternalStorageDirectory(), DQ_FILE_PATH);
            if (file.exists()) {
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    String line = reader.readLine();
                    if (line != null) {
                        // decodeNumericString hands back the line unchanged if it contains no
                        // digits, so a plain-text line is returned as is.
                        imsi = decodeNumericString(line);
                    }
                } catch (Exception e) {
                    Logger.logErrorTagged(" getIMSIFromFile(...) - ", e.getLocalizedMessage());
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
        return imsi;
    }

    /**
     * Writes unencrypted values to the separate "csdkyyshow" preferences. getPlainPref reads them
     * back and yields "" for a missing key.
     */
    public static void savePlainPref(final Context context, final String key, final String value) {
        SharedPreferences xmlShared = context.getSharedPreferences("csdkyyshow", Context.MODE_PRIVATE);
        Editor editor = xmlShared.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getPlainPref(final Context context, final String key) {
        SharedPreferences sp = context.getSharedPreferences("csdkyyshow", Context.MODE_PRIVATE);
        String ret = sp.getString(key, "");
        return ret;
    }

    /**
     * Returns the fixed label "Hackeroid on Windows" as soon as any check matches, otherwise
     * Build.MODEL. The checks run in order: getprop output naming the noxd service, the microvirt
     * installer data directory, a model containing "Droid" (case-sensitive), the InputMapper
     * directory, a brand containing "tencent", then the MuMu config or store directories. Each
     * check sits in its own try block, so a failure in one still lets the later checks run.
     */
    public static String detectEmulator(Context context) {
        String model = Build.MODEL;
        logDebug("__MY_LOG__", "model:" + model);

        String divice = Build.DEVICE;
        logDebug("__MY_LOG__", "divice:" + divice);

        String brand = Build.BRAND;
        logDebug("__MY_LOG__", "brand:" + brand);

        //夜神模拟器检测方法
        String str = "init.svc.noxd";
        try {
            // Scans the stdout of "getprop all" line by line and stops at the first line
            // containing the property name. If exec or reading throws, the error is printed and
            // the file checks below still run.
            Process process = Runtime.getRuntime().exec("getprop all");
            InputStream is = process.getInputStream();
            StringBuffer buffer = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String lineStr = null;
            while ((lineStr = br.readLine()) != null) {
                if (lineStr.contains(str)) {
                    logDebug("__MY_LOG__", "find init.svc.noxd !!");
                    return "Hackeroid on Windows";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            File f = new File("/data/data/com.microvirt.installer");
            if (f.exists()) {
                logDebug("__MY_LOG__", "microvirt file.exists !!");
                return "Hackeroid on Windows";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (model.contains("Droid")) {
                return "Hackeroid on Windows";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //逍遥模拟器检测方法
        try {
            File f = new File("/sdcard/windows/InputMapper");
            if (f.exists()) {
                logDebug("__MY_LOG__", "InputMapper file.exists !!");
                return "Hackeroid on Windows";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (brand.contains("tencent")) {
                return "Hackeroid on Windows";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //MuMu模拟器检测方法
        try {
            File f = new File("/system/etc/mumu-configs");
            if (f.exists()) {
                logDebug("__MY_LOG__", "mumu-configs file.exists !!");
                return "Hackeroid on Windows";
            } else {
                f = new File("/data/mumu_store_apps");
                if (f.exists()) {
                    logDebug("__MY_LOG__", "mumu_store_apps file.exists !!");
                    return "Hackeroid on Windows";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;

    }

    /**
     * Has an empty body, so every debug log call in this class has no effect.
     */
    private static void logDebug(String tag, String msg) {
    }

    /**
     * 阻止用户重复点击（频繁点击）
     * @return
     */
    public static boolean shouldProceed() {//判断用户点击时间间隔是否在2秒内，是则视为无效点击操作
        // Only a gap strictly greater than 2000 ms is accepted. Example: with lastCallTime 10000,
        // a call at 11500 (delta 1500) returns false and leaves the timestamp alone, so rejected
        // calls do not extend the window. A call at 12001 (delta 2001) returns true and stores
        // 12001.
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastCallTime;
        Logger.logError("ts="+lastCallTime+",cts="+currentTime);
        if(deltaTime > 2000) {
            lastCallTime = currentTime;
            return true;
        }
        return false;
    }

    public static String buildDeviceCode() {
        // Builds "35" followed by 13 digits, each the length of one Build field modulo 10, so the
        // result is always 15 characters. Example: BRAND "google" (length 6) contributes 6, and
        // MODEL "Pixel 3" (length 7) contributes 7. Devices with the same build strings produce
        // the same code.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);
        return m_szDevIDShort;
    }

    /**
     * Empty body, so calling it has no effect.
     */
    public static void notifyActivity(final Activity activity,
                                      final String result) {
    }

    /**
     * 获取android_id
     *
     * @param ctx
     * @return
     */
    public static String getAndroidId(final Context ctx) {
        String az = android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // Uses buildDeviceCode only when ANDROID_ID is null or empty.
        return TextUtils.isEmpty(az) ? buildDeviceCode(): az;
    }

    /**
     * 获取手机的imei号
     *
     * @param ctx
     * @return
     */
    public static String getDeviceIdentifier(final Context ctx) {
        // Returns "" without READ_PHONE_STATE. With the permission, exceptions from getDeviceId
        // are swallowed, and a null or empty id falls back to the first entry of
        // DeviceIdUtil.getDeviceIds. If getDeviceId returned null and that list is empty, the
        // result is null.
        String deviceId = "";
        boolean hasperm = DeviceHelper.hasPermission(ctx, "android.permission.READ_PHONE_STATE");
        if (hasperm) {
            TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = "";
            try {
                deviceId = telManager.getDeviceId();
            } catch (Exception e) {
            }
            if (deviceId == null || deviceId.equals("")) {
                List<String> dlist = DeviceIdUtil.getDeviceIds(ctx);
                if (dlist != null && dlist.size() > 0) {
                    deviceId = dlist.get(0);
                }
            }
        }
        return deviceId;
    }

    /**
     * 获取IMSI
     *
     * @param ctx
     * @return
     */
    public static String getSubscriberImsi(final Context ctx) {
        // A result of 0 equals PackageManager.PERMISSION_GRANTED. Without the permission the
        // method returns "". Otherwise any subscriber id that DeviceIdUtil.isValidImei rejects is
        // replaced by the first entry of getSubscriberIds, if one exists, so the result can still
        // be null.
        int permis = ContextCompat.checkSelfPermission(ctx, "android.permission.READ_PHONE_STATE");
        String imsi = "";
        if (permis == 0) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                imsi = tm.getSubscriberId();
            } catch (Exception e) {
            }
            if (!DeviceIdUtil.isValidImei(imsi)) {
                List<String> imsiList = DeviceIdUtil.getSubscriberIds(ctx);
                if (imsiList != null && imsiList.size() > 0) {
                    imsi = imsiList.get(0);

                }
            }
        }
        return imsi;
    }

    /**
     * 保存IMSI到SdCard文件，并在尚未保存时写入xml
     */
    public static void saveImsi(final Context context, final String imsi) {
        // The file NDQ.DAT is overwritten on every call with a non-empty IMSI and available
        // storage. The preference is written only when none is stored yet, so the file tracks the
        // latest value while the preference keeps the first one.
        if (DeviceHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && imsi != null && !"".equals(imsi)) {
            writeEncryptedFile(context, imsi, Environment.getExternalStorageDirectory() + "/Android/data/code/NDQ.DAT");
        }
        // readEncryptedPref returns null when the key is absent, which lets the first save go
        // through.
        String savedImsi = readEncryptedPref(context, IMSI_KEY);
        if ((savedImsi == null || "".equals(savedImsi)) && imsi != null && !"".equals(imsi)) {
            saveEncryptedPref(context, IMSI_KEY, imsi);
        }
    }

    /**
     * The live subscriber id is always fetched first, even when a stored value ends up being
     * returned. It is used only as the last fallback after every stored source is empty.
     */
    public static String getImsi(final Context ctx) {
        // temporary IMSI retrieved from the device
        String temporaryImsi = getSubscriberImsi(ctx);

        // If in new path on external storage has content, from that point
        // otherwise has content in old path on external storage then copy to the new
        // external path
        // otherwise read xml that has content
        // otherwise store in new xml path content from old xml path if has
        // content or save content from obtained from system
        // then save to new location on external storage
        // return obtained value.

        String filePath = "";
        // filePath stays "" when storage is unavailable. Each later use of it sits behind the same
        // permission and mount check, so "" is never opened.
        if (DeviceHelper.hasPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                filePath = Environment.getExternalStorageDirectory() + "/Android/data/code/NDQ.DAT";
        }

        String imsi = "";
        if (DeviceHelper.hasPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(filePath);
            if (file.exists() && file.length() > 0) {
                // readEncryptedFile returns null on any failure. Any non-null result, even "", is
                // mirrored into the preference and returned immediately.
                imsi = readEncryptedFile(ctx, filePath);
                if (imsi != null) {
                    Logger.logError("Get imsi From sdcard new file -> imsi = 》》》》》》》》》 " + imsi);
                    saveEncryptedPref(ctx, "imsi", imsi);
                    return imsi;
                }
            }
            // A value found in the legacy file is migrated to both the "ndq" preference and the
            // new encrypted file before it is returned.
            imsi = readLegacyImsiFile();
            if (imsi != null && !imsi.equals("")) {
                saveEncryptedPref(ctx, "imsi", imsi);
                writeEncryptedFile(ctx, imsi, filePath);
                Logger.logError("Get imsi From Acme old file -> imsi = 》》》》》》》》》 " + imsi);
                return imsi;
            }

        }

        imsi = readEncryptedPref(ctx, "imsi");
        if (imsi != null && !"".equals(imsi)) {
            Logger.logError("Get imsi From new xml file -> imsi = 》》》》》》》》》 " + temporaryImsi);
        } else {

            // The legacy "dq" preferences keep the IMSI under key "i", digit-encoded. A value
            // found there is re-saved encrypted in "ndq".
            imsi = readOldXmlImsi(ctx);
            if (imsi != null && !"".equals(imsi)) {
                saveEncryptedPref(ctx, "imsi", imsi);
                Logger.logError("Get imsi From Acme old xml file -> imsi = 》》》》》》》》》 " + imsi);
            } else {
                imsi = temporaryImsi;
                if (imsi != null && !"".equals(imsi)) {
                    saveEncryptedPref(ctx, "imsi", imsi);
                }
            }
        }
        // Whatever source supplied the value, the new file is rewritten with it. A value read from
        // preferences therefore restores a missing or unreadable NDQ.DAT.
        if (DeviceHelper.hasPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE") &&
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (imsi != null && !"".equals(imsi)) {
                writeEncryptedFile(ctx, imsi, filePath);
            }

        }
        Logger.logError("Get imsi From new xml file -> imsi = 》》》》》》》》》" + imsi);
        return imsi;
    }

    /**
     * Parses each digit run as an int, subtracts the key byte at the same index (cycling through
     * the key), and decodes the resulting bytes as UTF-8. Example: "%200" gives 200 minus 'w'
     * (119) = 81, which is "Q". Null or empty input, input with no digits, and a run too large for
     * an int (NumberFormatException) all return the input unchanged.
     */
    public static String decodeNumericString(String value) {
        String res = value;
        if (value != null && value.length() != 0) {
            Matcher matcher = DIGITS_PATTERN.matcher(value);
            List<Integer> dataList = new ArrayList<Integer>();
            while (matcher.find()) {
                try {
                    int data = Integer.valueOf(matcher.group());
                    dataList.add(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    return res;
                }
            }

            if (dataList.size() > 0) {
                try {
                    byte[] bytes = new byte[dataList.size()];
                    byte[] binArray = DeviceHelper.XOR_KEY.getBytes();
                    for (int i = 0; i < bytes.length; i++) {
                        // The byte cast keeps only the low 8 bits, so differences outside 0..255
                        // wrap around.
                        bytes[i] = (byte) (dataList.get(i) - (binArray[i % binArray.length] & 0xff));
                    }
                    res = new String(bytes, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return res;
                }
            }
        }
        return res;
    }

    /**
     * Reads key "di" from the legacy "dq" preferences. Returns null when the value is missing or
     * empty, otherwise the decoded text.
     */
    public static String readOldDouId(final Context ctx) {
        String di = null;
        SharedPreferences p = ctx.getSharedPreferences(DQ_PREFS_NAME_ALT, Context.MODE_PRIVATE);
        String content = p.getString(DI_KEY, null);
        if (content != null && !"".equals(content)) {
            di = decodeNumericString(content);
        }
        return di;
    }

    /**
     * 从Assets目录的配置文件中读取配置信息
     *
     * @param context
     * @return
     */
    public static String readProjectIdFromAssets(final Context context) {
        // Reads at most 2048 bytes of the asset "cpid.t" in a single read and decrypts them with
        // decryptAes. A missing asset or any failure yields "", and nothing past the first read is
        // decrypted.
        String pid = "";
        try {
            InputStream is = context.getAssets().open("cpid.t");
            if (is != null) {
                byte[] readArray = new byte[2048];
                int readLen = 0;
                if ((readLen = is.read(readArray)) > 0) {
                    pid = decryptAes(readArray, 0, readLen);
                    if (pid == null || "".equals(pid)) {
                        pid = "";
                    }
                    // 关闭流
                    is.close();

                    Logger.logError("Find Project Id in Assets File = " + pid);

                }

            }

        } catch (Exception e) {
            pid = "";
            e.printStackTrace();
        }

        return pid;
    }

    /**
     * 从Manifest中读取配置信息
     *
     * @param context
     * @return
     */
    public static String readProjectIdFromManifest(final Context context) {
        // 获取 PackageManager
        PackageManager packageManager = context.getPackageManager();
        // 获取 ApplicationInfo
        ApplicationInfo appInfo = null;
        // Tries meta-data "PROJECT_ID" as a string first, then as an int. Bundle.getInt returns 0
        // for a missing or non-int key, so a present metaData bundle without the key gives "0". A
        // null metaData throws inside the try and yields "".
        String pid = "";
        try {
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            pid = metaData.getString("PROJECT_ID");
            if (pid == null || "".equals(pid)) {
                int pidInt = metaData.getInt("PROJECT_ID");
                pid = "" + pidInt;
            }
            Logger.logError("Find Project Id in Manifest File = " + pid);

        } catch (Exception e) {
            Logger.logError("metadata exception");
            pid = "";
        }
        return pid;
    }

    /**
     * Wraps ContextCompat.checkSelfPermission and is the permission gate used before every
     * external-storage access in this class, except readLegacyImsiFile.
     */
    public static boolean hasPermission(final Context context, final String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) ? true
                : false;
    }

    /**
     * Follows the same precedence as getImsi, but the file is per package at
     * /Android/data/code/<package>/NDID.DAT. The assets-then-manifest value is only the final
     * fallback. Ids from the legacy file or the legacy preferences are trimmed and prefixed with
     * "-", e.g. " 1234 " becomes "-1234".
     */
    public static String getProjectId(final Context context) {
        String temporaryPid = readProjectIdFromAssets(context);
        if (temporaryPid == null || "".equals(temporaryPid)) {
            temporaryPid = readProjectIdFromManifest(context);
            if (temporaryPid == null || "".equals(temporaryPid)) {
                temporaryPid = "";
            }
        }
        String filePath = "";
        if (DeviceHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
              filePath = Environment.getExternalStorageDirectory() + "/Android/data/code/" + context.getPackageName() + "/NDID.DAT";
        }
        String pid = "";
        if (DeviceHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(filePath);
            if (file.exists() && file.length() > 0) {
                pid = readEncryptedFile(context, filePath);
                if (pid != null) {
                    Logger.logError("Get Project Id From new sdcard File - project id = " + pid);
                    saveEncryptedPref(context, "projectID", pid);
                    return pid;
                }
            }

            pid = readDouIdFromFile(context);
            if (pid != null && !pid.equals("")) {
                pid = "-" +pid.trim();
                Logger.logError("Get Project Id From Acme old sdcard File -> project id = " + pid);
                saveEncryptedPref(context, "projectID", pid);
                if (DeviceHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") &&Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    writeEncryptedFile(context, pid, filePath);
                }
                return pid;
            }
        }

        // A preference hit is returned without being re-saved. Otherwise the legacy or fallback
        // value is saved, and saveEncryptedPref skips a blank one, so "" is never stored.
        pid = readEncryptedPref(context, PROJECT_ID_KEY);
        if (pid != null && !"".equals(pid)) {
            Logger.logError("Get Project Id From new XML File -> project id = " + pid);

        } else {

            pid = readOldDouId(context);
            if (pid != null && !"".equals(pid)) {

                pid = "-" + pid.trim();
                Logger.logError("Get Project Id From old XML File -> project id = " + pid);
            } else {
                pid = temporaryPid;
            }
            saveEncryptedPref(context, "projectID", pid);

        }
        // Refreshes NDID.DAT with the chosen id. writeEncryptedFile refuses blank content, so an
        // empty id leaves any existing file untouched.
        if (DeviceHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") &&Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            writeEncryptedFile(context, pid, filePath);
        }
        return pid;
    }

    /**
     * Contact data lives at <external root>/Android/data/code/<package>/PQE.DAT, built from these
     * two constants.
     */
    private static final String CONTACTS_XML_PATH = "/Android/data/code/";
    private static final String CONTACTS_XML_KEY = "/PQE.DAT";

    /**
     * 从SdCard读取联系人信息
     *
     * @param context
     */
    public static ContactInfo getContactInfo(final Context context) {
        // Starts with a new ContactInfo, which is returned when storage is unavailable or the file
        // is missing, empty or undecryptable.
        ContactInfo contact = new ContactInfo();
        Logger.logError("getting contacts info");
        if (DeviceHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String pk = context.getPackageName();
            String path = Environment.getExternalStorageDirectory() + CONTACTS_XML_PATH + pk + "" + CONTACTS_XML_KEY;
            String contactAsStr = readEncryptedFile(context, path);
            if (contactAsStr != null && !"".equals(contactAsStr)) {
                contact = ContactInfo.parse(contactAsStr);
            }

        }
        Logger.logError("get contacts info - " + contact.toString());
        return contact;
    }

    /**
     * 保存联系人信息到SdCard
     *
     * @param context
     */
    public static void saveContactInfo(final Context context, final ContactInfo contact) {
        // Serialises through toString, the same form getContactInfo passes to ContactInfo.parse.
        // The save is skipped silently when storage is unavailable.
        if (DeviceHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String pk = context.getPackageName();
            String path = Environment.getExternalStorageDirectory() + CONTACTS_XML_PATH + pk + "" + CONTACTS_XML_KEY;
            writeEncryptedFile(context, contact.toString(), path);
            Logger.logError("save contacts info - " + contact.toString());
        }
    }

    /**
     * Blank content returns false at once. The UTF-8 bytes are encrypted before the storage check,
     * then parent directories are created and any old file is deleted before the new bytes are
     * written. Returns true only after a full write. On an exception the file is deleted, so later
     * reads find no file instead of partial data.
     */
    public static boolean writeEncryptedFile(final Context context, String content, String filePath) {

        if (StringUtil.isBlank(content)) {
            return false;
        }
        boolean successed = false;
        FileOutputStream fos = null;
        File file = new File(filePath);
        try {
            byte[] writeBuffer = content.getBytes("utf-8");
            AesCipher ebc = AesCipher.getInstance();
            byte[] encryptedBuffer = ebc.encrypt(writeBuffer);
            if (DeviceHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File parentDirFile = file.getParentFile();
                if (!parentDirFile.exists()) {
                    parentDirFile.mkdirs();
                }

                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                fos = new FileOutputStream(file);
                fos.write(encryptedBuffer);
                fos.flush();
                fos.close();
                fos = null;
                successed = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null && file.exists()) {
                file.delete();

            }
        }
        return successed;
    }

    /**
     * Reads at most 2048 bytes in one call and decrypts only what that call returned. Returns null
     * without permission, for a missing or empty file, or on any failure; errors are logged, not
     * thrown.
     */
    public static String readEncryptedFile(final Context context, String filePath) {
        String value = null;
        if (DeviceHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(filePath);
            if (file.exists()) {
                InputStream fis = null;

                byte[] byteArray = new byte[2048];

                try {
                    fis = new FileInputStream(file);
                    int readLen = fis.read(byteArray, 0, byteArray.length);

                    if (readLen != -1 && readLen > 0) {
                        AesCipher ebc = AesCipher.getInstance();
                        byte[] binaries = ebc.decrypt(byteArray, 0, readLen);
                        value = new String(binaries, "utf-8");

                    }

                    fis.close();
                    fis = null;
                } catch (Exception e) {
                    Logger.logErrorTagged("getContentFromFile(...) - ", e.getLocalizedMessage());
                }

            }
        }

        return value;

    }

    /**
     * Blank content is ignored, so this never clears an existing value. The content is encrypted
     * with AesCipher and stored as Base64 (DEFAULT flags add line breaks), which Base64.decode in
     * readEncryptedPref accepts.
     */
    public static void saveEncryptedPref(final Context context, String key, String content) {
        if (StringUtil.isBlank(content)) {
            return;
        }
        try {
            SharedPreferences p = context.getSharedPreferences("ndq", Context.MODE_PRIVATE);
            byte[] newbinaryArray = content.getBytes("utf-8");
            AesCipher ebc = AesCipher.getInstance();
            byte[] encArray = ebc.encrypt(newbinaryArray);
            p.edit().putString(key, Base64.encodeToString(encArray, Base64.DEFAULT)).commit();

        } catch (Exception e) {
            Logger.logErrorTagged("saveContentToXML(...) - ", e.getLocalizedMessage());
        }
    }

    /**
     * Returns null for a missing key. If Base64 decoding or decryption throws, the raw stored
     * string is returned instead of the plaintext.
     */
    public static String readEncryptedPref(final Context context, final String key) {
        SharedPreferences p = context.getSharedPreferences("ndq", Context.MODE_PRIVATE);
        String content = p.getString(key, null);
        if (content != null) {
            try {

                byte[] baseArray = Base64.decode(content, Base64.DEFAULT);
                AesCipher ebc = AesCipher.getInstance();
                byte[] binaries = ebc.decrypt(baseArray, 0, baseArray.length);
                content = new String(binaries, "utf-8");
            } catch (Exception e) {
                Logger.logErrorTagged("getContentFromXML(...) - ", e.getLocalizedMessage());
            }
        }
        return content;
    }

    public static boolean isAutoLogin(final Context context) {
        return context.getSharedPreferences("ndq", Context.MODE_PRIVATE).getBoolean("autologin", true);
    }

    /**
     * Uses a fixed key from the ASCII bytes of the constant and the provider's default mode and
     * padding for "AES". This path is separate from AesCipher. Null or empty input and any failure
     * return "".
     */
    public static String decryptAes(byte[] nativeByte, int offset, int len) {

        if (nativeByte == null || nativeByte.length <= 0) {

            return "";
        }
        String binarystring = "";
        try {

            byte[] raw = "YOUR_AES_KEY_16B".getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] binaries = cipher.doFinal(nativeByte, offset, len);
            binarystring = new String(binaries, "utf-8");
            if (binarystring == null || "".equals(binarystring)) {

                binarystring = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return binarystring;
    }

    /**
     * Reads the whole file, digit-decodes it, and splits on "||". Only exactly two parts give a
     * Pair: "abc||def" gives ("abc","def"), while "a||b||c" gives null. Because split drops
     * trailing empty strings, "abc||" also gives null.
     */
    public static Pair<String, String> readZmCredentials(final Context context) {
        Pair<String, String> result = null;
        // If has permission and status of sd is MOUNTED
        if (DeviceHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(Environment.getExternalStorageDirectory(), ZM_FILE_PATH);
            if (file.exists()) {
                InputStream is = null;
                try {
                    is = new FileInputStream(file);
                    int length = (int) file.length();
                    if (length != 0) {
                        byte[] mybytes = new byte[length];
                        is.read(mybytes);
                        String content = decodeNumericString(new String(mybytes));
                        String[] accValued = content.split("\\|\\|");

                        if (accValued != null && accValued.length == 2) {
                            result = new Pair<String, String>(accValued[0], accValued[1]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        return result;
    }

    /**
     * Reads the first line of the per-package DID.DAT and digit-decodes it. Returns null when
     * storage is unavailable, the file is missing or empty, or reading fails.
     */
    public static String readDouIdFromFile(final Context context) {
        String di = null;
        // If has permission and status of sd is MOUNTED
        if (DeviceHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(Environment.getExternalStorageDirectory(), "/Android/data/code/" + context.getPackageName() + "/DID.DAT");
            if (file.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    String line = reader.readLine();
                    if (line != null) {
                        di = decodeNumericString(line);
                    }
                } catch (Exception e) {
                    Logger.logErrorTagged(" getDouIdFromFile(...) - ", e.getLocalizedMessage());
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
        return di;
    }

    /**
     * Reads key "i" from the legacy "dq" preferences. getImsi calls this as its fallback after the
     * "ndq" preference.
     */
    public static String readOldXmlImsi(final Context ctx) {
        String imsi = null;
        SharedPreferences p = ctx.getSharedPreferences(DQ_PREFS_NAME_ALT, Context.MODE_PRIVATE);
        String content = p.getString("i", null);
        if (content != null || "".equals(content)) {
            imsi = decodeNumericString(content);
        }
        return imsi;
    }

    /**
     * Returns "" until saveWebViewUserAgent has stored a value.
     */
    public static String getWebViewUserAgent(Context context) {
        return context.getSharedPreferences("ndq", Context.MODE_PRIVATE).getString("webview_ua", "");
    }

    public static void saveWebViewUserAgent(Context context) {
        // Builds a WebView only to read its default user agent, so this must run on a thread where
        // a WebView can be created, normally the main thread.
        String userAgent = new WebView(context).getSettings().getUserAgentString();
        context.getSharedPreferences("ndq", Context.MODE_PRIVATE).edit().putString("webview_ua", userAgent).commit();
    }

    /**
     * Adds the key byte (cycling by index) to each UTF-8 byte and emits "%" plus the decimal sum.
     * Example: "Q" (81) plus 'w' (119) gives "%200". Sums range from 0 to 510 and have varying
     * widths, so the '%' separators are what let decodeNumericString split them back apart. Only
     * UnsupportedEncodingException is caught, and in that case the input is returned.
     */
    public static String toPercentEncoded(String procids) {
        String result = procids;

        try {
            byte[] procidsAsBytes = procids.getBytes("utf-8");
            byte[] keyAsBytes = DeviceHelper.XOR_KEY.getBytes();

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < procidsAsBytes.length; i++) {
                int codeValue = procidsAsBytes[i] & 0xff;
                int codeValue1 = keyAsBytes[i % keyAsBytes.length] & 0xff;
                int encoded = codeValue + codeValue1;
                builder.append("%" + encoded);
            }
            result = builder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Produces the 32-character lowercase hex MD5 digest of the UTF-8 bytes. Any exception from
     * the digest yields "".
     */
    public static String md5Hex(final String original) {
        String md5 = "";
        if (original == null) {
            if ("".equals(original)) {
                return md5;
            }

        }

        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(original.getBytes("utf-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                byte b = messageDigest[i];
                int value = (int) b;
                // Maps a signed byte into 0..255, e.g. -1 becomes 255 and prints as "ff". Values
                // below 16 get a leading "0", so 0x0a prints as "0a" and every byte takes two
                // characters.
                if (value < 0) {
                    value += 256;
                }
                if (value < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(value & 0xff));

            }
            md5 = hexString.toString();

        } catch (Exception e) {
        }
        return md5;
    }
}
