/*
 * A singleton that creates the user, pay and log plug-ins by reflection from fixed class names and
 * holds them, together with the current login status and the game's user, pay and real-name
 * listeners. The getters return null until loadPlugins has run. Any plug-in whose class is absent
 * or fails to build also stays null, so callers must check each one. The login status is volatile,
 * so a change made on one thread is seen on others; the listener fields are plain.
 */
package com.kwai.opensdk.allin.internal.plugins;

import com.kwai.opensdk.allin.client.enums.LoginStatusType;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.listener.AllInRealNameListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPay;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IUser;

/**
 * Loads the plug-ins by class name and keeps the login status and the listeners that the
 * plug-ins' results go to.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    private static final String USER_PLUGIN = "com.kwai.sdk.KwaiUser";
    private static final String PAY_PLUGIN = "com.kwai.sdk.KwaiPay";
    private static final String LOG_PLUGIN = "com.kwai.sdk.allin.log.KLogImpl";

    private static final PluginManager INSTANCE = new PluginManager();

    private IUser user;
    private IPay pay;
    private ILog log;
    /**
     * Starts as not logged in until setLoginStatus changes it.
     */
    private volatile LoginStatusType loginStatus = LoginStatusType.NONE_LOGIN;
    private AllInUserListener userListener;
    private AllInPayListener payListener;
    private AllInRealNameListener realNameListener;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public void loadPlugins() {
        // Each load is independent: if the pay plug-in is missing, the log plug-in still loads.
        user = load(USER_PLUGIN, IUser.class);
        pay = load(PAY_PLUGIN, IPay.class);
        log = load(LOG_PLUGIN, ILog.class);
    }

    private static <T> T load(String className, Class<T> type) {
        try {
            // The class needs a public no-argument constructor. type.cast throws
            // ClassCastException if the class does not implement the interface, and the catch then
            // returns null.
            return type.cast(Class.forName(className).newInstance());
        } catch (Exception | LinkageError e) {
            Flog.e(TAG, "plugin " + className + " not loaded: " + e);
            return null;
        }
    }

    public IUser getUser() {
        return user;
    }

    public IPay getPay() {
        return pay;
    }

    public ILog getLog() {
        return log;
    }

    public LoginStatusType getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatusType loginStatus) {
        this.loginStatus = loginStatus;
    }

    public AllInUserListener getUserListener() {
        return userListener;
    }

    public void setUserListener(AllInUserListener userListener) {
        this.userListener = userListener;
    }

    public AllInPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(AllInPayListener payListener) {
        this.payListener = payListener;
    }

    public AllInRealNameListener getRealNameListener() {
        return realNameListener;
    }

    public void setRealNameListener(AllInRealNameListener realNameListener) {
        this.realNameListener = realNameListener;
    }
}
