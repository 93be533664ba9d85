/*
 * Sends anti-addiction heartbeats from a dedicated HandlerThread, using message 1, whose arg1
 * picks the heartbeat type. While timerState is 1, each non-background heartbeat schedules the
 * next one after heartbeatInterval, which a server reply can change. A foreground change clears
 * pending messages and sends a single foreground or background heartbeat. Every reply is handed to
 * AntiAddictionSystem for dispatch; start registers the foreground listener and begins sending,
 * and stop unregisters it and drops pending messages.
 */
package com.kwai.opensdk.certification.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.kwai.opensdk.certification.CertificationApi;
import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.common.AppForegroundTracker;
import com.kwai.opensdk.common.data.AddictionInfo;
import com.kwai.opensdk.common.globalconfig.GlobalConfig;
import com.kwai.opensdk.common.util.Logger;

public class GamingTimer {
    private static GamingTimer instance = new GamingTimer();
    /**
     * In milliseconds: 20 seconds in the test environment and 5 minutes otherwise. Any positive
     * interval carried by a reply replaces it.
     */
    private long heartbeatInterval = GlobalConfig.isTestEnv() ? 20 * 1000 : 5 * 60 * 1000;
    private HandlerThread timerThread = new HandlerThread("GamingTimer");
    private Handler handler = null;
    private AppForegroundTracker.ForegroundListener foregroundListener;
    private boolean foreground = true;
    /**
     * 1 means running and 0 stopped. It is volatile because start and stop write it from their
     * callers' threads while the timer thread reads it.
     */
    private volatile int timerState = 0;
    private boolean registered = false;

    private GamingTimer() {
        timerThread.start();
        handler = new Handler(timerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        HeartBeatType type = null;
                        // arg1 1 means foreground and 2 background. Any other value, such as the 0
                        // from sendEmptyMessage, leaves the type null, and it is passed on as
                        // null.
                        switch (msg.arg1) {
                            case 1:
                                type = HeartBeatType.FOR_FRONT;
                                break;
                            case 2:
                                type = HeartBeatType.FOR_BACKEND;
                                break;
                            default:
                                break;
                        }
                        sendHeartbeat(type);
                        // 后台心跳只发一次, 前台心跳按间隔继续发送
                        if (msg.arg1 != 2) {
                            // The next beat is scheduled only while running, so stop ends the
                            // chain even if a beat was already in progress. Delayed messages carry
                            // arg1 0, so after start every periodic beat is sent with a null type.
                            if (timerState == 1) {
                                handler.sendEmptyMessageDelayed(1, heartbeatInterval);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        foregroundListener = new AppForegroundTracker.ForegroundListener() {
            @Override
            public void onForegroundChanged(boolean foreground, int start, long foregroundDurationInMills, Activity activity) {
                GamingTimer.this.foreground = foreground;
                // Ignored while stopped. Otherwise pending beats are dropped, so going to the
                // background sends one background beat and ends the periodic chain until a
                // foreground change restarts it.
                if (timerState != 0) {
                    handler.removeMessages(1);
                    if (GamingTimer.this.foreground) {
                        Logger.v("GamingTimer" , " on foreground");
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        Logger.v("GamingTimer" , " on background");
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    }
                }
            }
        };
    }

    private void sendHeartbeat(HeartBeatType type) {
        try {
            Context context = CertificationApi.getContext();
            // Any throwable, including one from the request, is logged here. Rescheduling happens
            // afterwards in handleMessage, so the chain continues.
            AddictionInfo info = CertificationManager.sendHeartBeat(context, AntiAddictionSystem.getInstance().getAppId(), type, AntiAddictionSystem.getInstance().getGameToken());
            if (info != null) {
                if (info.getInterval() > 0) {
                    // For example, a reply interval of 60000 makes the next delay 60 seconds; zero
                    // or a negative value keeps the current delay.
                    heartbeatInterval = info.getInterval();
                }
                AntiAddictionSystem.getInstance().dispatchAddictionInfo(info);
            }
        } catch (Throwable e) {
            Logger.e("GamingTimer","send heartbeat error" + e.getMessage());
        }
    }

    public static GamingTimer getInstance() {
        return instance;
    }

    public void start() {
        Logger.v("GamingTimer" , " on start");
        // The flag keeps repeated start calls from adding the listener twice.
        if (!registered) {
            AppForegroundTracker.getInstance().addForegroundListener(foregroundListener);
            registered = true;
        }
        timerState = 1;
        // Clearing pending messages first means a restart does not leave two chains running.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    public void startImmediately() {
        // 立刻开始心跳计时
        Logger.v("GamingTimer" , " on immediate start");
        timerState = 1;
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    public void stop() {
        Logger.v("GamingTimer" , "on Destroy");
        // Pending beats are removed; a beat already running finishes but does not reschedule,
        // because timerState is now 0.
        if (registered) {
            AppForegroundTracker.getInstance().removeForegroundListener(foregroundListener);
            registered = false;
        }
        timerState = 0;
        handler.removeMessages(1);
    }
}
