/*
 * Dispatches Runnables either to the main thread through a shared main-looper Handler, or to a
 * cached thread pool owned by the single static instance. The pool is created lazily on first
 * background use.
 */
package com.kwai.opensdk.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    public static final ThreadUtil instance = new ThreadUtil();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    /**
     * synchronized ensures that concurrent first calls create only one pool.
     */
    private synchronized ExecutorService getExecutor() {
        if (this.executor == null) {
            try {
                this.executor = Executors.newCachedThreadPool();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return executor;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously at once, before this method returns,
        // instead of being queued behind pending messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            if (mainHandler.getLooper() == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(runnable);
        }
    }

    public static void runInBackground(Runnable runnable) {
        ExecutorService executorService = instance.getExecutor();
        if (executorService != null) {
            executorService.execute(runnable);
        } else {
            // If no pool could be created, each runnable gets its own new thread instead.
            new Thread(runnable).start();
        }
    }
}
