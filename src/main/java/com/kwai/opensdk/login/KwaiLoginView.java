/*
 * Hosts the SDK login screen. It reads the launch intent to pick a login mode, then either starts
 * that login at once with the view made invisible, or lays out login buttons and waits for a tap.
 * Taps and direct modes go through requestGameToken or requestSpecialLogin. Both first try to
 * refresh a stored game token on a background thread, and fall back to a fresh login request or
 * visitor task only when that refresh gives nothing. Web login results arrive in onActivityResult,
 * are exchanged for a token and handed to onLoginResult, which forwards success through
 * startLocalTokenLogin and closes the screen. The fields requestCode, loginDone and logoutPending
 * are shared across these paths and decide in onClose whether listeners hear a cancel.
 */
package com.kwai.opensdk.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.opensdk.AuthScopes;
import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.ILoginListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.dialog.TipDialog;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.DensityUtils;
import com.kwai.opensdk.common.util.Logger;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.common.util.SdkPreferences;
import com.kwai.opensdk.gametoken.GameTokenManager;
import com.kwai.opensdk.login.task.LoginRequest;
import com.kwai.opensdk.login.task.VisitorLoginTask;
import com.kwai.opensdk.login.task.result.LoginResultParser;
import com.kwai.opensdk.tip.BaseLoginView;

import java.util.List;

/**
 * Registers itself with KwaiAPIFactory.setLoginHandler in the constructor and clears that
 * registration in onClose, so the two calls bracket the screen's life.
 */
public class KwaiLoginView extends BaseLoginView implements LoginHandler {

    private final View rootView;

    private ImageView closeView;
    private RelativeLayout touristLoginView;
    private RelativeLayout kwaiLoginView;
    private RelativeLayout phoneLoginView;
    private View centerPointView;
    private TextView userProtoView;

    /**
     * Created in handleIntent. Used to check app support when building the buttons, and to log off
     * before a special login under request code 3001.
     */
    private IKwaiAPI kwaiApi;
    /**
     * Taken from the intent, defaulting to the factory setting, and forced false for request code
     * 3002. It adds one to the button count in initViews.
     */
    private boolean touristAllowed;

    /**
     * Set once a logoff or replacement of the previous session has started under request code
     * 3001. The close button and onClose read it to choose between an OK result and a cancel.
     */
    private boolean logoutPending;
    /**
     * Set when onLoginResult has delivered a success or a failure, so onClose does not also report
     * a cancel.
     */
    private boolean loginDone = false;
    /**
     * Blocks the two login buttons for 500 ms after an accepted tap; see checkRepeatClick.
     */
    private boolean clickLocked = false;

    private ProgressDialog loadingDialog;

    /**
     * Ordinal of KwaiLoginType read from the intent. The default -1, or any value outside the four
     * supported ordinals, means the button screen is shown.
     */
    private int loginType = -1;//v2 type

