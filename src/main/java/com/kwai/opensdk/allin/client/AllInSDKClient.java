/*
 * onAppCreate has to run first: it sets up GlobalData and loads the plug-ins. After that the game
 * calls init, then login, logoff, queries and pay. Each of these stores the game's listener in
 * PluginManager before handing the request to the user or pay plug-in. The user listener is
 * wrapped, so sAccount and the login status in PluginManager change before the game hears a
 * result, and getGameId and getGameToken read that account. Most Activity and Application hooks
 * only log; permission results go to every lifecycle listener that GlobalData holds.
 */
package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.kwai.opensdk.allin.client.enums.LoginStatusType;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.listener.AllInRealNameListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.activity.AllInImeiPermissionRequestActivity;
import com.kwai.opensdk.allin.internal.activity.AllInWebUtil;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListener;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.manager.AllInUpdateManager;
import com.kwai.opensdk.allin.internal.manager.SensitiveWordChecker;
import com.kwai.opensdk.allin.internal.manager.TaskDespatchManager;
import com.kwai.opensdk.allin.internal.monitor.CostReporter;
import com.kwai.opensdk.allin.internal.plugins.PluginManager;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.task.AzerothInitializer;
import com.kwai.opensdk.allin.internal.task.ConfigTask;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * The all-in layer's entry: the game (through its channel) calls these; the plug-ins do the work
 * and answer through the listeners kept in PluginManager.
 */
public class AllInSDKClient {
    private static final String TAG = "AllInSDKClient";

    /**
     * The account from the last success or switch, and null after a logout or before any login. It
     * is volatile so getters on any thread see the latest write.
     */
    private static volatile AccountModel sAccount;

    /**
     * Sets up the layer for the app: its config, the plug-ins, and in the app's own process the
     * request-cost monitor, the middleware and the background tasks.
     */
    public static void onAppCreate(Application application) {
        // Clears an account left in this static by an earlier onAppCreate in the same process, so
        // getGameId returns empty until a new login.
        sAccount = null;
        // This must come before getChannel below, which reads the config through GlobalData.
        GlobalData.init(application);
        Sensitive.sensitive = new SensitiveWordChecker();
        WebUtil.util = new AllInWebUtil();
        FileDownloader.setup(application);
        PluginManager.getInstance().loadPlugins();
        // getLog may return null, and the log step is then skipped.
        ILog log = PluginManager.getInstance().getLog();
        if (log != null) {
            log.onAppCreate(application, getChannel());
        }
        // The provider probe, cost monitor, middleware and task dispatch start only in the main
        // process; other processes get just the config and plug-ins.
        if (AllInSdkUtil.isMainProcess(application)) {
            // The monitor's store probes its provider: the provider is brought up first, where a
            // host has not yet created it.
            ContentProviderClient monitor = application.getContentResolver()
                    .acquireContentProviderClient(application.getPackageName() + ".monitor");
            // The client is null when no provider has that authority. Otherwise it is released at
            // once, because only the provider's creation was wanted.
            if (monitor != null) {
                monitor.release();
            }
            // Starting a thread that is already running throws IllegalThreadStateException, as
            // after a second onAppCreate in one process. It is caught and logged so that setup
            // continues.
            try {
                CostReporter.init(application);
            } catch (IllegalThreadStateException alreadyRunning) {
                Flog.d(TAG, "the cost monitor runs once a process; its store now uses this app");
            }
            AzerothInitializer.init(application);
            TaskDespatchManager.onAppStart(application);
        }
    }

    public static void onAppAttachBaseContext(Application application, Context context) {
        Flog.d(TAG, "onAppAttachBaseContext");
    }

    public static void onAppConfigurationChanged(Configuration configuration) {
        Flog.d(TAG, "onAppConfigurationChanged");
    }

    public static void onAppTerminate() {
        Flog.d(TAG, "onAppTerminate");
    }

