/*
 * Holds process-wide state for the all-in layer: the application context, the first created
 * Activity while it lives, the properties read from the bundled config asset, and a shared list of
 * activity-result listeners. init must run from the Application. It resets the main Activity and
 * the properties, reloads the asset, sets the test and debug flags in Constant from it, and
 * registers lifecycle callbacks that track the main Activity. Before init, getContext falls back
 * to ContextHolder and property lookups see an empty set.
 */
package com.kwai.opensdk.allin.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.kwai.opensdk.allin.internal.core.ContextHolder;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListener;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.utils.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the all-in layer knows of the game: its context, its main Activity (the first one it
 * starts, while it lives) and its config, read from the asset kwai_game_config.properties
 * (kwai_app_id, publish_app_market, kwai_test_env, ...).
 */
public class GlobalData {
    private static final String TAG = "GlobalData";
    public static final String CONFIG_FILE = "kwai_game_config.properties";

    private static Context sContext;
    private static Activity sMainActivity;
    /**
     * Cleared and refilled by init. getProperties hands out this same instance, so a change made
     * through it is seen by every later lookup.
     */
    private static final Properties sProperties = new Properties();
    /**
     * Copy-on-write, so the list can be iterated while listeners are added from another thread
     * without a ConcurrentModificationException.
     */
    private static final List<ActivityLifeCycleListener> sLifeCycleListeners =
            new CopyOnWriteArrayList<ActivityLifeCycleListener>();

    public static void init(Application application) {
        sContext = application.getApplicationContext();
        sMainActivity = null;
        // Clearing first means a missing or unreadable asset leaves no keys behind from an earlier
        // init.
        sProperties.clear();
        try {
            InputStream in = application.getAssets().open(CONFIG_FILE);
            try {
                sProperties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing asset is not fatal: the flags below then parse null, which
            // Boolean.parseBoolean turns into false.
            Flog.e(TAG, "no " + CONFIG_FILE + ": " + e.getMessage());
        }
        // Only the text "true", in any letter case, turns a flag on; any other value or an absent
        // key gives false.
        Constant.isUserTest = Boolean.parseBoolean(sProperties.getProperty("kwai_test_env"));
        Constant.DEBUG = Boolean.parseBoolean(sProperties.getProperty("kwai_debug"));
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only the first Activity created after init, or the first created after the
                // tracked one is destroyed, becomes the main one; any others created while it
                // lives are ignored.
                if (sMainActivity == null) {
                    sMainActivity = activity;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compares by identity, so destroying another instance of the same Activity class
                // leaves the reference alone. Clearing it here keeps a destroyed Activity from
                // being held.
                if (sMainActivity == activity) {
                    sMainActivity = null;
                }
            }
        });
    }

    /** The app's context; before onAppCreate, the one its providers were given. */
    public static Context getContext() {
        return sContext != null ? sContext : ContextHolder.getInstance().getContext();
    }

    public static Activity getMainActivity() {
        return sMainActivity;
    }

    public static Properties getProperties() {
        return sProperties;
    }

    public static String getPropertieByKey(String key, String defaultValue) {
        return sProperties.getProperty(key, defaultValue);
    }

    public static String getPublishAppMarket() {
        // An unset market gives the empty string rather than null.
        return sProperties.getProperty("publish_app_market", "");
    }

    public static void addActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        sLifeCycleListeners.add(listener);
    }

    public static List<ActivityLifeCycleListener> getActivityLifeCycleListener() {
        return sLifeCycleListeners;
    }
}