    /**
     * Order matters here. handleIntent must run after rootView is inflated, because a direct login
     * type sets its alpha. It must also run before initViews, which reads loginType and
     * touristAllowed.
     */
    public KwaiLoginView(Activity activity, Intent intent) {
        super(activity, intent);
        rootView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(getActivity(), "activity_kwai_login"), null);
        handleIntent(intent);
        KwaiAPIFactory.setLoginHandler(this);
        initViews();

    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, final Intent data) {
        // Only the login request's result with non-null data is parsed. The code exchange runs off
        // the main thread, and onLoginResult moves back to the UI thread. A cancel is acted on only for the
        // H5 type; for other types the screen stays open.
        if (reqCode == KwaiWebViewActivity.REQUEST_CODE_LOGIN && data != null) {
            showLoading(ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_logining"));
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    LoginResultParser loginResultParser = new LoginResultParser(data);
                    LoginMessage loginMessage;
                    // A non-empty code is exchanged for a game token. Otherwise the parser's error
                    // code is wrapped in a bare message, so onLoginResult still receives a result.
                    if (!TextUtils.isEmpty(loginResultParser.getCode())) {
                        loginMessage = GameTokenManager.loginWithCode(getActivity(), KwaiAPIFactory.getAppId(),
                                loginResultParser.getCode(), false, false);
                        if (loginMessage.isSuccess()) {
                            // Under request code 3001 a successful exchange marks logoutPending. A
                            // GameLogoutRequest runs only when a token is already stored and its
                            // game id differs from the new one; no stored token, or the same id,
                            // skips it.
                            if (requestCode == 3001) {
                                logoutPending = true;
                                if (KwaiAPIFactory.getGameToken() != null &&
                                        !KwaiAPIFactory.getGameToken().getGameId().equals(loginMessage.getGameToken().getGameId())) {
                                    GameLogoutRequest logoutRequest = new GameLogoutRequest();
                                    logoutRequest.execute(null);
                                }
                            }
                            // Stored in the factory before onLoginResult runs, so the factory
                            // already holds the new token when the handler activity is started.
                            KwaiAPIFactory.onGetGameToken(loginMessage.getGameToken());
                        }
                    } else {
                        loginMessage = new LoginMessage();
                        loginMessage.setErrorCode(loginResultParser.getErrorCode());
                    }
                    onLoginResult(loginMessage);
                }
            });
        } else if (resCode == Activity.RESULT_CANCELED && loginType == KwaiLoginType.H5.ordinal()) {
            setResultCode(Activity.RESULT_CANCELED);
            onClose();
        }
    }

    /**
     * Reads the launch extras. For a supported login type the view is made fully transparent and
     * the matching login starts at once. APP and H5 go through requestGameToken with all scopes.
     * VISITOR shows the loading dialog first, and STAND_ALONE starts its task without one.
     */
    @Override
    public void handleIntent(Intent intent) {
        kwaiApi = KwaiAPIFactory.createKwaiAPI();
        requestCode = intent.getIntExtra("EXTRA_CODE", 0);
        touristAllowed = intent.getBooleanExtra("IS_TOURIST_ALLOW", KwaiAPIFactory.isTouristAllow());
        // Request code 3002 never offers tourist login, whatever the intent or the factory default
        // say.
        if (requestCode == 3002) {
            touristAllowed = false;
        }
        loginType = intent.getIntExtra("EXTRA_CODE_LOGIN_V2_TYPE", -1);
        if (isLoginTypeSupported()) {
            // 指定登录方式时直接登录, 不展示界面
            getRootView().setAlpha(0);
            //App登录
            if (loginType == KwaiLoginType.APP.ordinal()) {
                requestGameToken(new LoginRequest(AuthScopes.getAllScopes(), AuthScopes.defaultAppId,
                        AuthScopes.responseType, KwaiLoginType.APP));
            } else if (loginType == KwaiLoginType.H5.ordinal()) {
                requestGameToken(new LoginRequest(AuthScopes.getAllScopes(), AuthScopes.defaultAppId,
                        AuthScopes.responseType, KwaiLoginType.H5));
            } else if (loginType == KwaiLoginType.VISITOR.ordinal()) {
                showLoading(ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_logining"));
                VisitorLoginTask visitorLoginTask = new VisitorLoginTask(KwaiLoginType.VISITOR);
                requestSpecialLogin(visitorLoginTask);
            } else if (loginType == KwaiLoginType.STAND_ALONE.ordinal()) {
                VisitorLoginTask standAloneLoginTask = new VisitorLoginTask(KwaiLoginType.STAND_ALONE);
                requestSpecialLogin(standAloneLoginTask);
            }
        }
    }

    /**
     * Once the screen is no longer active, results are only logged. A null message means no result
     * was obtained. In that case a network tip appears, except for stand-alone login, and the
     * screen stays open. Error code 1 is success. Any other code is reported to listeners as a
     * failure, using the message's own text or, when that is empty, the text GameTokenManager maps
     * from the code.
     */
    @Override
    public void onLoginResult(final LoginMessage message) {
        if (active) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (message == null) {
                        if (loginType != KwaiLoginType.STAND_ALONE.ordinal()) {
                            showDialog(ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_login_fail"),
                                    ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_check_network"));
                        }
                    } else {
                        // The early return on success skips the dismissLoading at the end;
                        // startLocalTokenLogin dismisses the dialog in its own UI task.
                        if (message.getErrorCode() == 1) {
                            loginDone = true;
                            if (requestCode == 3002) {
                                message.getGameToken().setLoginByRefreshToken(true);
                            }
                            startLocalTokenLogin(getActivity(), message.getGameToken(),
                                    requestCode == 3001);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only request code 3001 hands the message back to the caller
                                    // as an OK result intent. Other codes close with whatever
                                    // result code was set before.
                                    if (requestCode == 3001) {
                                        Intent intent = new Intent();
                                        message.fillIntent(intent);
                                        setResult(Activity.RESULT_OK, intent);
                                    }
                                    onClose();
                                }
                            });
                            return;
                        } else if (!TextUtils.isEmpty(message.getErrorMsg())) {
                            notifyLoginFail(message.getErrorCode(), message.getErrorMsg());
                            loginDone = true;
                            onClose();
                        } else {
                            String errorMsg = GameTokenManager.getErrorMessage(message.getErrorCode(), message.getErrorMsg());
                            loginDone = true;
                            notifyLoginFail(message.getErrorCode(), errorMsg);
                            onClose();
                        }
                    }

                    // Reached only for null messages and failures, because success returns
                    // earlier.
                    dismissLoading();
                }
            });

        } else {
            Logger.e("testLogin:", "重复收到登录结果：" + (message != null && message.isSuccess()));
        }
    }

    /**
     * Unregisters the handler, then reports a cancel (code 1002) when no result was delivered. For
     * 3002 that is any case without loginDone. For 3001 a cancel also needs no logout to have
     * started. For any other code it also needs the factory to hold no game token, so a stored
     * token with no result reports nothing.
     */
    @Override
    public void onClose() {
        super.onClose();
        KwaiAPIFactory.setLoginHandler(null);
        if (requestCode != 3001 && KwaiAPIFactory.getGameToken() == null &&
                !loginDone) {
            notifyLoginCancel();
        } else if (requestCode == 3001 && !logoutPending && !loginDone) {
            notifyLoginCancel();
        } else if (requestCode == 3002 && !loginDone) {
            notifyLoginCancel();
        }
    }

    /**
     * True for the four login types that bypass the button screen; handleIntent and initViews both
     * branch on it.
     */
    public boolean isLoginTypeSupported() {
        return (loginType == KwaiLoginType.APP.ordinal() ||
                loginType == KwaiLoginType.STAND_ALONE.ordinal() ||
                loginType == KwaiLoginType.VISITOR.ordinal() ||
                loginType == KwaiLoginType.H5.ordinal());
    }

    public boolean isAppLogin() {
        return loginType == KwaiLoginType.APP.ordinal();
    }

    /**
     * Returns at once for direct login types. The view fields then stay null and no click
     * listeners are attached.
     */
    private void initViews() {
        if (isLoginTypeSupported()) {
            return;
        }
        closeView = (ImageView) rootView.findViewById(ResourceUtil.getViewId(getActivity(), "close_btn"));
        touristLoginView = (RelativeLayout) rootView.findViewById(ResourceUtil.getViewId(getActivity(), "tourit_login_tv"));

        kwaiLoginView = (RelativeLayout) rootView.findViewById(ResourceUtil.getViewId(getActivity(), "kwai_login_tv"));
        phoneLoginView = (RelativeLayout) rootView.findViewById(ResourceUtil.getViewId(getActivity(), "phone_kwai_tv"));
        centerPointView = rootView.findViewById(ResourceUtil.getViewId(getActivity(), "center_point"));
        userProtoView = (TextView) rootView.findViewById(ResourceUtil.getViewId(getActivity(), "user_proto_tv"));
        boolean kwaiAppAvailable = isKwaiAppAvailable();
        // Phone (H5) login is always offered, so the count starts at 1. With the app available and
        // tourist allowed the count is 3, and all three buttons sit 25.5 dp apart around the
        // centered app button. A count of 2 shows app or tourist beside the center marker, with
        // phone on the other side. A count of 1 leaves only the phone button, centered.
        int loginCount = 1;
        loginCount += kwaiAppAvailable ? 1 : 0;
        loginCount += touristAllowed ? 1 : 0;
        if (loginCount > 2) {
            int spacing = DensityUtils.dip2px(getActivity(), 25.5F);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) kwaiLoginView.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            kwaiLoginView.setLayoutParams(lp);
            lp = (RelativeLayout.LayoutParams) touristLoginView.getLayoutParams();
            lp.addRule(RelativeLayout.LEFT_OF, kwaiLoginView.getId());
            lp.rightMargin = spacing;
            touristLoginView.setLayoutParams(lp);
            lp = (RelativeLayout.LayoutParams) phoneLoginView.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, kwaiLoginView.getId());
            lp.leftMargin = spacing;
            phoneLoginView.setLayoutParams(lp);
        } else if (loginCount > 1) {
            // 展示快手或游客登录按钮及短信登录按钮
            kwaiLoginView.setVisibility(View.GONE);
            touristLoginView.setVisibility(View.GONE);
            // With a count of 2, exactly one of app availability or tourist permission holds, so
            // the app flag alone picks the visible button.
            RelativeLayout displayView = kwaiAppAvailable ? kwaiLoginView : touristLoginView;
            int spacing = DensityUtils.dip2px(getActivity(), 27.5F);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) displayView.getLayoutParams();
            lp.addRule(RelativeLayout.LEFT_OF, centerPointView.getId());
            lp.rightMargin = spacing;
            displayView.setLayoutParams(lp);
            displayView.setVisibility(View.VISIBLE);
            lp = (RelativeLayout.LayoutParams) phoneLoginView.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, centerPointView.getId());
            lp.leftMargin = spacing;
            phoneLoginView.setLayoutParams(lp);
        } else {
            // 啥也不展示，居中到短信登录
            kwaiLoginView.setVisibility(View.GONE);
            touristLoginView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) phoneLoginView.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            phoneLoginView.setLayoutParams(lp);
        }
        // Under 3001, a logout already started turns closing into an OK result with no data;
        // otherwise 3001 and 3002 set RESULT_CANCELED. Other codes set no result here before
        // onClose runs.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestCode == 3001) {
                    if (logoutPending) {
                        setResult(Activity.RESULT_OK, null);
                    } else {
                        setResultCode(Activity.RESULT_CANCELED);
                    }
                } else if (requestCode == 3002) {
                    setResultCode(Activity.RESULT_CANCELED);
                }
                onClose();
            }
        });
        // Opens the policy page in the SDK web view activity, with the title bar shown.
        userProtoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KwaiWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("extra_title", ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_user_proto"));
                bundle.putString("extra_url", "http://policy.example/game/gmpolicy");
                bundle.putBoolean("extra_need_show_title", true);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        // Tourist login runs only after the user confirms the tip dialog. The VisitorLoginTask
        // gets a null login type here, while the direct VISITOR mode passes KwaiLoginType.VISITOR.
        touristLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_tip");
                String message = ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_tourist_tip_des");
                String doneText = ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_tip_tourist");
                String cancelText = ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_tip_account");
                TipDialog.showTip(getActivity(), title, message, doneText, cancelText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading(ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_logining"));
                        VisitorLoginTask visitorLoginTask = new VisitorLoginTask(null);
                        requestSpecialLogin(visitorLoginTask);
                    }
                });
            }
        });
        kwaiLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share one lock, so a tap on either also blocks the other for 500
                // ms.
                if (!checkRepeatClick(v)) {
                    requestGameToken(new LoginRequest(
                            AuthScopes.getAllScopes(), AuthScopes.defaultAppId,
                            AuthScopes.responseType, KwaiLoginType.APP));
                }
            }
        });
        phoneLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkRepeatClick(v)) {
                    requestGameToken(new LoginRequest(
                            AuthScopes.getAllScopes(), AuthScopes.defaultAppId,
                            AuthScopes.responseType, KwaiLoginType.H5));
                }
            }
        });
    }

    // 应用验证通过且快手应用支持当前API
    private boolean isKwaiAppAvailable() {
        // Called only from initViews, after handleIntent has created kwaiApi.
        return KwaiAPIFactory.validateApp() && kwaiApi.isKwaiAppSupportAPI();
    }

    /**
     * Runs on a background thread. For request codes other than 3001 and 3002, a stored game token
     * is first refreshed with the saved refresh token. If the refresh returns a token, its sign,
     * value and refresh flag are copied into the stored object. That object is published again and
     * forwarded locally, and the screen closes without running the request. A null refresh, no
     * stored token, or code 3001 or 3002 runs the request against the activity instead.
     */
    private void requestGameToken(final LoginRequest request) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (requestCode != 3001 && requestCode != 3002) {
                    GameToken gameToken = KwaiAPIFactory.getGameToken();
                    if (gameToken != null) {
                        GameToken token = GameTokenManager.refreshGameToken(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(),
                                gameToken.getGameId(), SdkPreferences.getRefreshToken(KwaiAPIFactory.getContext(), "kwai"),
                                gameToken.isTourist(), gameToken.isStandAlone());
                        if (token != null) {
                            gameToken.setTokenSign(token.getTokenSign());
                            gameToken.setGameToken(token.getGameToken());
                            gameToken.setLoginByRefreshToken(token.isLoginByRefreshToken());
                            KwaiAPIFactory.onGetGameToken(gameToken);
                            startLocalTokenLogin(getActivity(), gameToken, requestCode == 3001);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onClose();
                                }
                            });
                            return;
                        }
                    }
                    request.execute(getActivity());
                } else {
                    request.execute(getActivity());
                }
            }
        });
    }

    /**
     * Does nothing when the activity is null or finishing, and then the loading dialog is left as
     * it is. Otherwise it builds a success message (error code 1) carrying the local token-login
     * command and the switch flag. It then starts an explicit intent for KwaiHandlerActivity under
     * the host's package name, so the host app must provide that activity or startActivity fails.
     */
    public void startLocalTokenLogin(final Activity activity, final GameToken gameToken, final boolean switchAccount) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginMessage message = new LoginMessage();
                message.setErrorCode(1);
                message.setGameToken(gameToken);
                message.setSwitchAccount(switchAccount);
                message.setCommand("kwai.localtoken.login");
                Intent intent = new Intent();
                intent.setClassName(activity.getPackageName(), activity
                        .getPackageName() + ".kwai.KwaiHandlerActivity");
                message.fillIntent(intent);
                activity.startActivity(intent);
                dismissLoading();
            }
        });
    }

    /**
     * Works like requestGameToken but applies to every request code. Under 3001 it first logs off
     * through kwaiApi and marks logoutPending, then tries the same refresh path. Only when no
     * usable refresh comes back does the visitor task run, with this view passed to it.
     */
    private void requestSpecialLogin(final VisitorLoginTask visitorLoginTask) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (requestCode == 3001) {
                    logoutPending = true;
                    kwaiApi.logoff();
                }
                GameToken gameToken = KwaiAPIFactory.getGameToken();
                if (gameToken != null) {
                    GameToken token = GameTokenManager.refreshGameToken(KwaiAPIFactory.getContext(),
                            KwaiAPIFactory.getAppId(), gameToken.getGameId(),
                            SdkPreferences.getRefreshToken(KwaiAPIFactory.getContext(), "kwai"),
                            gameToken.isTourist(), gameToken.isStandAlone());
                    if (token != null) {
                        gameToken.setTokenSign(token.getTokenSign());
                        gameToken.setGameToken(token.getGameToken());
                        gameToken.setLoginByRefreshToken(token.isLoginByRefreshToken());
                        KwaiAPIFactory.onGetGameToken(gameToken);
                        startLocalTokenLogin(getActivity(), gameToken, requestCode == 3001);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onClose();
                            }
                        });
                        return;
                    }
                }
                visitorLoginTask.execute(KwaiLoginView.this);
            }
        });
    }

    /**
     * Posts one onFail call per registered listener to the main looper, so listeners run on the UI
     * thread even when called from a worker. A null or empty list does nothing.
     */
    private void notifyLoginFail(final int errorCode, final String reason) {
        List<ILoginListener> loginListeners = KwaiAPIFactory.getClientLoginListenerList();
        if (loginListeners != null && loginListeners.size() > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            for (final ILoginListener loginListener : loginListeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginListener.onFail(errorCode, reason);
                    }
                });
            }
        }
    }

    /**
     * Uses the same delivery as notifyLoginFail, with the fixed cancel code 1002 and message.
     */
    private void notifyLoginCancel() {
        List<ILoginListener> loginListeners = KwaiAPIFactory.getClientLoginListenerList();
        if (loginListeners != null && loginListeners.size() > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            for (final ILoginListener loginListener : loginListeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginListener.onFail(1002, "login cancel by user");
                    }
                });
            }
        }
    }

    /**
     * Reuses a dialog that already exists, which keeps its old message. Only a fresh dialog,
     * created after dismissLoading, takes the new text.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            loadingDialog.setMessage(msg);
        }
        loadingDialog.show();
    }

    /**
     * Clears the field so the next showLoading builds a new dialog.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Shows the tip only when the factory reports debug mode. Otherwise a null login result shows
     * the user no dialog at all.
     */
    private void showDialog(String title, String msg) {
        if (KwaiAPIFactory.iSDebug()) {
            TipDialog.showSimpleTip(getActivity(), title, msg,
                    ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_sure"),
                    null);
        }
    }

    // 重复点击防护
    private boolean checkRepeatClick(View v) {
        // Returns true for a click within 500 ms of the last accepted one. An accepted click sets
        // the lock and posts its release on the clicked view. For example, with taps at 0 ms and
        // 300 ms the second returns true, and a tap at 600 ms is accepted again.
        boolean result;
        if (clickLocked) {
            result = true;
            Logger.debug("testlogin", "repeat click");
        } else {
            result = false;
            clickLocked = true;
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("testlogin", "reset click");
                    clickLocked = false;
                }
            }, 500L);
        }
        return result;
    }
}
