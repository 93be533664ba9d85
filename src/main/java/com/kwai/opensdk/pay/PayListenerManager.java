/*
 * Holds a static list of pay listeners and posts each outcome to the main thread, calling every
 * listener registered when the posted task runs.
 */
package com.kwai.opensdk.pay;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered pay listeners (no duplicates) and the outcome's delivery to them.
 */
public class PayListenerManager {
    /**
     * Copy-on-write, so a delivery loop iterates a snapshot while other threads add or remove.
     */
    private static final List<IPayListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized void addListener(IPayListener listener) {
        // synchronized makes this check-then-add atomic, so concurrent adds cannot duplicate a
        // listener.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(IPayListener listener) {
        listeners.remove(listener);
    }

    public static void notifySuccess(final String outTradeNo) {
        // Returns at once, even on the main thread; listeners run later in registration order.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IPayListener listener : listeners) {
                    listener.onSuccess(outTradeNo);
                }
            }
        });
    }

    public static void notifyFail(final String errorCode, final String errorMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IPayListener listener : listeners) {
                    listener.onFail(errorCode, errorMsg);
                }
            }
        });
    }
}
