package com.kwai.opensdk.allin.internal.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;

import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class AllInSdkUtil {
    private static final String TAG = "AllInSdkUtil";

    /**
     * The device's address as the all-in server sees it; "" when it can't be asked. Blocks: call
     * it off the main thread.
     */
    public static String getIpFromNet() {
        try (Response response = OkHttpManager.getOkHttpClient(null)
                .newCall(OkHttpManager.getDefaultRequestBuild().get().url(Constant.getIpUrl()).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                return new JSONObject(response.body().string()).optString("ip");
            }
        } catch (Exception e) {
            Flog.e(TAG, "getIpFromNet " + e.getMessage());
        }
        return "";
    }

    /**
     * Puts the value, a Bundle as a JSON object of its values' text; a key or value that JSON
     * refuses is left out.
     */
    public static void putJson(JSONObject json, String key, Object value) {
        try {
            if (value instanceof Bundle) {
                Bundle bundle = (Bundle) value;
                JSONObject object = new JSONObject();
                for (String bundleKey : bundle.keySet()) {
                    object.put(bundleKey, String.valueOf(bundle.get(bundleKey)));
                }
                json.put(key, object);
            } else {
                json.put(key, value instanceof Enum ? value.toString() : value);
            }
        } catch (JSONException e) {
            Flog.e(TAG, "putJson " + key + ": " + e.getMessage());
        }
    }

    /**
     * The asset's "key=value" lines, blank lines and "#" comments skipped; null when the app has
     * no such asset.
     */
    public static Map<String, String> getAssetConfigLines(Context context, String fileName) {
        Map<String, String> lines = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int equals = line.indexOf('=');
                if (!line.trim().startsWith("#") && equals > 0) {
                    lines.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                }
            }
        } catch (IOException e) {
            return null;
        }
        return lines;
    }

    /** The file a picked item's Uri stands for: a file Uri's path, or a media item's data column. */
    public static String parseFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** True in the app's own process, the one named after its package. */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == Process.myPid()) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return context.getPackageName().equals(context.getApplicationInfo().processName);
    }
}
