/*
 * Implements the SDK's game-facing API: it starts login, bind, live, pay and certification flows,
 * and it handles the result intents that the host app sends back. Outgoing requests go through
 * sendRequest, which checks app support only for app-based logins and then executes the request.
 * Incoming results arrive at handleResponse, which picks a branch by the "kwai_command" extra,
 * runs network exchanges on AsyncTask's shared executor, and passes results to handlers kept by
 * KwaiAPIFactory or to dispatchResult, which posts them to registered listeners on the main
 * thread. The current game token, login state and listener lists are read through static
 * KwaiAPIFactory accessors, so this class reads and changes shared state but does not own it.
 */
package com.kwai.opensdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.opensdk.bind.BindHandler;
import com.kwai.opensdk.bind.GameBindResponse;
import com.kwai.opensdk.bind.KwaiBindView;
import com.kwai.opensdk.gametoken.GameTokenManager;
import com.kwai.opensdk.tip.ActivityLauncher;
import com.kwai.opensdk.tip.FloatViewManager;
import com.kwai.opensdk.tip.WelcomeToast;
import com.kwai.opensdk.certification.CertificationApi;
import com.kwai.opensdk.certification.CertificationCallback;
import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.certification.antiaddiction.GameAntiAddictListener;
import com.kwai.opensdk.common.AppForegroundTracker;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.UrlBuilder;
import com.kwai.opensdk.common.data.AddictionInfo;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.GameRequest;
import com.kwai.opensdk.common.BaseResponse;
import com.kwai.opensdk.common.dialog.TipDialog;
import com.kwai.opensdk.common.util.KwaiLog;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.common.util.ThreadUtil;
import com.kwai.opensdk.live.LiveActivityRequest;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.live.LiveRequest;
import com.kwai.opensdk.login.GameLoginRequest;
import com.kwai.opensdk.login.GameLogoutRequest;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.LoginMessage;
import com.kwai.opensdk.login.auth.response.LoginResponse;
import com.kwai.opensdk.pay.IPayListener;
import com.kwai.opensdk.pay.PayParams;
import com.kwai.opensdk.pay.PayRequest;
import com.kwai.opensdk.pay.activity.GatewayH5PayActivity;
import com.kwai.opensdk.pay.activity.GatewayPayActivity;
import com.kwai.opensdk.watchlive.WatchLiveRequest;

import org.json.JSONObject;

final class KwaiAPIImpl implements IKwaiAPI {
    /**
     * Context given at construction; used for the package-name comparison in checkCaller and
     * passed to the background GameTokenManager calls in handleResponse.
     */
    private Context context;

    KwaiAPIImpl(Context context) {
        this.context = context;
    }

    /**
     * 是否允许调用
     */
    private boolean checkCaller(Activity activity) {
        // A caller whose package equals the game's own package is accepted at once, without the
        // signature check below.
        if (!context.getPackageName().equals(activity.getCallingPackage())) {
            // Only the fixed package literal here, or a null calling package, can get past this
            // block to the signature check.
            if (!"com.smile.gifmaker".equals(activity.getCallingPackage())) {
                // getCallingPackage is non-null only when the activity was started with
                // startActivityForResult, so a null value here means the caller is unknown, not
                // rejected.
                KwaiLog.e("com.kwai.opensdk.KwaiAPIV2", "Package name is " + activity.getCallingPackage());
                // 调用方已知(startActivityForResult)且不是游戏或快手时拒绝
                if (activity.getCallingPackage() != null) {
                    activity.finish();
                    return false;
                }
            }
            // Unknown callers and the listed package must also pass validateApp; on failure the
            // activity is finished here, so callers of checkCaller must not finish it again.
            if (!KwaiAPIFactory.validateApp()) {
                KwaiLog.e("com.kwai.opensdk.KwaiAPIV2", "Signature wrong.");
                activity.finish();
                return false;
            }
        }
        return true;
    }

    /**
     * 本地token登录只接受SDK当前持有的token
     */
    private static boolean isHeldToken(LoginMessage message) {
        // Returns true when the message carries no token at all; otherwise the SDK must hold a
        // token whose string equals the incoming one, so with no held token any token-bearing
        // message fails.
        GameToken held = KwaiAPIFactory.getGameToken();
        return message.getGameToken() == null
                || (held != null && TextUtils.equals(held.getGameToken(), message.getGameToken().getGameToken()));
    }

