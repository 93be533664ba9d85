package com.kwai.opensdk.allin.internal.core;

import android.content.Context;

/**
 * The app's context from the earliest moment: providers get it before the app's onCreate.
 */
public class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();
    private Context context;

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
