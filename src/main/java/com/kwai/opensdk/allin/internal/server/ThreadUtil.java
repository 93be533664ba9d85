package com.kwai.opensdk.allin.internal.server;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    /** Runs the work off the main thread. */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /** Runs the work on the main thread. */
    public static void executeUI(Runnable runnable) {
        UI_HANDLER.post(runnable);
    }
}