    /**
     * Delivers a LoginMessage to every registered login listener, or a GameBindResponse to every
     * bind listener; other response types are ignored and a null list delivers nothing.
     */
    public void dispatchResult(BaseResponse response) {
        if (response instanceof LoginMessage) {
            if (KwaiAPIFactory.getClientLoginListenerList() != null) {
                final LoginMessage message = (LoginMessage) response;
                for (final ILoginListener listener : KwaiAPIFactory.getClientLoginListenerList()) {
                    // Each listener gets its own main-thread post, so callbacks run on the UI
                    // thread in list order after this method has returned.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Error code 1 counts as success only if a token is also present; e.g.
                            // code 1 with a null token still goes to onFail.
                            if (message.isSwitchAccount()) {
                                if (message.getErrorCode() == 1 && message.getGameToken() != null) {
                                    // Messages flagged as account switches go to onSwitchAccount
                                    // instead of onSuccess; failures use onFail on both paths.
                                    listener.onSwitchAccount(message.getGameToken());
                                } else {
                                    listener.onFail(message.getErrorCode(), message.getErrorMsg());
                                }
                            } else {
                                if (message.getErrorCode() == 1 && message.getGameToken() != null) {
                                    listener.onSuccess(message.getGameToken());
                                } else {
                                    listener.onFail(message.getErrorCode(), message.getErrorMsg());
                                }
                            }
                        }
                    });
                }
            }
        } else if (response instanceof GameBindResponse && KwaiAPIFactory.getClientBindListenerList() != null) {
            final GameBindResponse bindResponse = (GameBindResponse) response;
            for (final IBindListener listener : KwaiAPIFactory.getClientBindListenerList()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // For bind results, error code 1 alone means success; no token is needed.
                        if (bindResponse.getErrorCode() == 1) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(bindResponse.getErrorCode(), bindResponse.getErrorMsg());
                        }
                    }
                });
            }
        }
    }

    /**
     * 直接绑定快手用户账号
     */
    @Override
    public void bind(Activity activity) {
        // A null type lets KwaiBindView choose how to bind; the overload below passes a specific
        // login type.
        KwaiBindView.show(activity, null);
    }

    /**
     * 跳转到指定账号进行绑定
     *
     * @param activity
     * @param type
     */
    @Override
    public void bind(Activity activity, KwaiLoginType type) {
        KwaiBindView.show(activity, type);
    }

    /**
     * 切换到直播账号发起直播
     *
     * @param activity  调用直播的activity
     * @param gameId    游戏id
     * @param gameToken 游戏token
     */
    @Override
    public void changeLiveUser(final Activity activity, final String gameId, final String gameToken) {
        // All work is posted to the UI thread, so a finishing activity is checked at run time, not
        // when this is called.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();

                try {
                    // The check sits inside the try so the runnable exits quietly when the
                    // activity has gone away before the post ran.
                    if (activity == null || activity.isFinishing()) {
                        KwaiLog.e("com.kwai.opensdk.KwaiAPIV2", "Please don't finish activity");
                        return;
                    }
                    intent.putExtra("extra_game_id", gameId);
                    intent.putExtra("extra_game_token", gameToken);
                    LiveActivityRequest request = new LiveActivityRequest(activity, intent);
                    // Reuses the shared launcher if one exists and creates one bound to this
                    // activity otherwise.
                    ActivityLauncher launcher = ActivityLauncher.getInstance();
                    if (launcher == null)
                        launcher = ActivityLauncher.create(activity);
                    launcher.show(request);
                } catch (ActivityNotFoundException e) {
                    KwaiLog.e("com.kwai.opensdk.KwaiAPIV2", "Kwai activity not found");
                }
            }
        });
    }

    /**
     * 是否显示快手自定义UI防沉迷界面
     *
     * @param enable true代表使用快手自定义的UI防沉迷界面，false代表使用游戏自定义的界面
     */
    @Override
    public void enableCustomUI(boolean enable) {
        CertificationApi.setAntiAddictEnabled(enable);
    }

    /**
     * 判断当前宿主app支持的API 的级别
     *
     * @return 级别
     */
    @Override
    public int getKwaiAppSupportAPILevel() {
        return KwaiAPIFactory.getKwaiAppSupportAPILevel();
    }

    /**
     * 返回sdk版本号
     */
    @Override
    public String getSdkVersion() {
        return KwaiAPIFactory.getVersion();
    }

    /**
     * 处理快手主APP的返回
     *
     * @param intent   快手主APP返回的intent
     * @param activity activity
     * @return true代表处理成功,false代表失败
     */
    @Override
    public boolean handleResponse(Intent intent, final Activity activity) {
        // Stays false for rejected callers, an unheld token or an unknown command; each handled
        // branch sets it to true.
        boolean ret = false;
        // Login result: the authorization code is exchanged for a game token off the main thread,
        // and the result goes to the login handler.
        if ("kwai.login".equals(intent.getStringExtra("kwai_command"))) {
            if (checkCaller(activity)) {
                final LoginResponse loginResponse = new LoginResponse(intent.getExtras());
                KwaiLog.log("testLogin", "" + loginResponse.isSuccess());
                // The network exchange runs on AsyncTask's executor while activity.finish() below
                // runs straight away, so the result reaches the handler after this activity has
                // closed.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        LoginMessage loginMessage;
                        if (loginResponse.isSuccess()) {
                            // The open-service token is saved before the code exchange so later
                            // SDK calls can use it even if the exchange fails.
                            KwaiAPIFactory.saveOpenServiceToken(loginResponse);

                            loginMessage = GameTokenManager.loginWithCode(context,
                                    KwaiAPIFactory.getAppId(),
                                    loginResponse.getCode(),
                                    false,
                                    false);
                            //登录成功且游戏账号变化时先登出旧账号
                            if (loginMessage.isSuccess()) {
                                // When a different game account comes back, the old one is logged
                                // out before the new token is stored; the same game id keeps the
                                // session and only replaces the token.
                                if (KwaiAPIFactory.getGameToken() != null &&
                                        !KwaiAPIFactory.getGameToken().getGameId().equals(loginMessage.getGameToken().getGameId())) {
                                    GameLogoutRequest logoutRequest = new GameLogoutRequest();
                                    logoutRequest.execute(null);
                                }
                                KwaiAPIFactory.onGetGameToken(loginMessage.getGameToken());
                            }
                        } else {
                            // Failure from the host app is mirrored into a LoginMessage so the
                            // handler always gets one object type.
                            loginMessage = new LoginMessage();
                            loginMessage.setErrorCode(loginResponse.getErrorCode());
                            loginMessage.setErrorMsg(loginResponse.getErrorMsg());
                        }
                        // With no login handler the result is only logged and no listener hears
                        // about it.
                        if (KwaiAPIFactory.getLoginHandler() != null) {
                            KwaiAPIFactory.getLoginHandler().onLoginResult(loginMessage);
                        } else {
                            KwaiLog.e("Login", "getLoginHandler == null ");
                        }
                    }
                });
                activity.finish();
                ret = true;
            }
        } else if ("kwai.localtoken.login".equals(intent.getStringExtra("kwai_command"))) {
            // The activity is finished before the token check, so a rejected message still closes
            // it.
            activity.finish();
            final LoginMessage loginMessage = new LoginMessage(intent.getExtras());
            if (!isHeldToken(loginMessage)) {
                KwaiLog.e("com.kwai.opensdk.KwaiAPIV2", "Game token not held.");
                return false;
            }
            // Holds the post-login steps so they can run either straight away or after
            // certification, whichever path is taken below.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Listeners are told first; onLoginSuccess is reported only for successful
                    // messages.
                    dispatchResult(loginMessage);
                    if (loginMessage.isSuccess()) {
                        KwaiAPIFactory.onLoginSuccess();
                        KwaiLog.d("Login success", " so report ");
                    }
                    //登录成功显示欢迎语
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Stand-alone tokens skip the welcome toast, and so does the
                            // certification tip shown with it.
                            if (KwaiAPIFactory.getGameToken() != null && !KwaiAPIFactory.getGameToken().isStandAlone()) {
                                // The user name is fetched off the main thread, and the toast and
                                // tip are then posted back to it because they touch views.
                                final String userName = GameTokenManager.getUserName(KwaiAPIFactory.getContext(),
                                        KwaiAPIFactory.getAppId(),
                                        KwaiAPIFactory.getGameToken().getGameId(),
                                        KwaiAPIFactory.getGameToken().getGameToken());
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        WelcomeToast.showWelcome(userName, KwaiAPIFactory.getContext());
                                        String msg = loginMessage.getCertificationMsg();
                                        Activity topActivity = AppForegroundTracker.getInstance().getTopActivity();
                                        // The tip needs both a message and a live foreground
                                        // activity to attach the dialog to.
                                        if (!TextUtils.isEmpty(msg) && topActivity != null) {
                                            TipDialog.showSimpleTip(topActivity,
                                                    ResourceUtil.getStringByResName(topActivity, "kwai_opensdk_tip"),
                                                    msg,
                                                    ResourceUtil.getStringByResName(topActivity, "kwai_opensdk_sure"),
                                                    null);
                                        }

                                    }
                                });

                            } else
                                KwaiLog.e("Login", "localtoken:gameToken== null");

                        }
                    });

                    //同步防沉迷状态
                    syncAntiAddictStatus();
                }
            };
            //先进行实名认证
            Activity topActivity = AppForegroundTracker.getInstance().getTopActivity();
            // Certification runs first only when a foreground activity exists, the login succeeded
            // with a token, and the message asks for certification.
            if (topActivity != null && loginMessage.isSuccess() && loginMessage.getGameToken() != null && loginMessage.hasCertification()) {
                KwaiLog.e("com.kwai.opensdk.KwaiAPIV2", " 所在的activity " + topActivity);
                CertificationManager.certify(topActivity, new CertificationCallback() {
                    @Override
                    public void onCertificationFailure(int errorCode, String msg) {
                        // Both certification outcomes run the same runnable, so listeners hear
                        // about the login whether or not certification passed.
                        runnable.run();
                    }

                    @Override
                    public void onCertificationSuccess() {
                        runnable.run();
                    }
                }, KwaiAPIFactory.getAppId(), loginMessage.getGameToken().getGameId(), loginMessage.getGameToken().getGameToken());
            } else {
                runnable.run();
            }
            ret = true;
        } else if ("kwai.localtoken.refresh".equals(intent.getStringExtra("kwai_command"))) {
            LoginMessage loginMessage = new LoginMessage(intent.getExtras());
            if (!isHeldToken(loginMessage)) {
                KwaiLog.e("com.kwai.opensdk.KwaiAPIV2", "Game token not held.");
                activity.finish();
                return false;
            }
            GameToken gameToken = loginMessage.getGameToken();
            if (gameToken != null) {
                // Marks the token as coming from a refresh before listeners see it.
                gameToken.setLoginByRefreshToken(true);
            }
            // dispatchResult posts to the main thread, so finishing the activity below does not
            // wait for listeners.
            dispatchResult(loginMessage);
            if (loginMessage.isSuccess()) {
                KwaiAPIFactory.onLoginSuccess();
                KwaiLog.d("Login success", " so report ");
            }
            activity.finish();
            ret = true;
        } else if ("kwai.internal.game.bind".equals(intent.getStringExtra("kwai_command"))) {
            if (checkCaller(activity)) {
                final LoginResponse loginResponse = new LoginResponse(intent.getExtras());
                if (loginResponse.isSuccess()) {
                    // Saved on the calling thread before the background bind, unlike the login
                    // branch, where saving happens on the worker.
                    KwaiAPIFactory.saveOpenServiceToken(loginResponse);
                }
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        GameBindResponse bindResponse;
                        if (loginResponse.isSuccess()) {
                            if (KwaiAPIFactory.getGameToken() != null) {
                                bindResponse = GameTokenManager.bindGameAccount(context, KwaiAPIFactory.getAppId(),
                                        loginResponse.getCode(), KwaiAPIFactory.getGameToken().getGameId(),
                                        KwaiAPIFactory.getGameToken().getGameToken());
                            } else {
                                // Without a held game token there is nothing to bind to, so the
                                // result carries -1003 instead of calling the server.
                                bindResponse = new GameBindResponse();
                                bindResponse.setErrorCode(-1003);
                            }
                        } else {
                            bindResponse = new GameBindResponse();
                            bindResponse.setErrorCode(loginResponse.getErrorCode());
                            bindResponse.setErrorMsg(loginResponse.getErrorMsg());
                        }
                        BindHandler bindHandler = KwaiAPIFactory.getBindHandler();
                        // A missing bind handler drops the result with no log.
                        if (bindHandler != null) {
                            bindHandler.onBindResult(bindResponse);
                        }
                    }
                });
                activity.finish();
                ret = true;
            }
        } else if ("kwai.bind.success".equals(intent.getStringExtra("kwai_command"))) {
            GameBindResponse bindResponse = new GameBindResponse();
            bindResponse.readFromBundle(intent.getExtras());
            dispatchResult(bindResponse);
            activity.finish();
            // After a bind the anti-addiction state is synced because it may now apply to a
            // different account.
            syncAntiAddictStatus();
            ret = true;
        } else if ("kwai.live".equals(intent.getStringExtra("kwai_command"))
                || "kwai.watchlive".equals(intent.getStringExtra("kwai_command"))) {
            // A rejected caller has already been finished inside checkCaller, so this branch only
            // reports false.
            if (!checkCaller(activity)) {
                ret = false;
            } else {
                final LoginResponse loginResponse = new LoginResponse(intent.getExtras());
                // One branch serves both commands; the flag tells authorizeLive which one it is.
                final boolean isLive = "kwai.live".equals(intent.getStringExtra("kwai_command"));
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        LiveInfo liveInfo = new LiveInfo();
                        if (loginResponse.isSuccess()) {
                            try {
                                // The game id and token come back as JSON in the extra data;
                                // optString yields an empty string for a missing key.
                                JSONObject jsonObject = new JSONObject(loginResponse.getExtraData());
                                liveInfo = GameTokenManager.authorizeLive(context, KwaiAPIFactory.getAppId(),
                                        jsonObject.optString("extra_game_id"),
                                        jsonObject.optString("extra_game_token"),
                                        loginResponse.getCode(),
                                        isLive);
                            } catch (Exception e) {
                                // On a parse or network exception liveInfo stays the default
                                // object from above and is still dispatched.
                                KwaiLog.e("com.kwai.opensdk.KwaiAPIV2", e.getMessage());
                            }

                        } else {
                            // The error code goes into resultCode so live handlers see the host
                            // app's failure reason.
                            liveInfo.setResultCode(loginResponse.getErrorCode());
                            liveInfo.setErrorMsg(loginResponse.getErrorMsg());
                        }
                        if (KwaiAPIFactory.getLiveHandler() != null) {
                            // Result is passed to the live handler on the background thread; a
                            // null handler only logs.
                            KwaiAPIFactory.getLiveHandler().dispatch(liveInfo);
                        } else {
                            KwaiLog.e("Login", "getLoginHandler == null ");
                        }
                    }
                });
                activity.finish();
                ret = true;
            }
        } else {
            // Unknown or missing commands close the activity and return false.
            activity.finish();
        }
        return ret;
    }

    /**
     * 隐藏悬浮窗
     *
     * @param activity
     * @return 已登录返回true，没有登录返回false
     */
    @Override
    public boolean hideFloatView(Activity activity) {
        // Not logged in is reported as false before the activity is looked at.
        if (KwaiAPIFactory.getGameToken() == null) {
            return false;
        }

        //activity可用时隐藏悬浮窗
        if (activity != null && !activity.isFinishing()) {
            FloatViewManager.hide(activity);
        }
        return true;
    }

    /**
     * 是否安装了快手app
     *
     * @return 是否安装
     */
    @Override
    public boolean isKwaiAppInstalled() {
        return KwaiAPIFactory.isKwaiAppInstalled();
    }

    /**
     * 快手app是否支持直接的api调用
     *
     * @return true if supported
     */
    @Override
    public boolean isKwaiAppSupportAPI() {
        // Support means a level above 1; e.g. level 1 returns false and level 2 returns true.
        if (getKwaiAppSupportAPILevel() > 1) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否安装了快手以及是否支持指定类型的快捷登录
     *
     * @param kwaiLoginType 快捷登录类型
     * @return true if supported
     */
    @Override
    public boolean isSupportAPI(KwaiLoginType kwaiLoginType) {
        // Asks a factory-created instance rather than this one, so the answer follows whatever
        // createKwaiAPI returns.
        IKwaiAPI kwaiAPI = KwaiAPIFactory.createKwaiAPI();
        // Only the APP type depends on the host app; every other type returns true whether or not
        // the app is installed.
        if (kwaiLoginType == KwaiLoginType.APP &&
                kwaiAPI.isKwaiAppInstalled() &&
                kwaiAPI.isKwaiAppSupportAPI()) {
            return true;
        } else if (kwaiLoginType != KwaiLoginType.APP) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 登录/注册，默认授权基本信息
     *
     * @param activity activity
     */
    @Override
    public void login(Activity activity) {
        // Login with a default GameLoginRequest; the result comes back later through
        // handleResponse and the registered listeners.
        sendRequest(activity, new GameLoginRequest());
    }

    /**
     * 跳转到某个登录/注册界面
     *
     * @param activity activity
     * @param type     login type
     */
    @Override
    public void login(Activity activity, KwaiLoginType type) {
        GameLoginRequest gameLoginRequest = new GameLoginRequest();
        gameLoginRequest.setLoginType(type);
        sendRequest(activity, gameLoginRequest);
    }

    /**
     * 退出/注销
     */
    @Override
    public void logoff() {

        // The server-side logout request is sent only when a token is held; the local state is
        // cleared either way.
        if (KwaiAPIFactory.getGameToken() != null) {
            GameLogoutRequest logoutRequest = new GameLogoutRequest();
            logoutRequest.execute(null);
        }
        // onLogoff runs right after execute returns, so local login state is cleared whether or
        // not the logout request has completed.
        KwaiAPIFactory.onLogoff();

        // The float view is destroyed on the main thread because it is a view, which lets logoff
        // be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FloatViewManager.destroy();
            }
        });
    }

    /**
     * 支付
     *
     * @param activity  activity
     * @param payParams 支付参数
     */
    @Override
    public void pay(Activity activity, PayParams payParams) {
        PayRequest payRequest = new PayRequest(payParams);
        // The request is told whether a game token is held so it can decide how to start the
        // payment.
        payRequest.start(KwaiAPIFactory.getGameToken() != null, activity);
    }

    /**
     * 查询是否实名认证
     */
    @Override
    public void queryAdult() {
        // The outer check avoids scheduling work when not logged in; the inner one covers a logoff
        // that happens before the background task runs.
        if (KwaiAPIFactory.getGameToken() != null) {
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (KwaiAPIFactory.getGameToken() != null) {
                        CertificationManager.queryCertification(KwaiAPIFactory.getContext(),
                                KwaiAPIFactory.getAppId(), KwaiAPIFactory.getGameToken().getGameId(),
                                KwaiAPIFactory.getGameToken().getGameToken());
                    }
                }
            });
        }
    }

    /**
     * 刷新授权码，获取新的授权码
     *
     * @param activity 传入的activity
     */
    @Override
    public void refreshToken(Activity activity) {
        GameLoginRequest gameLoginRequest = new GameLoginRequest();
        // REFRESH reuses the login request path; the refreshed token returns through
        // handleResponse.
        gameLoginRequest.setLoginType(KwaiLoginType.REFRESH);
        sendRequest(activity, gameLoginRequest);
    }

    /**
     * 刷新直播分享授权码返回具体的
     *
     * @param context   上下文
     * @param gameId    参考登录回调值
     * @param gameToken 参考登录回调值
     * @param serParams 唯一标志
     */
    @Override
    public LiveInfo refreshWatchLive(Context context, String gameId, String gameToken, String serParams) {
        // serParams is only tested for emptiness here and is not passed on; an empty value returns
        // null without a request.
        if (TextUtils.isEmpty(serParams)) {
            return null;
        }
        // Runs a network call on the caller's thread, so callers should not use the main thread.
        return GameTokenManager.requestLiveToken(context, KwaiAPIFactory.getAppId(), gameId, gameToken, false);
    }

    /**
     * 注册Bind监听,该监听回调在UI线程
     *
     * @param bindListener 回调
     */
    @Override
    public void registerBindListener(IBindListener bindListener) {
        // Null listeners are ignored here and in the other register and unregister methods.
        if (bindListener != null) {
            KwaiAPIFactory.addBindListener(bindListener);
        }
    }

    @Override
    public void registerGameAntiAddictListener(GameAntiAddictListener gameAntiAddictListener) {
        // Sets the single anti-addiction listener held by CertificationApi; a null value is passed
        // through unchanged.
        CertificationApi.setAntiAddictListener(gameAntiAddictListener);
    }

    /**
     * 注册直播监听
     *
     * @param liveListener 回调接口
     */
    @Override
    public void registerLiveListener(ILiveListener liveListener) {
        if (liveListener != null) {
            KwaiAPIFactory.addLiveListener(liveListener);
        }
    }

    /**
     * 注册授权监听,登录、刷新、重新登录回调
     *
     * @param loginListener 回调
     */
    @Override
    public void registerLoginListener(ILoginListener loginListener) {
        if (loginListener != null) {
            KwaiAPIFactory.addLoginListener(loginListener);
        }
    }

    @Override
    public void registerPayListener(IPayListener payListener) {
        if (payListener != null) {
            KwaiAPIFactory.addPayListener(payListener);
        }
    }

    /**
     * 注册直播分享回调
     */
    @Override
    public void registerWatchLiveListener(IWatchLiveListener watchLiveListener) {
        if (watchLiveListener != null) {
            KwaiAPIFactory.addWatchLiveListener(watchLiveListener);
        }
    }

    /**
     * 获取直播授权码，等待回调
     */
    @Override
    public void requestLive(Activity activity, String gameId, String gameToken) {
        LiveRequest liveRequest = new LiveRequest(gameId, gameToken);
        // The live code comes back as a "kwai.live" command handled in handleResponse.
        sendRequest(activity, liveRequest);
    }

    @Override
    public void requestNewAuthorize(Activity activity, KwaiLoginType type) {
        GameLoginRequest gameLoginRequest = new GameLoginRequest();
        // Same as login with a type, but the request also asks for certification.
        gameLoginRequest.setCertificationRequired(true);
        gameLoginRequest.setLoginType(type);
        sendRequest(activity, gameLoginRequest);
    }

    /**
     * 从快手app 分享直播,需要判断快手版本是否支持
     *
     * @param activity activity
     * @param gameId   gameId
     * @param serParams 唯一标志
     */
    @Override
    public void requestWatchLive(Activity activity, String gameId, String serParams) {
        WatchLiveRequest watchLiveRequest = new WatchLiveRequest(gameId, serParams);
        // The watch-live result comes back as a "kwai.watchlive" command in handleResponse.
        sendRequest(activity, watchLiveRequest);
    }

    /**
     * 发送请求
     *
     * @param activity 所要发起请求的activity
     * @param request  请求参数
     * @return 是否请求成功
     */
    @Override
    public boolean sendRequest(Activity activity, GameRequest request) {
        // Null request is rejected before activity is touched; activity itself must be non-null
        // because its package name is read below.
        if (request == null) {
            KwaiLog.e("com.kwai.opensdk.KwaiAPIV2", "Please give me your request");
            return false;
        }
        // Only app-based logins check that the host app validates and supports the API; other
        // requests skip both checks.
        if (request.isAppLogin()) {
            if (!KwaiAPIFactory.validateApp()) {
                KwaiLog.e("com.kwai.opensdk.KwaiAPIV2", "Please install latest kwai app");
                // onAppNotInstalled is called on both failures so the request can report or fall
                // back itself.
                request.onAppNotInstalled();
                return false;
            }
            if (!isKwaiAppSupportAPI()) {
                KwaiLog.e("com.kwai.opensdk.KwaiAPIV2", "Please install latest kwai app that support kwai api");
                request.onAppNotInstalled();
                return false;
            }
        }
        // The caller's package name is attached so the host app can tell which game sent the
        // request.
        request.setPackageName(activity.getPackageName());
        return request.execute(activity);
    }

    /**
     * 当游戏接管防沉迷后,如果当前的isTakeOverAntiAddict为true,需要调用该方法设置ui
     *
     * @param addictionInfo 防沉迷信息
     */
    @Override
    public void setAntiAddictResponseIfTakeOver(AddictionInfo addictionInfo) {
        // Only has an effect when the game has taken over anti-addiction through
        // takeOverAntiAddictRequest.
        CertificationApi.updateAddictionInfo(addictionInfo);
    }

    /**
     * 提供给游戏设置悬浮窗的初始位置
     */
    @Override
    public void setFloatViewInitLocation(FloatViewInitLocation initLocation) {
        FloatViewManager.setInitLocation(initLocation);
    }

    @Override
    public void setFloatViewRedIconStatus(boolean sign) {
        FloatViewManager.setRedIconStatus(sign);
    }

    /**
     * 悬浮窗显示
     *
     * @param activity 传入的activity
     * @return true 已登录且悬浮窗可以显示
     * false 没有登录、当前页面不支持或者之前已经是打开状态
     */
    @Override
    public boolean showFloatView(Activity activity) {
        // Returns false when not logged in, on pay or web-view screens, or when a float view is
        // already showing.
        if (KwaiAPIFactory.getGameToken() == null
                || !KwaiAPIFactory.isLogin() || activity instanceof GatewayPayActivity
                || activity instanceof GatewayH5PayActivity
                || activity instanceof KwaiWebViewActivity
                || (FloatViewManager.floatView != null && FloatViewManager.floatView.isShowing())) {
            return false;
        }
        // A null activity passes every instanceof check above, so it reaches this line and counts
        // as success without showing anything.
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // Binds the float view to this activity and then shows it.
        FloatViewManager.forActivity(activity).show();
        return true;
    }

    /**
     * 进入用户中心
     *
     * @param activity 不能为空
     */
    @Override
    public void showUserCenter(Activity activity) {
        // Does nothing when no game token is held; no callback reports this.
        if (KwaiAPIFactory.getGameToken() != null) {
            Intent intent = new Intent(activity, KwaiWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_need_show_title", true);
            bundle.putString("extra_title", ResourceUtil.getStringByResName(activity, "kwai_opensdk_user_center"));
            // The user-center URL is wrapped in a redirect URL that carries the app id, game id
            // and game token.
            bundle.putString("extra_url", UrlBuilder.getRedirectUrl(KwaiAPIFactory.getAppId(),
                    KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken(),
                    UrlBuilder.getUserCenterUrl(KwaiAPIFactory.getHasChange())));
            bundle.putInt("extra_request_code", KwaiWebViewActivity.REQUEST_CODE_USER_CENTER);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * 快手登录成功状态下主动调用实名验证接口，弹出快手的对于防沉迷的UI
     *
     * @param activity 当前所在的页面
     * @param callback 实名验证结果
     */
    @Override
    public void startUserCertification(final Activity activity, final CertificationCallback callback) {
        // Not logged in fails with -100; a tourist login fails with -103; only a full login
        // reaches certification.
        if (!KwaiAPIFactory.isLogin()) {
            if (callback != null) {
                callback.onCertificationFailure(-100,
                        ResourceUtil.getStringByResName(activity, "kwai_opensdk_certification_faild_not_login"));
            }
        } else {
            if (KwaiAPIFactory.isTouristLogin()) {
                if (callback != null) {
                    callback.onCertificationFailure(-103,
                            ResourceUtil.getStringByResName(activity, "kwai_opensdk_certification_faild_not_spport_tourist"));
                }
            } else {
                CertificationManager.certify(activity, new CertificationCallback() {
                    @Override
                    public void onCertificationFailure(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onCertificationFailure(errorCode, msg);
                        }

                    }

                    @Override
                    public void onCertificationSuccess() {
                        if (callback != null) {
                            callback.onCertificationSuccess();
                        }

                        // A successful certification triggers an anti-addiction sync after the
                        // caller's callback has run; failures do not sync.
                        syncAntiAddictStatus();
                    }
                }, KwaiAPIFactory.getAppId(), KwaiAPIFactory.getGameToken().getGameId(),
                        KwaiAPIFactory.getGameToken().getGameToken());
            }
        }
    }

    /**
     * 切换账号
     *
     * @param activity activity
     */
    @Override
    public void switchLogin(Activity activity) {
        GameLoginRequest gameLoginRequest = new GameLoginRequest();
        // dispatchResult sends messages flagged as account switches to onSwitchAccount instead of
        // onSuccess.
        gameLoginRequest.setSwitchAccount(true);
        sendRequest(activity, gameLoginRequest);
    }

    /**
     * 切换某个类型的账号
     *
     * @param activity activity
     * @param type     login type
     */
    @Override
    public void switchLogin(Activity activity, KwaiLoginType type) {
        GameLoginRequest gameLoginRequest = new GameLoginRequest();
        gameLoginRequest.setSwitchAccount(true);
        gameLoginRequest.setLoginType(type);
        sendRequest(activity, gameLoginRequest);
    }

    /**
     * 防沉迷同步
     */
    @Override
    public void syncAntiAddictStatus() {
        // Runs the sync now through CertificationApi; it is also called after local login, bind
        // completion and certification success.
        CertificationApi.syncNow();
    }

    /**
     * 游戏是否捕获防沉迷信息
     *
     * @param takeOver true代表CP游戏接管防沉迷，false代表不接管
     */
    @Override
    public void takeOverAntiAddictRequest(boolean takeOver) {
        // When set to true, the game must push state through setAntiAddictResponseIfTakeOver.
        CertificationApi.setTakeOver(takeOver);
    }

    /**
     * 销毁直播监听
     *
     * @param liveListener 回调
     */
    @Override
    public void unRegisterLiveListener(ILiveListener liveListener) {
        if (liveListener != null) {
            KwaiAPIFactory.removeLiveListener(liveListener);
        }
    }

    /**
     * 销毁登录监听
     *
     * @param loginListener 回调
     */
    @Override
    public void unRegisterLoginListener(ILoginListener loginListener) {
        if (loginListener != null) {
            KwaiAPIFactory.removeLoginListener(loginListener);
        }
    }

    @Override
    public void unRegisterPayListener(IPayListener payListener) {
        if (payListener != null) {
            KwaiAPIFactory.removePayListener(payListener);
        }
    }

    /**
     * 销毁直播分享
     */
    @Override
    public void unRegisterWatchLiveListener(IWatchLiveListener watchLiveListener) {
        if (watchLiveListener != null) {
            KwaiAPIFactory.removeWatchLiveListener(watchLiveListener);
        }
    }

    /**
     * 销毁Bind监听
     *
     * @param bindListener 回调
     */
    @Override
    public void unReigsterBindListener(IBindListener bindListener) {
        // Removes the bind listener; nulls are ignored as in the other unregister methods.
        if (bindListener != null) {
            KwaiAPIFactory.removeBindListener(bindListener);
        }
    }
}
