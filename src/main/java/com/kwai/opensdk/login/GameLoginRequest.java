/*
 * Runs a login request in two stages. First, execute compares the saved token's scope with the
 * requested scopes. Then, on a background thread, it either shows the login view (for an account
 * switch, a new authorization, a missing local token or a failed refresh), refreshes the stored
 * token and forwards it to the host's handler activity, or logs in anonymously for stand-alone
 * play. Results reach the host as an intent to <package>.kwai.KwaiHandlerActivity built by
 * LoginMessage, or as onFail calls posted to the main looper for each registered listener. Set
 * switchAccount, certificationRequired and loginType before execute, because the background work
 * reads them.
 */
package com.kwai.opensdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.opensdk.AuthScopes;
import com.kwai.opensdk.ILoginListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.common.GameRequest;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.Logger;
import com.kwai.opensdk.common.util.NetworkUtil;
import com.kwai.opensdk.common.util.SdkPreferences;
import com.kwai.opensdk.common.util.ThreadUtil;
import com.kwai.opensdk.gametoken.GameTokenManager;
import com.kwai.opensdk.tip.ActivityLauncher;

import java.util.List;

public class GameLoginRequest extends GameRequest {
    /**
     * When true, execute skips the token path entirely and shows the login view with code 3001.
     */
    private boolean switchAccount;
    /**
     * Set to true by execute when the saved scope disagrees with AuthScopes, or set by
     * setCertificationRequired. Execute's own check only ever sets it, never clears it, so a
     * reused request keeps taking the new-authorization path.
     */
    private boolean certificationRequired;

    /**
     * May be null; then the login view's intent gets no login-type extra, and neither the REFRESH
     * nor the STAND_ALONE branch applies.
     */
    private KwaiLoginType loginType;