    /**
     * Needs onAppCreate first; the app id given here serves when the game's config has none.
     */
    public static void init(boolean debug, AllInInitListener listener, String appId, int[] screenStates) {
        // The game's config wins: the given id is stored only when the config lacks kwai_app_id
        // and the id is non-null. For example, appId "42" is stored in a config without that key,
        // and ignored when the config has it.
        if (!GlobalData.getProperties().containsKey("kwai_app_id") && appId != null) {
            GlobalData.getProperties().setProperty("kwai_app_id", appId);
        }
        // The cast requires GlobalData to hold the Application that onAppCreate gave it.
        PluginManager.getInstance().getUser().init((Application) GlobalData.getContext(), DataUtil.getAppId());
        // Success is reported right after the user plug-in's init returns, with the config's
        // channel; this method never calls onError.
        listener.onSuccess(getChannel());
        // The permission page opens on GlobalData's main Activity, and only when ConfigTask
        // enables identifier collection.
        if (ConfigTask.isIdentifierCollectionEnable()) {
            AllInImeiPermissionRequestActivity.startActivityForRequestPermission(GlobalData.getMainActivity());
        }
        // The update check runs on a worker thread, so init returns without waiting for it.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                AllInUpdateManager.getInstance().checkUpgrade();
            }
        });
    }

    public static void login(AllInUserListener listener) {
        // This replaces any earlier listener, so one login or logoff listener is held at a time
        // and a later call takes over the answer an earlier call awaited.
        PluginManager.getInstance().setUserListener(track(listener));
        // The status is set before the plug-in is asked, so even an immediate answer moves it on
        // to LOGINED or back.
        PluginManager.getInstance().setLoginStatus(LoginStatusType.LOGINING);
        PluginManager.getInstance().getUser().login();
    }

    /**
     * Answers the listener of the last login or logoff.
     */
    public static void switchLogin() {
        PluginManager.getInstance().getUser().switchLogin();
    }

    public static void logoff(AllInUserListener listener) {
        PluginManager.getInstance().setUserListener(track(listener));
        // The status is not changed here; it moves only when the wrapped listener hears onLogout
        // or onError.
        PluginManager.getInstance().getUser().logoff();
    }

    public static void queryAntiAddiction(AllInRealNameListener listener) {
        // Unlike the user listener, this one is stored unwrapped, so its answers change no state
        // in this class.
        PluginManager.getInstance().setRealNameListener(listener);
        PluginManager.getInstance().getUser().queryAntiAddiction();
    }

    /**
     * The order id that the pay assigns reaches the model before the listener hears the finish.
     */
    public static void pay(final PayModel payModel, final AllInPayListener listener) {
        PluginManager.getInstance().setPayListener(new AllInPayListener() {
            @Override
            public void finish(PayResultModel resultModel) {
                // An id the game already set is kept. When NoneUtil.isValidString rejects the
                // model's id, the result's id is copied in before the game hears finish.
                if (!NoneUtil.isValidString(payModel.getOrderId())) {
                    payModel.setOrderId(resultModel.getOrderId());
                }
                listener.finish(resultModel);
            }

            @Override
            public void onError(int errorCode, String payMsg) {
                // Errors pass straight through and leave the model's order id untouched.
                listener.onError(errorCode, payMsg);
            }
        });
        PluginManager.getInstance().getPay().pay(payModel);
    }

    /**
     * Wraps the game's listener so the login status and the account follow what it hears.
     */
    private static AllInUserListener track(final AllInUserListener listener) {
        return new AllInUserListener() {
            @Override
            public void onSuccess(AccountModel accountModel) {
                // loggedIn runs before the game's listener, so getGameId and the status already
                // show the new account inside the game's callback.
                loggedIn(accountModel);
                listener.onSuccess(accountModel);
            }

            @Override
            public void onLogout() {
                // The account is cleared and the status reset before task dispatch and the game
                // hear of the logout.
                sAccount = null;
                PluginManager.getInstance().setLoginStatus(LoginStatusType.NONE_LOGIN);
                TaskDespatchManager.onLogout();
                listener.onLogout();
            }

            @Override
            public void onSwitchAccount(AccountModel accountModel) {
                loggedIn(accountModel);
                listener.onSwitchAccount(accountModel);
            }

            @Override
            public void onQueryResult(String jsonStr) {
                listener.onQueryResult(jsonStr);
            }

            @Override
            public void onError(int code, String msg) {
                // A failure falls back to the status the held account implies: LOGINED if an
                // account remains, NONE_LOGIN otherwise. This undoes the LOGINING that login set.
                PluginManager.getInstance().setLoginStatus(
                        sAccount == null ? LoginStatusType.NONE_LOGIN : LoginStatusType.LOGINED);
                listener.onError(code, msg);
            }
        };
    }

    private static void loggedIn(AccountModel accountModel) {
        sAccount = accountModel;
        PluginManager.getInstance().setLoginStatus(LoginStatusType.LOGINED);
        ILog log = PluginManager.getInstance().getLog();
        if (log != null) {
            // The log hears the SDK user id, so accountModel must be non-null here.
            log.onLogin(accountModel.getSdkUserId());
        }
        // Runs last, after the account and status are set.
        TaskDespatchManager.onLoginSuccess();
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Flog.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Flog.d(TAG, "onNewIntent");
    }

    public static void onRestart(Activity activity) {
        Flog.d(TAG, "onRestart");
    }

    public static void onConfigurationChanged(Activity activity, Configuration configuration) {
        Flog.d(TAG, "onConfigurationChanged");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        // Every listener in GlobalData gets the result, whatever the request code, so each must
        // check its own code.
        for (ActivityLifeCycleListener listener : GlobalData.getActivityLifeCycleListener()) {
            listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /** The channel this build reports, from the game's config ("kwai" when it names none). */
    public static String getChannel() {
        // For example, a config with channel=demo gives "demo", and one without the key gives
        // "kwai".
        return GlobalData.getPropertieByKey("channel", "kwai");
    }

    /** The logged-in account's game id; empty when none is logged in. */
    public static String getGameId() {
        AccountModel account = sAccount;
        // Reads the volatile field once into a local, so a logout between the null check and the
        // read cannot make this throw.
        return account == null ? "" : account.getSdkUserId();
    }

    public static String getGameToken() {
        AccountModel account = sAccount;
        // Returns empty when no account is held, so callers cannot tell that case from an account
        // whose token is empty.
        return account == null ? "" : account.getSdkToken();
    }
}
