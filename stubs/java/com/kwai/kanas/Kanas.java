/*
 * Stand-in for the maker's analytics library (Kanas): the config is kept and each event is
 * written to the log (tag "Kanas"); nothing is sent anywhere.
 */
package com.kwai.kanas;

import android.app.Application;
import android.util.Log;

import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.Task;

public final class Kanas {
    private static final String TAG = "Kanas";
    private static final Kanas INSTANCE = new Kanas();

    private KanasConfig config;

    private Kanas() {
    }

    public static Kanas get() {
        return INSTANCE;
    }

    public synchronized void startWithConfig(Application application, KanasConfig config) {
        this.config = config;
        record("start " + config);
    }

    /** The config Kanas started with; null before. */
    public synchronized KanasConfig getConfig() {
        return config;
    }

    public synchronized void disableAutoPageView() {
        record("autoPageView off");
    }

    public void addCustomStatEvent(String key, String value) {
        record("custom " + key + "=" + value);
    }

    public void setCurrentPage(Page page) {
        record("page " + page);
    }

    public void addTaskEvent(Task task) {
        record("task " + task);
    }

    public void addElementShowEvent(Element element) {
        record("element " + element);
    }

    public void addAppLaunchEvent(ClientStat.LaunchEvent event) {
        record("launch detail=" + event.detail + " mode=" + event.mode + " source=" + event.source);
    }

    public void addExceptionEvent(String message, int type) {
        record("exception type=" + type + " " + message);
    }

    private static void record(String event) {
        Log.i(TAG, event);
    }
}
