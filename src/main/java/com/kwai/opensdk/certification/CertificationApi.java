/*
 * Static entry point holding the SDK's certification state. init stores the context, channel and
 * SDK version that CertificationManager later reads when it builds request headers. callbacks
 * collects listeners for certification outcomes, and resultCache keeps the last successful result
 * per game id. Anti-addiction calls go to the AntiAddictionSystem singleton, so session start
 * (setGameToken), stop (clearCertification) and sync all act on that one shared instance.
 */
package com.kwai.opensdk.certification;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.opensdk.certification.antiaddiction.AntiAddictionCallback;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionSystem;
import com.kwai.opensdk.certification.antiaddiction.GameAntiAddictListener;
import com.kwai.opensdk.common.data.AddictionInfo;
import com.kwai.opensdk.common.data.GameToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CertificationApi {
    /**
     * Copy-on-write list, so code iterating the list from getCallbacks can keep going while
     * callbacks add or remove themselves during dispatch.
     */
    private static CopyOnWriteArrayList<CertificationCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Plain HashMap keyed by game id; cacheResult writes entries and clearCertification removes
     * them one id at a time.
     */
    private static Map<String, CertificationResult> resultCache = new HashMap<>();
    private static Context appContext;

    public static String channel = "";
    public static String sdkVersion = "";

    /**
     * Returns the live list, not a copy, so changes made through it alter the registered
     * callbacks.
     */
    public static List<CertificationCallback> getCallbacks() {
        return callbacks;
    }

    public static void setAntiAddictListener(GameAntiAddictListener listener) {
        AntiAddictionSystem.getInstance().setListener(listener);
    }

    public static void setAntiAddictCallback(AntiAddictionCallback callback) {
        AntiAddictionSystem.getInstance().setBindListener(callback);
    }

    public static void init(Context context, String channel, String sdkVersion) {
        CertificationApi.appContext = context;
        CertificationApi.channel = channel;
        CertificationApi.sdkVersion = sdkVersion;
    }

    public static void setTakeOver(boolean takeOver) {
        AntiAddictionSystem.getInstance().setLocalMode(takeOver);
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Synchronized so the contains check and the add act as one step; a null callback or one
     * already present is ignored.
     */
    public static synchronized void addCallback(CertificationCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static synchronized void removeCallback(CertificationCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    public static void updateAddictionInfo(AddictionInfo addictionInfo) {
        AntiAddictionSystem.getInstance().dispatchAddictionInfo(addictionInfo);
    }

    /**
     * The session is stopped even when gameId is empty and nothing is removed from the cache.
     */
    public static void clearCertification(String gameId) {
        if (!TextUtils.isEmpty(gameId)) {
            resultCache.remove(gameId);
        }
        AntiAddictionSystem.getInstance().stopSession();
    }

    public static void cacheResult(String gameId, CertificationResult result) {
        if (!TextUtils.isEmpty(gameId) && result != null) {
            resultCache.put(gameId, result);
        }
    }

    public static void setGameToken(String appId, GameToken gameToken) {
        AntiAddictionSystem.getInstance().startSession(appId, gameToken);
    }

    /**
     * Enabling maps to not suppressed; for example, setAntiAddictEnabled(false) calls
     * setSuppressed(true).
     */
    public static void setAntiAddictEnabled(boolean enable) {
        AntiAddictionSystem.getInstance().setSuppressed(!enable);
    }

    public static void syncNow() {
        AntiAddictionSystem.getInstance().syncNow();
    }
}
