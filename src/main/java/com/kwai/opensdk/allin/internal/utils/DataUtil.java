/*
 * Gathers identity and device values from GlobalData, AllInSDKClient, the open SDK's utilities and
 * Build. It keeps its own strings in the private preferences file allin_sdk_data through
 * getSPValue and saveSPValue. GlobalData's context must be set before any call that reaches it.
 * The global id and the CDN download statistics are read and written under the class lock; the
 * statistics are kept as one JSON object whose entries are replaced or removed by key.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.common.util.DeviceIdUtil;
import com.kwai.opensdk.common.util.PackageUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The all-in layer's values under the names its parts read them, and its preferences.
 */
public class DataUtil {
    private static final String PREFERENCES = "allin_sdk_data";
    private static final String KEY_GLOBAL_ID = "PF_KEY_GLOBAL_ID";
    private static final String KEY_GLOBAL_CONFIG = "PF_KEY_GLOBAL_CONFIG";
    private static final String KEY_CDN_STATISTIC = "PF_KEY_CDN_DOWNLOADED_STATISTIC";

    private static SharedPreferences preferences() {
        return GlobalData.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getAppId() {
        // The game's kwai_app_id property, with "" passed as the fallback when it is absent.
        return GlobalData.getPropertieByKey("kwai_app_id", "");
    }

    public static String getChannel() {
        return AllInSDKClient.getChannel();
    }

    public static String getPackageName() {
        return GlobalData.getContext().getPackageName();
    }

    public static String getAppVersionName() {
        return PackageUtil.getVersionName(GlobalData.getContext());
    }

    public static int getAppVersionCode() {
        return PackageUtil.getVersionCode(GlobalData.getContext());
    }

    /** The SDK's version: the open SDK's. */
    public static String getSDKVersion() {
        return KwaiAPIFactory.getVersion();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + "(" + Build.MODEL + ")";
    }

    public static String getDeviceId() {
        return DeviceIdUtil.getDeviceId(GlobalData.getContext());
    }

    /** The analytics' device id: the device id. */
    public static String getKanasId() {
        return getDeviceId();
    }

    /** The advertising id; this build has no provider of one. */
    public static String getOaId() {
        return "";
    }

    /** The install's global id, made once and kept. */
    public static synchronized String getGlobalId() {
        // Synchronized so that two first calls can't each make and save a different UUID. After
        // the first save, every call returns the stored id until the app's data is cleared.
        String globalId = getSPValue(KEY_GLOBAL_ID);
        if (globalId == null) {
            globalId = UUID.randomUUID().toString();
            saveSPValue(KEY_GLOBAL_ID, globalId);
        }
        return globalId;
    }

    /** A stored text; null when none is stored. */
    public static String getSPValue(String key) {
        return preferences().getString(key, null);
    }

    public static void saveSPValue(String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    /** The server's option config, as its raw answer. */
    public static void setGlobalConfig(String config) {
        saveSPValue(KEY_GLOBAL_CONFIG, config);
    }

    public static String getGlobalConfig() {
        return getSPValue(KEY_GLOBAL_CONFIG);
    }

    /** The unfinished downloads' statistics, a JSON object of key to statistic; null when none. */
    public static synchronized String getCDNDownloadedStatistic() {
        return getSPValue(KEY_CDN_STATISTIC);
    }

    public static synchronized void saveCDNDownloadedStatistic(String key, String statistic) {
        JSONObject all = cdnStatistics();
        try {
            // Reading, changing and writing happen under the class lock, so concurrent saves don't
            // drop each other's entries. With {"a":"1"} stored, saving b as "2" stores
            // {"a":"1","b":"2"}, and saving a again replaces its value.
            all.put(key, statistic);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        saveSPValue(KEY_CDN_STATISTIC, all.toString());
    }

    public static synchronized void deleteCDNDownloadedStatistic(String key) {
        JSONObject all = cdnStatistics();
        // Removing a key that isn't there still rewrites the same object.
        all.remove(key);
        saveSPValue(KEY_CDN_STATISTIC, all.toString());
    }

    public static synchronized void deleteCDNDownloadedStatistic() {
        // Drops the whole entry, so getCDNDownloadedStatistic returns null afterward.
        preferences().edit().remove(KEY_CDN_STATISTIC).apply();
    }

    private static JSONObject cdnStatistics() {
        String stored = getSPValue(KEY_CDN_STATISTIC);
        try {
            return stored == null ? new JSONObject() : new JSONObject(stored);
        } catch (JSONException e) {
            // Stored text that isn't a JSON object counts as empty, so the next save replaces it
            // with only the new entry.
            return new JSONObject();
        }
    }
}
