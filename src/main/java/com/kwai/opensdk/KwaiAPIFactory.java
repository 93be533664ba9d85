/*
 * Holds the SDK's process-wide state in static fields, and init must run before anything that
 * calls checkInitialized. init stores the application context and app id, restores the service and
 * game tokens from SdkPreferences, registers the foreground tracker, and sets up certification. It
 * also installs an anti-addiction callback that shows the bind view over the current top activity.
 * Listener lists change only through the synchronized add and remove methods, while the public
 * getters hand out the same list objects. Login, logoff and token callbacks update the cached
 * tokens and the loggedIn flag.
 */
package com.kwai.opensdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.kwai.opensdk.bind.BindHandler;
import com.kwai.opensdk.common.AppForegroundTracker;
import com.kwai.opensdk.common.LocalServerTimeManager;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.globalconfig.GlobalConfigListener;
import com.kwai.opensdk.common.globalconfig.GlobalConfig;
import com.kwai.opensdk.common.util.ILog;
import com.kwai.opensdk.common.util.Logger;
import com.kwai.opensdk.common.util.PackageUtil;
import com.kwai.opensdk.common.util.SdkPreferences;
import com.kwai.opensdk.certification.CertificationApi;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionCallback;
import com.kwai.opensdk.bind.KwaiBindView;
import com.kwai.opensdk.live.LiveHandler;
import com.kwai.opensdk.login.LoginHandler;
import com.kwai.opensdk.login.auth.response.LoginResponse;
import com.kwai.opensdk.pay.IPayListener;
import com.kwai.opensdk.pay.PayListenerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 快手 OpenSDK 的工厂类，用来发起请求
 */
public final class KwaiAPIFactory {
    /**
     * 快手代表channel
     */
    public static final String CHANNEL_NAME = "kwai";
    /**
     * Stays null until init runs; checkInitialized uses this null check to detect that init was
     * skipped.
     */
    private static Context appContext;
    /**
     * Handlers are held weakly, so the getters return null when a handler was never set, was
     * cleared, or has been collected.
     */
    private static WeakReference<LoginHandler> loginHandler;
    private static WeakReference<BindHandler> bindHandler;
    private static WeakReference<LiveHandler> liveHandler;
    /**
     * Defaults to true until init overwrites it with the caller's value.
     */
    private static boolean debugMode = true;
    /**
     * Each list ignores null and duplicate entries. The getClient...ListenerList getters return
     * the list itself, so callers see later additions and removals.
     */
    private static List<ILoginListener> loginListeners = new ArrayList<>(1);
    private static List<IBindListener> bindListeners = new ArrayList<>(1);
    private static List<ILiveListener> liveListeners = new ArrayList<>(1);
    private static List<IWatchLiveListener> watchLiveListeners = new ArrayList<>(1);
    /**
     * Set to 1 when init receives hasChange true, otherwise 0.
     */
    private static int hasChange = 0;
    /**
     * 是否允许游客登录
     */
    private static boolean touristAllowed;
    /**
     * 应用ID
     */
    private static String  appId;
    /**
     * Restored from preferences in init, replaced by saveOpenServiceToken, and set to null by
     * onLogoff.
     */
    private static String  openServiceToken;

    /**
     * Restored from preferences in init and replaced only by onGetGameToken when a token passes
     * its checks; onLogoff sets it to null.
     */
    private static GameToken gameToken;
    /**
     * Set only by onLoginSuccess and onLogoff and not restored in init, so it reads false in each
     * new process until a login succeeds.
     */
    private static boolean   loggedIn;

    /**
     * Private constructor, because every member is static.
     */
    private KwaiAPIFactory() {
    }

    static BindHandler getBindHandler() {
        return (null != bindHandler) ? bindHandler.get() : null;
    }

    /**
     * Adding is synchronized on the class, and a listener that is null or already present is
     * skipped, so one listener is notified at most once.
     */
    synchronized static void addBindListener(IBindListener listener) {
        if ((null != listener) && !bindListeners.contains(listener)) {
            bindListeners.add(listener);
        }
    }

    synchronized static void addLiveListener(ILiveListener listener) {
        if ((null != listener) && !liveListeners.contains(listener)) {
            liveListeners.add(listener);
        }
    }

