package com.kwai.opensdk.allin.internal.log;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * The all-in layer's log.
 */
public class Flog {
    private static final String TAG = "Flog";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Logs the text Base64-encoded, so device ids don't stand plain in the log. */
    public static void encode(String msg) {
        Log.d(TAG, Base64.encodeToString(msg.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, Log.getStackTraceString(throwable));
    }
}
