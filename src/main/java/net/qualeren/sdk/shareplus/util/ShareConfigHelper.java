/*
 * Reads the app's manifest metadata under the long keys and copies it into a new Bundle under the
 * short keys, filling defaults for missing entries. isConfigValid then checks that short-key
 * bundle for a game id and a game activity, normalizeKeys copies long keys to short ones in a
 * bundle built elsewhere, and putSdkVersion stamps the version. The other helpers parse a
 * brace-wrapped key=value list into a map, add a video path to a JSON upload string, and read a
 * stream fully into text.
 */
package net.qualeren.sdk.shareplus.util;

import static net.qualeren.sdk.shareplus.util.SharePlusConstants.*;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.qualeren.sdk.DebugConfigReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareConfigHelper {

    private static final String logTag = ShareConfigHelper.class.getName();

    /**
     * Returns null when the package can't be looked up or has no manifest metadata; otherwise a
     * fresh Bundle with all twelve short keys set.
     */
    public static Bundle getMetadata(Application application) {
        Log.d(logTag, "getMetadata");

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            if (DebugConfigReader.isDebugEnabled()) e.printStackTrace();
            return null;
        }
        final Bundle metadata = applicationInfo.metaData;

        Bundle bundle = null;
        if (metadata != null) {
            Log.d(logTag, "Application metadata=" + metadata.toString());
            // A missing game id reads as 0 and a missing activity as null, and isConfigValid
            // rejects both.
            int gameid = metadata.getInt(KEY_GAME_ID_LONG);
            // hidebar, auto-publish, update-silent and update-enable default to true;
            // debug-enable, leading-disable, res-replaceable and debug-mediacodec default to
            // false.
            Boolean hidebar = metadata.getBoolean(KEY_HIDEBAR_LONG, true);

            Boolean autoPublish = metadata.getBoolean(KEY_AUTOPUBLISH_LONG, true);
            Boolean updateSilent = metadata.getBoolean(KEY_UPDATE_SILENT_LONG, true);

            Boolean updateEnable = metadata.getBoolean(KEY_UPDATE_ENABLED_LONG, true);
            Boolean debugEnabled = metadata.getBoolean(KEY_DEBUG_ENABLED_LONG, false);

            Boolean leadingDisable = metadata.getBoolean(KEY_LEADING_DISABLE_LONG, false);
            Boolean resReplaceable = metadata.getBoolean(KEY_RES_REPLACEABLE_LONG, false);

            String gameActivity = metadata.getString(KEY_GAME_ACTIVITY_LONG);
            Boolean debugMediacodec = metadata.getBoolean(KEY_DEBUG_MEDIACODEC_LONG, false);
            int channel = metadata.getInt(KEY_CHANNEL_LONG);
            // A channel of 0 falls back to the older key, which also yields 0 when absent.
            if (channel == 0) {
                channel = metadata.getInt(KEY_CHANNEL_OLD);
            }

            int sns = metadata.getInt(KEY_SNS_LONG, 63);

            Log.d(logTag, "gameid: " + gameid + "\n" +
                    "hidebar: " + hidebar + "\n" +
                    "auto-publish: " + autoPublish + "\n" +
                    "update-silent: " + updateSilent + "\n" +
                    "update-enable: " + updateEnable + "\n" +
                    "debug-enable:  " + debugEnabled + "\n" +
                    "game-activity: " + gameActivity + "\n" +
                    "apk-channel: " + channel + "\n" +
                    "leading-disable: " + leadingDisable + "\n" +
                    "res-replaceable: " + resReplaceable + "\n" +
                    "debug-mediacodec: " + debugMediacodec+ "\n" +
                    "SNS: " + sns);

            bundle = new Bundle();
            bundle.putInt(KEY_GAME_ID_SHORT, gameid);
            bundle.putBoolean(KEY_HIDEBAR_SHORT, hidebar);
            bundle.putBoolean(KEY_AUTOPUBLISH_SHORT, autoPublish);
            bundle.putBoolean(KEY_UPDATE_SILENT_SHORT, updateSilent);
            bundle.putBoolean(KEY_UPDATE_ENABLED_SHORT, updateEnable);
            bundle.putBoolean(KEY_DEBUG_ENABLED_SHORT, debugEnabled);
            bundle.putBoolean(KEY_LEADING_DISABLE_SHORT, leadingDisable);
            bundle.putBoolean(KEY_RES_REPLACEABLE_SHORT, resReplaceable);
            bundle.putString(KEY_GAME_ACTIVITY_SHORT, gameActivity);
            bundle.putInt(KEY_CHANNEL_SHORT, channel);
            bundle.putInt(KEY_SNS_SHORT, sns);
            bundle.putBoolean(KEY_DEBUG_MDEIACODEC_SHORT, debugMediacodec);
        }
        return bundle;
    }

    /**
     * Expects short keys, as from getMetadata or after normalizeKeys. A game id of 0 fails first
     * and the activity is checked only after that, so at most one error is logged; a null bundle
     * throws.
     */
    public static boolean isConfigValid(Bundle bundle) {
        boolean valid = true;
        if (bundle.getInt(KEY_GAME_ID_SHORT) == 0) {
            valid = false;
            Log.e(logTag, "error gameid, please contact privetix official staff");
        } else if (bundle.getString(KEY_GAME_ACTIVITY_SHORT) == null) {
            valid = false;
            Log.e(logTag, "error game activity, please reference privetix-sdk document");
        }
        return valid;
    }

    /**
     * Copies each long key present into its short key, overwriting any short value already there;
     * absent keys and the long entries stay untouched. Eleven keys are mapped, not
     * debug-mediacodec or the old channel key. A long key holding another type reads as 0, false
     * or null.
     */
    public static void normalizeKeys(Bundle bundle) {
        Set<String> keys = bundle.keySet();
        if (keys.contains(KEY_GAME_ID_LONG))
            bundle.putInt(KEY_GAME_ID_SHORT, bundle.getInt(KEY_GAME_ID_LONG));

        if (keys.contains(KEY_HIDEBAR_LONG))
            bundle.putBoolean(KEY_HIDEBAR_SHORT, bundle.getBoolean(KEY_HIDEBAR_LONG));

        if (keys.contains(KEY_AUTOPUBLISH_LONG))
            bundle.putBoolean(KEY_AUTOPUBLISH_SHORT, bundle.getBoolean(KEY_AUTOPUBLISH_LONG));

        if (keys.contains(KEY_UPDATE_SILENT_LONG))
            bundle.putBoolean(KEY_UPDATE_SILENT_SHORT, bundle.getBoolean(KEY_UPDATE_SILENT_LONG));

        if (keys.contains(KEY_UPDATE_ENABLED_LONG))
            bundle.putBoolean(KEY_UPDATE_ENABLED_SHORT, bundle.getBoolean(KEY_UPDATE_ENABLED_LONG));

        if (keys.contains(KEY_LEADING_DISABLE_LONG))
            bundle.putBoolean(KEY_LEADING_DISABLE_SHORT, bundle.getBoolean(KEY_LEADING_DISABLE_LONG));

        if (keys.contains(KEY_RES_REPLACEABLE_LONG))
            bundle.putBoolean(KEY_RES_REPLACEABLE_SHORT, bundle.getBoolean(KEY_RES_REPLACEABLE_LONG));

        if (keys.contains(KEY_DEBUG_ENABLED_LONG))
            bundle.putBoolean(KEY_DEBUG_ENABLED_SHORT, bundle.getBoolean(KEY_DEBUG_ENABLED_LONG));

        if (keys.contains(KEY_GAME_ACTIVITY_LONG))
            bundle.putString(KEY_GAME_ACTIVITY_SHORT, bundle.getString(KEY_GAME_ACTIVITY_LONG));

        if (keys.contains(KEY_CHANNEL_LONG))
            bundle.putInt(KEY_CHANNEL_SHORT, bundle.getInt(KEY_CHANNEL_LONG));

        if (keys.contains(KEY_SNS_LONG))
            bundle.putInt(KEY_SNS_SHORT, bundle.getInt(KEY_SNS_LONG));
    }

    /**
     * Writes SDK_VERSION under sdkversion, replacing any earlier value.
     */
    public static void putSdkVersion(Bundle bundle) {
        bundle.putInt(KEY_SDK_VERSION, SDK_VERSION);
    }

    /**
     * Splits on every '=' and keeps exactly two parts: 'a=b' maps a to b, while 'a=b=c', 'a' and
     * 'a=' are dropped, the last because split discards the trailing empty part. A later duplicate
     * key overwrites an earlier one.
     */
    private static void putPair(Map<String, String> map, String keyValue) {
        String[] keyValueArray = keyValue.split("=");
        if (keyValueArray.length == 2) {
            map.put(keyValueArray[0], keyValueArray[1]);
        }
    }

    /**
     * Turns '{a=1, b=2}' into a=1 and b=2: the first and last characters are removed as braces,
     * and entries are split on commas and trimmed. Null or unframed input gives an empty map,
     * never null.
     */
    public static Map<String, String> parseUploadInfo(String infoString) {
        final Map<String, String> uploadMap = new HashMap<>();
        Log.d(logTag, "upload info:" + infoString);
        if (infoString != null) {
            String str = infoString.trim();
            if (str.startsWith("{") || str.endsWith("}")) {
                String str2 = str.substring(1, str.length() - 1);
                Log.d(logTag, "str2:" + str2);
                String[] str3 = str2.split(",");
                for (String entry : str3) {
                    putPair(uploadMap, entry.trim());
                }
            } else {
                Log.e(logTag, "error upload info format");
            }
        }
        return uploadMap;
    }

    /**
     * Parses jsonString as a JSON object, sets video_path to filename, replacing any earlier
     * value, and returns the new text; invalid JSON gives an empty string.
     */
    public static String buildUploadJson(String jsonString, String filename) {
        String hideBarUploadInfo = "";
        try {
            JSONObject json = new JSONObject(jsonString);
            json.put("video_path", filename);
            Log.d(logTag, "upload_info:" + json.toString());
            hideBarUploadInfo = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hideBarUploadInfo;
    }

    /**
     * Ends every line with '\n', so a final line without one gains it and '\r\n' becomes '\n'.
     * Uses the default charset, closes the stream, and on a read error returns the text read so
     * far.
     */
    public static String readAll(InputStream is) {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is), 1024);
        StringBuilder str = new StringBuilder();
        try {
            String line;
            while ((line = rd.readLine()) != null) {
                str.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return str.toString();
    }
}
