/*
 * Counts activities between onActivityStarted and onActivityStopped to tell when the whole app
 * enters or leaves the foreground, and notifies registered listeners of each change. The instance
 * has to be registered as the Application's lifecycle callbacks. The started and stopped callbacks
 * drive enterForeground and exitForeground. The created and destroyed callbacks keep the list of
 * live activities that getTopActivity searches.
 */
package com.kwai.opensdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kwai.opensdk.common.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 追踪应用程序的前后台切换状态。
 */
@SuppressWarnings("unused")
public final class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static AppForegroundTracker instance;

    /**
     * Number of activities started and not yet stopped; 0 means the app is in the background.
     */
    private int activityDepth = 0;
    private long foregroundStartTime;
    /**
     * Set true on the first foreground entry and never reset in this class, so it marks that the
     * app has been in the foreground at least once.
     */
    private boolean foreground = false;
    /**
     * Set by onActivityCreated when an activity is rebuilt from saved state, and cleared on the
     * next foreground entry.
     */
    private boolean restored = false;

    /**
     * Copy-on-write lists, so the for-each loops below iterate a fixed snapshot even if a listener
     * adds or removes itself during a callback.
     */
    private CopyOnWriteArrayList<ForegroundListener> foregroundListeners
            = new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<ActivityCreatedListener> activityCreatedListeners
            = new CopyOnWriteArrayList<>();

    public static AppForegroundTracker getInstance() {
        if (instance == null) {
            synchronized (AppForegroundTracker.class) {
                if (instance == null) {
                    instance = new AppForegroundTracker();
                }
            }
        }
        return instance;
    }

    /**
     * A start mode is chosen only when the count goes from 0 to 1. It is 1 for a first entry and 3
     * for a first entry after an activity was restored from saved state. It is 2 for every later
     * entry, because foreground stays true once set. Example: a cold launch gives 1, and leaving
     * and then returning gives 2.
     */
    private void enterForeground(Activity activity) {
        int start = 0;
        int oldDepth = activityDepth++;
        if (oldDepth == 0) {
            if (!foreground && restored) {
                start = 3;
            } else {
                start = 1;
            }
            if (foreground) {
                start = 2;
            }
            foreground = true;
            restored = false;
            foregroundStartTime = System.currentTimeMillis();
            Logger.i("AppForegroundStatusTracker ", "app is foreground."+" start mode="+start);
            for (ForegroundListener listener : foregroundListeners) {
                listener.onForegroundChanged(true, start, 0, activity);
            }
        }
        Logger.i("AppForegroundStatusTracker ", "app is foreground.");
    }

    private void exitForeground() {
        // The guard keeps the count from going negative when a stop arrives without a matching
        // start. The background notification below still fires in that case.
        if (activityDepth > 0) {
            activityDepth--;
        }
        if (activityDepth == 0) {
            // Example: a foreground entry at 10000 ms and a count reaching 0 at 25000 ms reports
            // 15000 ms.
            long foregroundDurationInMills = System.currentTimeMillis() - foregroundStartTime;
            Logger.i("AppForegroundStatusTracker ", "app is background." + " foregroundDurationInMills=" + foregroundDurationInMills);
            for (ForegroundListener listener : foregroundListeners) {
                listener.onForegroundChanged(false, 0, foregroundDurationInMills, null);
            }
        }
    }

    public void addActivityCreatedListener(final ActivityCreatedListener listener) {
        // The contains check, which uses equals, keeps a listener from being registered twice and
        // so from being called twice per change.
        if (!activityCreatedListeners.contains(listener)) {
            activityCreatedListeners.add(listener);
        }
    }

    public void addForegroundListener(final ForegroundListener listener) {
        if (!foregroundListeners.contains(listener)) {
            foregroundListeners.add(listener);
        }
    }

    public void removeActivityCreatedListener(final ActivityCreatedListener listener) {
        if (activityCreatedListeners.contains(listener)) {
            activityCreatedListeners.remove(listener);
        }
    }

    public void removeForegroundListener(final ForegroundListener listener) {
        if (foregroundListeners.contains(listener)) {
            foregroundListeners.remove(listener);
        }
    }

    private AppForegroundTracker() {

    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        Logger.i("AppForegroundStatusTracker ", "onActivityCreated activity=" + activity.getClass().getSimpleName());
        // A non-null saved state means the activity is being recreated. The next foreground entry
        // then reports start mode 3, if the app has not been in the foreground before.
        if (savedInstanceState != null) {
            restored = true;
        }
        activities.add(activity);
        for (ActivityCreatedListener listener : activityCreatedListeners) {
            listener.onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityDestroyed(final Activity activity) {
        Logger.i("AppForegroundStatusTracker ", "onActivityDestroyed activity=" + activity.getClass().getSimpleName());
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        Logger.i("AppForegroundStatusTracker ", "onActivityPaused activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        Logger.i("AppForegroundStatusTracker ", "onActivityResumed activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(final Activity activity,
                                            final Bundle savedInstanceState) {
        Logger.i("AppForegroundStatusTracker ", "onActivitySaveInstanceState activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        enterForeground(activity);
        Logger.i("AppForegroundStatusTracker ", "onActivityStarted activity=" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        exitForeground();
        Logger.i("AppForegroundStatusTracker ", "onActivityStopped activity=" + activity.getClass().getSimpleName());
    }

    /**
     * Activities in creation order, so the last entry is the newest; each is removed again in
     * onActivityDestroyed.
     */
    private List<Activity> activities = new ArrayList<>();

    /**
     * Walks from the newest activity back to the oldest and returns the first one that is non-null
     * and not finishing. It returns null if the list is empty or every entry is finishing.
     * Example: [A, B finishing] returns A.
     */
    public Activity getTopActivity() {
        Logger.d("ACTIVITY_get", "size:" + activities.size());
        if (activities != null && activities.size() > 0) {
            Logger.d("ACTIVITY_get", "name:" + activities.get(activities.size() - 1));
            Activity topActivity = null;
            for (int i = activities.size() - 1; i >= 0; i--) {
                topActivity = activities.get(i);
                Logger.d("ACTIVITY_get", topActivity + " " + (topActivity == null ? " null" : " isFinish>" + topActivity.isFinishing()));
                if (topActivity != null && !topActivity.isFinishing()) {
                    break;
                }
            }
            if (topActivity == null || topActivity.isFinishing()) {
                return null;
            } else {
                return topActivity;
            }
        }
        return null;
    }

    /**
     * The start argument carries the mode chosen in enterForeground (1, 2 or 3) on a foreground
     * change, and is 0 on a background change.
     */
    public interface ForegroundListener {

        /**
         * 当应用程序前后台状态切换时被调用。
         *
         * @param isForeground 是否在前台。
         * @param foregroundDurationInMills 前一次在应用程序在前台的时长。
         * @param activity 切到前台时启动的activity，切到后台时为null
         */
        void onForegroundChanged(boolean isForeground, int start,
                                 long foregroundDurationInMills, Activity activity);
    }
}
