/*
 * Stand-in for the maker's middleware library: the logger that its parts share, which hands
 * each event on to Kanas.
 */
package com.kwai.middleware;

import android.util.Log;

import com.google.gson.JsonObject;
import com.kwai.kanas.Kanas;

import java.util.Map;

public final class KwaiLoggerWrapper {
    private static final KwaiLoggerWrapper INSTANCE = new KwaiLoggerWrapper();

    private KwaiLoggerWrapper() {
    }

    public static KwaiLoggerWrapper get() {
        return INSTANCE;
    }

    public void addCustomStatEvent(String key, JsonObject value) {
        Kanas.get().addCustomStatEvent(key, String.valueOf(value));
    }

    public void addCustomStatEvent(String key, Map<String, String> value) {
        Kanas.get().addCustomStatEvent(key, String.valueOf(value));
    }

    public void addCustomStatEvent(String key, String value) {
        Kanas.get().addCustomStatEvent(key, value);
    }

    public void addExceptionEvent(String message, int type) {
        Kanas.get().addExceptionEvent(message, type);
    }

    public void addExceptionEvent(Throwable throwable) {
        Kanas.get().addExceptionEvent(Log.getStackTraceString(throwable), 1);
    }
}
