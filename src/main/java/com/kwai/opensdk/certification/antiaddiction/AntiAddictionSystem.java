/*
 * A singleton that holds the game session's app id, token and listeners and turns AddictionInfo
 * updates into UI. dispatchAddictionInfo, which GamingTimer calls from its own thread, posts to
 * the main thread. There it tells the game listener, then, unless suppressed, closes the top
 * activity's container for normal info or shows or refreshes an AddictionTipView. startSession,
 * stopSession and syncNow drive GamingTimer unless local mode is set; in local mode, syncNow asks
 * the game listener to sync instead.
 */
package com.kwai.opensdk.certification.antiaddiction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.common.AppForegroundTracker;
import com.kwai.opensdk.common.data.AddictionInfo;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.Logger;

public class AntiAddictionSystem {
    private static AntiAddictionSystem instance = new AntiAddictionSystem();
    /**
     * Updates can arrive on the heartbeat thread, so the listener calls and all view work go
     * through the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    //游戏端提供的反沉迷接口
    private GameAntiAddictListener listener;
    //游戏端绑定账号的监听回调
    private AntiAddictionCallback bindListener;
    //游戏端sdk 的登录凭证
    private GameToken gameToken;
    private String appId;
    //是否禁止在前台显示弹窗
    private boolean suppressed = false;
    /**
     * In local mode this class never starts or stops the timer.
     */
    private boolean localMode = false;


    private AntiAddictionSystem() {

    }

    public static AntiAddictionSystem getInstance() {
        return instance;
    }

    public void setListener(GameAntiAddictListener listener) {
        this.listener = listener;
    }

    public void setBindListener(AntiAddictionCallback bindListener) {
        this.bindListener = bindListener;
    }

    public void dispatchAddictionInfo(final AddictionInfo info) {
        if (info != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener hears every update, even while popups are suppressed.
                    if (listener != null) {
                        listener.onAddictInfoUpdate(info);
                    }
                    if (suppressed) {
                        return;
                    }
                    Activity activity = AppForegroundTracker.getInstance().getTopActivity();
                    if (activity != null) {
                        // Normal info closes a container only in the current top activity;
                        // containers in other activities stay open.
                        if (info.isNormal()) {
                            AddictionViewContainer container = AddictionViewContainer.getContainer(activity);
                            if (container != null) {
                                container.closeAll();
                            }
                        } else {
                            // No tip appears while the game reports it is being played; with no
                            // listener set, the tip always shows.
                            if (listener == null || !listener.isGaming()) {
                                Intent intent = new Intent();
                                intent.putExtra("extra_tip_info", info.getMessage());
                                intent.putExtra("extra_status", info.getStatus());
                                intent.putExtra("extra_can_close", info.isCanClose());
                                intent.putExtra("extra_anonymous", info.isAnonymous());
                                AddictionViewContainer container = AddictionViewContainer.getContainer(activity);
                                if (container == null || container.getTopView() == null) {
                                    //如果当前页面存在反沉迷弹窗则刷新，否则创建一个
                                    AddictionTipView tipView = new AddictionTipView(activity, intent);
                                    container = AddictionViewContainer.create(activity);
                                    container.push(tipView);
                                    Logger.v("AntiAddictionSystem", " add Frame ");
                                } else {
                                    // The top view may be any AddictionView; an AddictionTipView
                                    // reparses the extras and rebinds its text and buttons.
                                    container.getTopView().onNewIntent(intent);
                                    Logger.v("AntiAddictionSystem", " onNewIntent ");
                                }
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Stores the credentials that GamingTimer reads for each heartbeat; they are set before start
     * so the first heartbeat can use them.
     */
    public void startSession(String appId, GameToken gameToken) {
        this.appId = appId;
        this.gameToken = gameToken;
        if (!localMode) {
            GamingTimer.getInstance().start();
        }
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public void stopSession() {
        if (!localMode) {
            GamingTimer.getInstance().stop();
        }
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public void syncNow() {
        if (!localMode) {
            // Sends a heartbeat now and restarts the periodic chain, without registering the
            // foreground listener that start adds.
            GamingTimer.getInstance().startImmediately();
        } else {
            if (listener != null) {
                listener.syncAntiAddict();
            }
        }
    }

    public GameToken getGameToken() {
        return gameToken;
    }

    public String getAppId() {
        return appId;
    }

    public GameAntiAddictListener getListener() {
        return listener;
    }

    public AntiAddictionCallback getBindListener() {
        return bindListener;
    }
}
