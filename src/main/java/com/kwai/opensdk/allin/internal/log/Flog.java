package com.kwai.opensdk.allin.internal.log;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.kwai.opensdk.allin.internal.GlobalData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The all-in layer's log: to Android's log, and to the SDK's log file, which a feedback uploads.
 */
public class Flog {
    private static final String TAG = "Flog";
    private static final String LOG_FILE = "allin_sdk.log";
    private static final long MAX_LOG_BYTES = 512 * 1024;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        write("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    /** Logs the text Base64-encoded, so device ids don't stand plain in the log. */
    public static void encode(String msg) {
        d(TAG, Base64.encodeToString(msg.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    public static void logException(Throwable throwable) {
        e(TAG, Log.getStackTraceString(throwable));
    }

    /** The SDK's log file; null before the app's context is known. */
    public static File getLogFile() {
        Context context = GlobalData.getContext();
        return context == null ? null : new File(context.getFilesDir(), LOG_FILE);
    }

    /** The file starts anew once it has grown past its limit. */
    private static synchronized void write(String level, String tag, String msg) {
        File file = getLogFile();
        if (file == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(file, file.length() < MAX_LOG_BYTES)) {
            writer.write(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "log file: " + e.getMessage());
        }
    }
}
