/*
 * Persists SDK state in SharedPreferences files chosen by name. The shared all_in_sdk file holds
 * the device id, a per-app appId_open_sdk file holds tokens, and a per-app appId_open_sdk_store
 * file holds the certification flag and per-user adult and real-name flags. A single
 * open_sdk_store_common file holds the server time. Each saver writes and calls commit
 * synchronously, and each getter reads the same file and key, so the two must stay in step.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.kwai.opensdk.common.data.GameToken;

public final class SdkPreferences {

    public static String getDeviceId(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only the owning app can read the file.
        SharedPreferences sp = context.getSharedPreferences("all_in_sdk", 0);
        String deviceId = sp.getString("DeviceId", null);
        return deviceId;
    }

    public static void saveGameToken(Context context, GameToken gameToken, String appId) {
        if (context == null || gameToken == null) {
            return;
        }
        // With appId "123" the file is "123_open_sdk". A null appId still concatenates, giving
        // "null_open_sdk".
        SharedPreferences sp = context.getSharedPreferences(appId + "_" + "open_sdk", 0);
        Editor editor = sp.edit();
        // The token is stored as the JSON text from toJSON, and getGameToken rebuilds it with the
        // GameToken(String) constructor.
        editor.putString("gameToken", gameToken.toJSON());
        // commit writes to disk before returning, so the value is durable once this method
        // returns, but the calling thread is blocked meanwhile.
        editor.commit();
    }

    public static void clearOpenSdkPrefs(Context context, String appId) {
        SharedPreferences sp = context.getSharedPreferences(appId + "_" + "open_sdk", 0);
        Editor editor = sp.edit();
        // Clears every key in the token file only. The flags in the appId_open_sdk_store file are
        // left in place.
        editor.clear();
        editor.commit();
    }

    public static void saveRefreshToken(Context context, String refreshToken, String appId) {
        // An empty refresh token is ignored rather than stored, so any previously saved one is
        // kept.
        if (context == null || TextUtils.isEmpty(refreshToken)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(appId + "_" + "open_sdk", 0);
        Editor editor = sp.edit();
        editor.putString("refreshToken", refreshToken);
        editor.commit();
    }

    public static void saveOtherToken(Context context, String appId, String otherToken, String otherS) {
        SharedPreferences sp = context.getSharedPreferences(appId + "_" + "open_sdk", 0);
        Editor editor = sp.edit();
        // In SharedPreferences, putString with a null value removes the key, so passing null here
        // erases that entry.
        editor.putString("other_token", otherToken);
        editor.putString("other_s", otherS);
        editor.commit();
    }

    public static void saveCertificationCanClose(Context context, String appId, boolean canClose) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(appId + "_" + "open_sdk_store", 0);
        Editor editor = sp.edit();
        editor.putBoolean("certificationCanClose", canClose);
        editor.commit();
    }

    public static void saveAdultFlag(Context context, String openId, boolean isAdult, String appId) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(appId + "_" + "open_sdk_store", 0);
        Editor editor = sp.edit();
        // The key carries openId as a suffix, so each user has a separate flag. For example,
        // openId "abc" writes the key "isAdultsabc".
        editor.putBoolean("isAdults" + openId, isAdult);
        editor.commit();
    }

    public static String getServerTime(Context context) {
        if (context == null) {
            // A null context returns the same empty string as a value that was never saved.
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("open_sdk_store_common", 0);
        // The key is spelled "servert_time", and saveServerTime must use exactly this spelling.
        return sp.getString("servert_time", "");
    }

    public static String getOtherToken(Context context, String appId) {
        SharedPreferences sp = context.getSharedPreferences(appId + "_" + "open_sdk", 0);
        String otherToken = sp.getString("other_token", null);
        return otherToken;
    }

    public static void saveRealNameRegistered(Context context, String openId, String appId) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(appId + "_" + "open_sdk_store", 0);
        Editor editor = sp.edit();
        // This always stores true, keyed per openId in the same way as the adult flag.
        editor.putBoolean("realNameRegister" + openId, true);
        editor.commit();
    }

    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences sp = context.getSharedPreferences("all_in_sdk", 0);
        Editor editor = sp.edit();
        editor.putString("DeviceId", deviceId);
        editor.commit();
    }

    public static boolean isAdult(Context context, String openId, String appId) {
        // Returns false both for a null context and for a user with no stored flag. hasAdultFlag
        // is the method that tells those two cases apart.
        return context == null ? false : context.getSharedPreferences(appId + "_" + "open_sdk_store", 0).getBoolean("isAdults" + openId, false);
    }

    public static GameToken getGameToken(Context context, String appId) {
        if (context == null)
            return null;

        SharedPreferences sp = context.getSharedPreferences(appId + "_" + "open_sdk", 0);
        String gameToken = sp.getString("gameToken", null);
        // A stored empty string is treated as if there were no token.
        if (!TextUtils.isEmpty(gameToken)) {
            return new GameToken(gameToken);
        }

        return null;
    }

    public static boolean hasAdultFlag(Context context, String openId, String appId) {
        if (context == null)
            return false;
        // contains separates a flag that was never saved from one that was saved as false.
        return context.getSharedPreferences(appId + "_" + "open_sdk_store", 0).contains("isAdults" + openId);
    }

    public static String getRefreshToken(Context context, String appId) {
        if (context == null)
            return null;

        SharedPreferences sp = context.getSharedPreferences(appId + "_" + "open_sdk", 0);
        String refreshToken = sp.getString("refreshToken", null);
        // An empty stored token is returned as null, matching the case where the key is absent.
        if (!TextUtils.isEmpty(refreshToken)) {
            return refreshToken;
        }

        return null;
    }

    public static void saveServerTime(Context context, String serverTime) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences("open_sdk_store_common", 0);
        Editor editor = sp.edit();
        editor.putString("servert_time", serverTime);
        editor.commit();
    }

    public static boolean isCertificationCanClose(Context context, String appId) {
        return context == null ? false : context.getSharedPreferences(appId + "_" + "open_sdk_store", 0).getBoolean("certificationCanClose", false);
    }
}