    public void setLoginType(KwaiLoginType kwaiLoginType) {
        loginType = kwaiLoginType;
    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    @Override
    public boolean isAppLogin() {
        // Only APP counts as an app login; null or any other type gives false.
        return loginType == KwaiLoginType.APP;
    }


    /**
     * Posts onFail to each registered listener on the main looper, so the background thread never
     * calls listeners directly. With a null or empty list the failure is dropped.
     */
    private void notifyFail(final int errorCode, final String errorMsg) {
        List<ILoginListener> clientLoginListenerList = KwaiAPIFactory.getClientLoginListenerList();
        if ((clientLoginListenerList != null) && clientLoginListenerList.size() > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            for (final ILoginListener clientLoginListener : clientLoginListenerList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clientLoginListener.onFail(errorCode, errorMsg);
                    }
                });
            }
        }
    }

    /**
     * Reports code 1001 to each listener when the activity is null or finishing, so no view or
     * intent can be launched from it.
     */
    public void notifyActivityFinished() {
        List<ILoginListener> clientLoginListenerList = KwaiAPIFactory.getClientLoginListenerList();
        if ((clientLoginListenerList != null) && clientLoginListenerList.size() > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            for (final ILoginListener clientLoginListener : clientLoginListenerList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clientLoginListener.onFail(1001, "activity is finish or is null");
                    }
                });
            }
        }
    }

    /**
     * Same posting pattern as notifyFail, with the fixed code 1003.
     */
    public void notifyAppNotInstalled() {
        List<ILoginListener> clientLoginListenerList = KwaiAPIFactory.getClientLoginListenerList();
        if ((clientLoginListenerList != null) && clientLoginListenerList.size() > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            for (final ILoginListener clientLoginListener : clientLoginListenerList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clientLoginListener.onFail(1003, "kwai app not install or not support");
                    }
                });
            }
        }
    }


    @Override
    public boolean execute(final Activity activity) {
        // Reads the token saved under the "kwai" key only to compare scopes; the login path below
        // takes its token from KwaiAPIFactory.getGameToken instead.
        GameToken gameToken = SdkPreferences.getGameToken(KwaiAPIFactory.getContext(), "kwai");
        // a saved token whose scope differs from the requested scopes needs a new authorization
        if (gameToken != null) {
            // An empty saved scope counts as a mismatch only when extra scopes are requested. A
            // non-empty saved scope must equal getAllScopes exactly as a string, so the same
            // scopes in another order still set the flag.
            if (TextUtils.isEmpty(gameToken.getScope())) {
                if (!TextUtils.isEmpty(AuthScopes.getExtraScopes())) {
                    certificationRequired = true;
                }
            } else if (!gameToken.getScope().equals(AuthScopes.getAllScopes())) {
                certificationRequired = true;
            }
        }

        // The work below runs off the calling thread, and execute returns before it finishes.
        // Results arrive only through listeners or the launched view or activity.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // if swithc account or auth new authority
                if (switchAccount || certificationRequired) {
                    // The activity is checked here and again on the UI thread, since it may start
                    // finishing between the two checks.
                    if ((activity == null) || activity.isFinishing()) {
                        notifyActivityFinished();
                    } else {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!activity.isFinishing()) {
                                    Intent data = new Intent();
                                    // 3001: switch account, 3002: new authorization, 0: plain login
                                    int code;
                                    // Switching account takes priority: with both flags true, the
                                    // code is 3001.
                                    if (switchAccount) {
                                        code = 3001;
                                    } else if (certificationRequired) {
                                        code = 3002;
                                    } else {
                                        code = 0;
                                    }
                                    data.putExtra("EXTRA_CODE", code);
                                    if (loginType != null) {
                                        // Passes the enum ordinal, so the reader must decode it
                                        // with the same KwaiLoginType order; reordering the
                                        // constants changes what it means.
                                        data.putExtra("EXTRA_CODE_LOGIN_V2_TYPE", loginType.ordinal());
                                    }
                                    KwaiLoginView kwaiLoginView = new KwaiLoginView(activity, data);
                                    ActivityLauncher launcher = ActivityLauncher.getInstance();
                                    // Reuses the existing ActivityLauncher instance and creates
                                    // one from this activity only if none exists.
                                    if (launcher == null) {
                                        launcher = ActivityLauncher.create(activity);
                                    }
                                    launcher.show(kwaiLoginView);
                                } else {
                                    Logger.error("GameLoginRequest", "Please don't finish activity");
                                }
                            }
                        });
                    }
                    // Returning here ensures a switch or reauthorization never reuses the saved
                    // token.
                    return;
                }
                GameToken token = KwaiAPIFactory.getGameToken();
                if (token != null) {
                    // Refreshes using the stored refresh token, along with the current token's
                    // game id and its tourist and stand-alone flags.
                    GameToken refreshedToken = GameTokenManager.refreshGameToken(
                            KwaiAPIFactory.getContext(),
                            KwaiAPIFactory.getAppId(),
                            token.getGameId(),
                            SdkPreferences.getRefreshToken(KwaiAPIFactory.getContext(), "kwai"),
                            token.isTourist(),
                            token.isStandAlone());
                    // If the refresh returns null, control skips this block and falls through to
                    // the login view below.
                    if (refreshedToken != null) {
                        // Copies the refreshed fields into the existing token object, keeping its
                        // game id, tourist and stand-alone flags, then publishes it through
                        // onGetGameToken before either launch.
                        token.setTokenSign(refreshedToken.getTokenSign());
                        token.setGameToken(refreshedToken.getGameToken());
                        token.setAddictionInfo(refreshedToken.getAddictionInfo());
                        token.setCertificationInfo(refreshedToken.getCertificationInfo());
                        //获取refresh login token成功后更新本地保存的gameToken
                        token.setLoginByRefreshToken(refreshedToken.isLoginByRefreshToken());
                        KwaiAPIFactory.onGetGameToken(token);

                        // REFRESH sends the refresh command; any other type, including null, sends
                        // the local-token login command.
                        if (loginType == KwaiLoginType.REFRESH) {
                            Logger.debug("login", "call refresh with login token");
                            startRefreshLogin(activity, token);
                        } else {
                            startTokenLogin(activity, token);
                        }
                        return;
                    }
                } else {

                    //如果本地gameToken为空且登录类型为单机登录
                    if (loginType == KwaiLoginType.STAND_ALONE) {
                        LoginMessage loginResp = GameTokenManager.loginAnonymously(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(), true);
                        // Error code 1 means success here, as in LoginMessage.isSuccess; the new
                        // token is published before it is forwarded.
                        if ((loginResp != null) && (loginResp.getErrorCode() == 1)) {
                            KwaiAPIFactory.onGetGameToken(loginResp.getGameToken());
                            startTokenLogin(activity, loginResp.getGameToken());
                        } else {
                            if (loginResp != null) {
                                notifyFail(loginResp.getErrorCode(), loginResp.getErrorMsg());
                            } else {
                                // -1000 marks a null response, and the message carries the active
                                // network type.
                                notifyFail(-1000, "response is null, network type " + NetworkUtil.getActiveNetworkType(activity));
                            }
                        }
                        return;
                    } else if (loginType == KwaiLoginType.REFRESH) {
                        Logger.debug("login", "call refresh without login token");
                        // REFRESH without a token still goes to the handler activity, where
                        // startRefreshLogin sets error 1004.
                        startRefreshLogin(activity, null);
                        return;
                    }

                    // if local user is null, start kwai login activity .
                }
                // Reached when there is no token and the type is neither STAND_ALONE nor REFRESH,
                // or when the refresh returned null.
                if ((activity == null) || activity.isFinishing()) {
                    notifyActivityFinished();
                } else {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!activity.isFinishing()) {
                                Intent data = new Intent();
                                // Same code choice as above: 3001 beats 3002, otherwise 0. Both
                                // flags were false at the earlier check, so this is normally 0.
                                data.putExtra("EXTRA_CODE", switchAccount ? 3001 : certificationRequired ? 3002 : 0);
                                if (loginType != null) {
                                    data.putExtra("EXTRA_CODE_LOGIN_V2_TYPE", loginType.ordinal());
                                }
                                KwaiLoginView kwaiLoginView = new KwaiLoginView(activity, data);
                                ActivityLauncher launcher = ActivityLauncher.getInstance();
                                if (launcher == null) {
                                    launcher = ActivityLauncher.create(activity);
                                }
                                launcher.show(kwaiLoginView);
                            } else {
                                Logger.error("GameLoginRequest", "Please don't finish activity");
                            }
                        }
                    });
                }
            }
        });

        // True means the request was started, not that login succeeded.
        return true;
    }


    /**
     * Hands a successful (code 1) local-token login to <package>.kwai.KwaiHandlerActivity. The
     * host app must declare that activity, or startActivity throws ActivityNotFoundException.
     * Without an activity, listeners get error 1001 instead.
     */
    public void startTokenLogin(Activity activity, GameToken token) {
        if (activity == null) {
            notifyActivityFinished();
            return;
        }
        LoginMessage msg = new LoginMessage();
        // Code 1 marks success for LoginMessage.isSuccess on the receiving side.
        msg.setErrorCode(1);
        msg.setGameToken(token);
        msg.setCommand("kwai.localtoken.login");
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), activity.getPackageName() + ".kwai.KwaiHandlerActivity");
        msg.fillIntent(intent);
        activity.startActivity(intent);
    }

    /**
     * Sends the refresh command to the same handler activity as startTokenLogin. A null token is
     * allowed: it yields code 1004, and the intent carries no token fields.
     */
    public void startRefreshLogin(Activity activity, GameToken token) {
        if (activity == null) {
            notifyActivityFinished();
            return;
        }
        LoginMessage msg = new LoginMessage();
        if (token != null) {
            msg.setErrorCode(1);
        } else {
            msg.setErrorCode(1004);
        }
        msg.setGameToken(token);
        msg.setCommand("kwai.localtoken.refresh");
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), activity.getPackageName() + ".kwai.KwaiHandlerActivity");
        msg.fillIntent(intent);
        activity.startActivity(intent);
    }


    @Override
    public void onAppNotInstalled() {
        // Maps the base class's not-installed callback to listener error 1003.
        notifyAppNotInstalled();
    }


    /**
     * Lets callers force the new-authorization path (code 3002) even when the saved scope matches.
     */
    public void setCertificationRequired(boolean certificationRequired) {
        this.certificationRequired = certificationRequired;
    }
}