    synchronized static void addLoginListener(ILoginListener listener) {
        if ((null != listener) && !loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    synchronized static void addWatchLiveListener(IWatchLiveListener listener) {
        if ((null != listener) && !watchLiveListeners.contains(listener)) {
            watchLiveListeners.add(listener);
        }
    }

    /**
     * A null response leaves everything unchanged. Otherwise the token goes both to memory and to
     * preferences together with the open id, so a later init can restore it.
     */
    static void saveOpenServiceToken(LoginResponse response) {
        if (null != response) {
            openServiceToken = response.getOpenServiceToken();
            SdkPreferences.saveOtherToken(appContext, CHANNEL_NAME, response.getOpenServiceToken(), response.getOpenId());
        }
    }
    /**
     * 注册支付回调
     */
    synchronized static void addPayListener(final IPayListener listener) {
        // Storage is handed to PayListenerManager, and the class lock covers only this call.
        PayListenerManager.addListener(listener);
    }

    static LoginHandler getLoginHandler() {
        return (null != loginHandler) ? loginHandler.get() : null;
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    synchronized static void removeBindListener(IBindListener listener) {
        if (null != listener) {
            bindListeners.remove(listener);
        }
    }

    synchronized static void removeLiveListener(ILiveListener listener) {
        if (null != listener) {
            liveListeners.remove(listener);
        }
    }
    synchronized static void removeLoginListener(ILoginListener listener) {
        if (null != listener) {
            loginListeners.remove(listener);
        }
    }

    synchronized static void removeWatchLiveListener(IWatchLiveListener listener) {
        if (null != listener) {
            watchLiveListeners.remove(listener);
        }
    }
    /**
     * 取消注册支付回调
     */
    synchronized static void removePayListener(final IPayListener listener) {
        PayListenerManager.removeListener(listener);
    }

    static LiveHandler getLiveHandler() {
        return (null != liveHandler) ? liveHandler.get() : null;
    }

    /**
     * 创建一个kwaiApi的实例对象
     */
    public static IKwaiAPI createKwaiAPI() {
        // Throws IllegalStateException before init. Each call returns a new instance built on the
        // shared application context.
        checkInitialized();
        return new KwaiAPIImpl(appContext);
    }

    /**
     * 快手是否已安装在当前设备上
     */
    static boolean isKwaiAppInstalled() {
        checkInitialized();
        return PackageUtil.isKwaiInstalled(appContext);
    }

    /**
     * 登录成功后更新状态并上报
     */
    static void onLoginSuccess() {
        // The flag is set even when no game token is cached, but certification only receives a
        // token when one exists.
        loggedIn = true;
        Logger.log(CHANNEL_NAME, "onLoginSuccessAndReport" + getGameToken());
        if (getGameToken() != null) {
            CertificationApi.setGameToken(appId, getGameToken());
        }
    }

    /**
     * 注销登录
     */
    static void onLogoff() {
        // The certification is cleared using the game id, which is read before gameToken is set to
        // null below.
        if (gameToken != null) {
            CertificationApi.clearCertification(gameToken.getGameId());
        }
        loggedIn = false;
        openServiceToken = null;
        gameToken = null;
        // Also wipes the persisted tokens, so the next init restores nothing.
        SdkPreferences.clearOpenSdkPrefs(appContext, CHANNEL_NAME);
    }

    private static void checkInitialized() {
        // The application context is the marker for a completed init.
        if (null == appContext) {
            throw new IllegalStateException("Kwai API must be initialized first when launching the app.");
        }
    }


    public static String getAppId() {
        return appId;
    }

    public static List<IBindListener> getClientBindListenerList() {
        return bindListeners;
    }

    public static List<ILiveListener> getClientLiveListenerList() {
        return liveListeners;
    }

    public static List<ILoginListener> getClientLoginListenerList() {
        return loginListeners;
    }

    public static List<IWatchLiveListener> getClientWatchListenerList() {
        return watchLiveListeners;
    }
    public static Context getContext() {
        return appContext;
    }

    public static GameToken getGameToken() {
        return gameToken;
    }

    public static int getHasChange() {
        return hasChange;
    }

    /**
     * 获取当前快手App支持的API level
     */
    public static int getKwaiAppSupportAPILevel() {
        checkInitialized();
        // Result depends on the installed Kwai app as read through the application context.
        return PackageUtil.getKwaiApiLevel(appContext);
    }

    public static String getOpenServiceToken() {
        return openServiceToken;
    }

    public static String getVersion() {
        // The same string is passed to CertificationApi.init during init.
        return "1.3.25";
    }

    public static boolean iSDebug() {
        return debugMode;
    }

    /**
     * <p>
     * 初始化api上下文,该方法内将进行：
     * <p>
     * 1.防沉迷SDK初始化
     * <p>2.注册{@link AppForegroundTracker}，监听进程活跃状态，在需要拉防沉迷界面的时候使用
     *
     * @param application {@link Application}
     * @param appId appId，不能为null
     * @param touristAllowed true，如果允许游客登录，false：不允许
     * @param debugMode true：运行在debug模式，false：运行在release模式
     * @param listener 拉取远程配置的监听器
     */
    public static void init(Application application, String appId, boolean touristAllowed, boolean debugMode, GlobalConfigListener listener) {
        // Same as the full overload with hasChange false and no log.
        init(application, appId, touristAllowed, debugMode, false, null, listener);
    }

    /**
     * Same as the full overload without a custom log.
     */
    public static void init(Application application, String appId, boolean touristAllowed, boolean debugMode, boolean hasChange, GlobalConfigListener listener) {
        init(application, appId, touristAllowed, debugMode, hasChange, null, listener);
    }

    /**
     * <p>初始化api上下文,该方法内将进行：
     * <p>1.防沉迷SDK初始化
     * <p>2.注册{@link AppForegroundTracker}，监听进程活跃状态，在需要拉防沉迷界面的时候使用
     *
     * @param application {@link Application}
     * @param appId appid，不能为null
     * @param touristAllowed true，如果允许游客登录，,false：不允许
     * @param debugMode   true，日志开启,,false：关闭
     * @param hasChange true->需要换量,false->不需要换量
     * @param listener 拉取远程配置的监听器
     * @param log 日志输出接口
     */
    public static void init(Application application, String appId, boolean touristAllowed, boolean debugMode, boolean hasChange, ILog log, GlobalConfigListener listener) {
        // The logger is set first, so logging in the steps below goes through the supplied log.
        Logger.setLogger(log);
        KwaiAPIFactory.debugMode = debugMode;
        KwaiAPIFactory.touristAllowed = touristAllowed;
        // The context must be assigned before the preference reads on the next lines, because they
        // use it.
        appContext = application.getApplicationContext();
        KwaiAPIFactory.appId = appId;
        openServiceToken = SdkPreferences.getOtherToken(appContext, CHANNEL_NAME);
        gameToken = SdkPreferences.getGameToken(appContext, CHANNEL_NAME);
        // The boolean is stored as 1 or 0 for getHasChange; for example, true gives 1.
        KwaiAPIFactory.hasChange = hasChange ? 1 : 0;
        // The tracker registered here is what getTopActivity queries inside the anti-addiction
        // callback below.
        application.registerActivityLifecycleCallbacks(AppForegroundTracker.getInstance());
        LocalServerTimeManager.getInstance().init(application);
        CertificationApi.init(application, CHANNEL_NAME, getVersion());
        GlobalConfig.setListener(listener);

        CertificationApi.setAntiAddictCallback(new AntiAddictionCallback() {
            @Override
            public void onAntiAddictStatus(boolean isAdult) {
                // The bind view is shown only when a top activity exists and is not finishing;
                // otherwise this status update has no visible effect.
                Activity top = AppForegroundTracker.getInstance().getTopActivity();
                if (top != null && !top.isFinishing()) {
                    KwaiBindView.show(top, null, isAdult);
                }
            }
        });
    }

    public static boolean isLogin() {
        return loggedIn;
    }

    /**
     * 是否允许使用游客登录
     */
    public static boolean isTouristAllow() {
        return touristAllowed;
    }

    public static boolean isTouristLogin() {
        // Returns false when no token is cached; otherwise true for a tourist or standalone token.
        return ((null != gameToken) && (gameToken.isTourist() || gameToken.isStandAlone()));
    }

    public static void onGetGameToken(GameToken token) {
        // The token is accepted only when it is non-null and both its token string and game id are
        // non-empty; otherwise the previous token stays.
        if (null != token && !TextUtils.isEmpty(token.getGameToken()) && !TextUtils.isEmpty(token.getGameId())) {
            gameToken = token;
            // The token is stamped with the scopes in effect at the time it is received, including
            // any extras from the global config.
            gameToken.setScope(AuthScopes.getAllScopes());
            SdkPreferences.saveGameToken(appContext, token, CHANNEL_NAME);
        }
    }

    public static void setBindHandler(BindHandler handler) {
        // Passing null clears the referent but keeps the WeakReference object, so getBindHandler
        // then returns null.
        if (null == handler) {
            if (null != bindHandler) {
                bindHandler.clear();
            }
        } else {
            bindHandler = new WeakReference<>(handler);
        }
    }

    public static void setLiveHandler(LiveHandler handler) {
        // Passing null clears the referent but keeps the WeakReference object, so getLiveHandler
        // then returns null.
        if (null == handler) {
            if (null != liveHandler) {
                liveHandler.clear();
            }
        } else {
            liveHandler = new WeakReference<>(handler);
        }
    }

    public static void setLoginHandler(LoginHandler handler) {
        // Passing null clears the referent but keeps the WeakReference object, so getLoginHandler
        // then returns null.
        if (null == handler) {
            if (null != loginHandler) {
                loginHandler.clear();
            }
        } else {
            loginHandler = new WeakReference<>(handler);
        }
    }

    /**
     * 验证快手在当前设备上是否可用
     */
    public static boolean validateApp() {
        // Throws IllegalStateException when init has not run.
        checkInitialized();
        return PackageUtil.isKwaiAvailable(appContext);
    }


}
