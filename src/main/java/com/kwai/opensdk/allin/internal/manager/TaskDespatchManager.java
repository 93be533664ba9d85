/*
 * Fans lifecycle moments out to a fixed list of three background tasks, each of which overrides
 * only the Task hooks it needs. Every moment goes through dispatch, which logs it and runs the
 * hook on each task in list order on a ThreadUtil worker. A RuntimeException is caught per task,
 * so one failing task does not stop the rest. onAppStart registers the foreground listener and
 * connectivity receiver that drive the 20-second and network moments, then runs the app-start
 * hooks. Login, logout and config-sync moments are fired directly by their callers.
 */
package com.kwai.opensdk.allin.internal.manager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.task.ABConfigManager;
import com.kwai.opensdk.allin.internal.task.CDNDownloadTask;
import com.kwai.opensdk.allin.internal.task.ConfigTask;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;
import com.kwai.opensdk.common.AppForegroundTracker;

import java.util.Arrays;
import java.util.List;

/**
 * The all-in layer's background tasks and the moments they run at: app start, login success, 20
 * s in the foreground, a network connect, logout. Each hook runs off the main thread.
 */
public class TaskDespatchManager {
    private static final String TAG = "TaskDespatchManager";
    /**
     * 20 × 1000 = 20000 milliseconds.
     */
    private static final long FOREGROUND_DELAY_MS = 20 * 1000;

    /**
     * A fixed-size list in a fixed order: the A/B config manager, then the config task, then the
     * CDN download task. Every moment visits them in this order.
     */
    private static final List<Task> tasks = Arrays.asList(ABConfigManager.getInstance(), new ConfigTask(),
            new CDNDownloadTask());
    /**
     * The delay is posted on the main looper, so the foreground timer works whichever thread the
     * tracker calls from.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A background task: it overrides the moments it works at. */
    public static class Task {

        public void onAppStartMainProcess() {
        }

        public void onLoginSuccess() {
        }

        public void onForegroundDelay20SecondMainProcess() {
        }

        public void onNetworkConnectMainProcess() {
        }

        public void onLogout() {
        }
    }

    private interface Hook {
        void run(Task task);
    }

    public static List<Task> getTasks() {
        return tasks;
    }

    /**
     * moment is used only for the log line.
     */
    private static void dispatch(final String moment, final Hook hook) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Flog.d(TAG, moment);
                for (Task task : tasks) {
                    try {
                        hook.run(task);
                    } catch (RuntimeException e) {
                        // Only RuntimeException is caught; an Error thrown by a task ends the loop
                        // for this moment.
                        Flog.logException(e);
                    }
                }
            }
        });
    }

    /**
     * A single shared instance, so removeCallbacks can cancel exactly the post made earlier.
     */
    private static final Runnable foregroundDelay = new Runnable() {
        @Override
        public void run() {
            dispatch("foreground 20s", new Hook() {
                @Override
                public void run(Task task) {
                    task.onForegroundDelay20SecondMainProcess();
                }
            });
        }
    };

    private static final AppForegroundTracker.ForegroundListener foregroundListener =
            new AppForegroundTracker.ForegroundListener() {
                @Override
                public void onForegroundChanged(boolean isForeground, int start, long foregroundDurationInMills,
                        Activity actName) {
                    if (isForeground) {
                        // Going to the background before the 20 s are up removes the pending post,
                        // so a short foreground visit fires nothing.
                        mainHandler.postDelayed(foregroundDelay, FOREGROUND_DELAY_MS);
                    } else {
                        mainHandler.removeCallbacks(foregroundDelay);
                    }
                }
            };

    /**
     * Runs the app-start hooks, and from then on the foreground and network ones.
     */
    public static void onAppStart(Application application) {
        AppForegroundTracker.getInstance().addForegroundListener(foregroundListener);
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On registration the system delivers the last connectivity broadcast as a sticky
                // one. Skipping it keeps app start from also counting as a network connect.
                // Broadcasts that arrive while there is no network are ignored by the second
                // check.
                if (!isInitialStickyBroadcast() && NetworkUtil.hasNetwork(context)) {
                    dispatch("network connect", new Hook() {
                        @Override
                        public void run(Task task) {
                            task.onNetworkConnectMainProcess();
                        }
                    });
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Dispatched last, after both triggers are in place.
        dispatch("app start", new Hook() {
            @Override
            public void run(Task task) {
                task.onAppStartMainProcess();
            }
        });
    }

    public static void onLoginSuccess() {
        dispatch("login success", new Hook() {
            @Override
            public void run(Task task) {
                task.onLoginSuccess();
            }
        });
    }

    public static void onLogout() {
        dispatch("logout", new Hook() {
            @Override
            public void run(Task task) {
                task.onLogout();
            }
        });
    }

    /** The server's option config came: A/B values wait on its switch, so they are fetched now. */
    public static void onConfigSync() {
        dispatch("config sync", new Hook() {
            @Override
            public void run(Task task) {
                // Reuses the 20-second foreground hook, so each task's foreground work also runs
                // as soon as the config arrives, not only after the delay.
                task.onForegroundDelay20SecondMainProcess();
            }
        });
    }
}
