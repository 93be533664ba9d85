/*
 * Shows a screen for binding the game account to a Kwai account, either through the installed Kwai
 * app or through an H5 login page, and reports the outcome to registered bind listeners. The
 * constructor registers the view as the factory's bind handler and reads a preset login type from
 * the intent. It builds the chooser only when no type is preset; otherwise the chosen flow starts
 * at once. The H5 path returns through onActivityResult, which exchanges the auth code in the
 * background and hands the response to onBindResult, the BindHandler callback. The bindFailed and
 * bindDone flags decide whether finish reports a cancel, and finish clears the bind handler.
 */
package com.kwai.opensdk.bind;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.opensdk.AuthScopes;
import com.kwai.opensdk.IBindListener;
import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.bind.request.BindRequest;
import com.kwai.opensdk.certification.CertificationApi;
import com.kwai.opensdk.certification.CertificationCallback;
import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.data.CertificationInfo;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.dialog.TipDialog;
import com.kwai.opensdk.common.util.DensityUtils;
import com.kwai.opensdk.common.util.Logger;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.gametoken.GameTokenManager;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.task.LoginRequest;
import com.kwai.opensdk.login.task.result.LoginResultParser;
import com.kwai.opensdk.tip.ActivityLauncher;
import com.kwai.opensdk.tip.BaseLoginView;

import java.io.Serializable;
import java.util.List;

public class KwaiBindView extends BaseLoginView implements BindHandler {

    private IKwaiAPI kwaiAPI;

    private ImageView closeButton;
    private TextView kwaiBindView;
    private TextView phoneBindView;

    private View centerPoint;
    /**
     * Set once a failure has been sent to listeners, so finish does not also send a cancel.
     */
    private boolean bindFailed;
    /**
     * Set once a bind succeeded. It stops finish from reporting a cancel and stops onBindResult
     * from finishing the view a second time in a preset flow.
     */
    private boolean bindDone;
    private final View rootView;
    /**
     * Created lazily by showProgress and set back to null by dismissProgress, so the next
     * showProgress builds a new dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Ordinal of a KwaiLoginType taken from the intent, or -1 when none was given; any value above
     * -1 means a preset flow with no chooser.
     */
    private int loginType = -1;

    public KwaiBindView(Activity activity, Intent intent) {
        super(activity, intent);
        // The root view must be inflated before handleIntent runs, because handleIntent calls
        // getRootView().setAlpha for a preset type.
        rootView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(getActivity(), "activity_kwai_bind"), null);
        KwaiAPIFactory.setBindHandler(this);
        handleIntent(intent);
        initViews();
    }

    /**
     * Posts onFail to each registered listener through the main looper, so listeners run on the UI
     * thread even when this is called from a background thread. Nothing happens when the list is
     * null or empty.
     */
    private void notifyBindFail(final int code, final String message) {
        List<IBindListener> clientBindListenerList = KwaiAPIFactory.getClientBindListenerList();
        if (clientBindListenerList != null && clientBindListenerList.size() > 0) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            for (final IBindListener listener : clientBindListenerList) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(code, message);
                    }
                });
            }
        }
    }

    public static void show(Activity activity, KwaiLoginType loginType) {
        // Same as the three-argument show, with the account selector flag off.
        show(activity, loginType, false);
    }


    public static void show(Activity activity, KwaiLoginType loginType,
                            boolean displayAccountSelectWhenAutoLogin) {
        Intent intent = new Intent();
        // A non-null type is stored as its ordinal. A null type stores a null value, which
        // getIntExtra in handleIntent reads as the default -1, so the chooser is shown.
        intent.putExtra("EXTRA_CODE_LOGIN_V2_TYPE",
                loginType != null ? (Serializable) Integer.valueOf(loginType.ordinal())
                        : (Serializable) loginType);
        KwaiBindView bindView = new KwaiBindView(activity, intent);
        ActivityLauncher activityLauncher = ActivityLauncher.getInstance();
        // An existing launcher is reused, and only a newly created launcher receives
        // displayAccountSelectWhenAutoLogin.
        if (activityLauncher == null) {
            activityLauncher = ActivityLauncher.create(activity, displayAccountSelectWhenAutoLogin);
        }
        activityLauncher.show(bindView);
    }


    // Starts the real-name certification when the bound account still requires it.
    private void certify(final CertificationInfo certification) {
        if (certification != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("KwaiBindView", " 所在的activity " + getActivity());
                    // Certification runs only while the activity exists, the record says
                    // certification is required and a game token is present to supply the game id
                    // and token.
                    if (getActivity() != null && certification.isCertificate()
                            && KwaiAPIFactory.getGameToken() != null) {
                        CertificationManager.certify(getActivity(), new CertificationCallback() {

                            @Override
                            public void onCertificationSuccess() {
                                // Failure is ignored; only success syncs the anti-addiction status.
                                CertificationApi.syncNow();
                            }

                            @Override
                            public void onCertificationFailure(int errorCode, String errorMsg) {
                            }
                        }, KwaiAPIFactory.getAppId(), KwaiAPIFactory.getGameToken().getGameId(),
                                KwaiAPIFactory.getGameToken().getGameToken());
                    }
                }
            });
        }
    }


    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            // The message is set only when the dialog is created; a dialog that is shown again
            // keeps its first message.
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    private void showErrorDialog(String title, String message) {
        TipDialog.showSimpleTip(getActivity(), title, message,
                ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_sure"), null);
    }

    private void initViews() {
        // A preset login type starts binding directly, so the chooser views are not needed.
        if (loginType > -1) {
            return;
        }
        closeButton = (ImageView) rootView.findViewById(ResourceUtil.getViewId(getActivity(), "close_btn"));
        kwaiBindView = (TextView) rootView.findViewById(ResourceUtil.getViewId(getActivity(), "kwai_bind_tv"));
        phoneBindView = (TextView) rootView.findViewById(ResourceUtil.getViewId(getActivity(), "phone_bind_tv"));
        centerPoint = rootView.findViewById(ResourceUtil.getViewId(getActivity(), "center_point"));
        kwaiAPI = KwaiAPIFactory.createKwaiAPI();
        // Without a usable Kwai app, the Kwai option is hidden and the phone option is centered
        // alone. Otherwise both sit on either side of the center point view, each 27.5dp from it.
        // Each icon is 52dp square with a 7dp gap to the text.
        if (!isKwaiAppAvailable()) {
            RelativeLayout.LayoutParams phoneLayoutParams = (RelativeLayout.LayoutParams) phoneBindView.getLayoutParams();
            phoneLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            phoneBindView.setLayoutParams(phoneLayoutParams);
            Drawable phoneDrawable = getActivity().getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "kwai_third_phone"));
            phoneDrawable.setBounds(0, 0, DensityUtils.dip2px(getActivity(), 52.0F), DensityUtils.dip2px(getActivity(), 52.0F));
            phoneBindView.setCompoundDrawablePadding(DensityUtils.dip2px(getActivity(), 7.0F));
            phoneBindView.setCompoundDrawables(null, phoneDrawable, null, null);
            kwaiBindView.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams kwaiLayoutParams = (RelativeLayout.LayoutParams) kwaiBindView.getLayoutParams();
            kwaiLayoutParams.addRule(RelativeLayout.LEFT_OF, centerPoint.getId());
            kwaiLayoutParams.rightMargin = DensityUtils.dip2px(getActivity(), 27.5f);
            kwaiBindView.setLayoutParams(kwaiLayoutParams);
            Drawable kwaiDrawable = getActivity().getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "kwai_third_kwai"));
            kwaiDrawable.setBounds(0, 0, DensityUtils.dip2px(getActivity(), 52.0F), DensityUtils.dip2px(getActivity(), 52.0F));
            kwaiBindView.setCompoundDrawablePadding(DensityUtils.dip2px(getActivity(), 7.0F));
            kwaiBindView.setCompoundDrawables(null, kwaiDrawable, null, null);
            RelativeLayout.LayoutParams phoneLayoutParams = (RelativeLayout.LayoutParams) phoneBindView.getLayoutParams();
            phoneLayoutParams.addRule(RelativeLayout.RIGHT_OF, centerPoint.getId());
            phoneLayoutParams.leftMargin = DensityUtils.dip2px(getActivity(), 27.5f);
            phoneBindView.setLayoutParams(phoneLayoutParams);
            Drawable phoneDrawable = getActivity().getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "kwai_third_phone"));
            phoneDrawable.setBounds(0, 0, DensityUtils.dip2px(getActivity(), 52.0F), DensityUtils.dip2px(getActivity(), 52.0F));
            phoneBindView.setCompoundDrawablePadding(DensityUtils.dip2px(getActivity(), 7.0F));
            phoneBindView.setCompoundDrawables(null, phoneDrawable, null, null);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing counts as a cancel: finish sends code 1014 to listeners, because neither
                // flag has been set.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        kwaiBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new BindRequest for the Kwai app path.
                BindRequest bindRequest = new BindRequest();
                bindRequest.execute(KwaiBindView.this);
            }
        });

        phoneBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone option uses the H5 login with all scopes. onActivityResult handles the
                // result that comes back under KwaiWebViewActivity.REQUEST_CODE_LOGIN.
                LoginRequest loginRequest = new LoginRequest(AuthScopes.getAllScopes(),
                        AuthScopes.defaultAppId, AuthScopes.responseType, KwaiLoginType.H5);
                loginRequest.execute(getActivity());
            }
        });
    }

    private boolean isKwaiAppAvailable() {
        // The app must be installed and must also support the API.
        return kwaiAPI.isKwaiAppInstalled() && kwaiAPI.isKwaiAppSupportAPI();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void notifyBindCancel() {
        List<IBindListener> clientBindListenerList = KwaiAPIFactory.getClientBindListenerList();
        if (clientBindListenerList != null && clientBindListenerList.size() > 0) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            for (final IBindListener listener : clientBindListenerList) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel is reported as an onFail call with code 1014 instead of through a
                        // separate callback.
                        listener.onFail(1014, "bind cancel by user");
                    }
                });
            }
        }

    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login request's result with data carries the auth code. The code is exchanged on a
        // background thread, and onBindResult moves back to the UI thread.
        if (requestCode == KwaiWebViewActivity.REQUEST_CODE_LOGIN && data != null) {
            showProgress(ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_binding"));
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    LoginResultParser loginResult = new LoginResultParser(data);
                    String authCode = loginResult.getCode();
                    GameBindResponse response;
                    // Without a game token there is nothing to bind to, so a local response with
                    // error -1003 is built and goes down the usual failure path.
                    if (KwaiAPIFactory.getGameToken() != null) {
                        response = GameTokenManager.bindGameAccount(getActivity(), KwaiAPIFactory.getAppId(), authCode, KwaiAPIFactory.getGameToken().getGameId()
                                , KwaiAPIFactory.getGameToken().getGameToken());
                    } else {
                        response = new GameBindResponse();
                        response.setErrorCode(-1003);
                    }
                    onBindResult(response);
                }
            });
        } else {
            // Any other result closes the view only on a cancel, and not when the preset type is
            // the app flow. With no preset (-1), a cancelled H5 login from the chooser closes the
            // whole view.
            if (resultCode == Activity.RESULT_CANCELED && loginType != KwaiLoginType.APP.ordinal()) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }


    public void relaunchGame(final Activity activity, final GameBindResponse response) {
        // Does nothing if the activity is null or finishing. Otherwise it tags the response with
        // the "kwai.bind.success" command and starts the host's KwaiHandlerActivity, named from
        // the package: for com.example.game that is com.example.game.kwai.KwaiHandlerActivity.
        if (activity != null && !activity.isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    response.setCommand("kwai.bind.success");
                    Intent intent = new Intent();
                    intent.setClassName(activity.getPackageName(),
                            activity.getPackageName() + ".kwai.KwaiHandlerActivity");
                    response.fillIntent(intent);
                    activity.startActivity(intent);
                }
            });
        }
    }


    @Override
    public void handleIntent(Intent intent) {
        kwaiAPI = KwaiAPIFactory.createKwaiAPI();
        // A missing extra, or the null stored by show, gives -1.
        loginType = intent.getIntExtra("EXTRA_CODE_LOGIN_V2_TYPE", -1);
        if (loginType > -1) {
            // The root view is made fully transparent because a preset flow builds no chooser.
            getRootView().setAlpha(0f);
            // The app ordinal starts BindRequest; every other preset value starts the H5 login.
            if (loginType == KwaiLoginType.APP.ordinal()) {
                BindRequest bindRequest = new BindRequest();
                bindRequest.execute(KwaiBindView.this);
            } else {
                LoginRequest loginRequest = new LoginRequest(AuthScopes.getAllScopes(),
                        AuthScopes.defaultAppId, AuthScopes.responseType, KwaiLoginType.H5);
                loginRequest.execute(getActivity());
            }
        }
    }

    @Override
    public void onBindResult(final GameBindResponse response) {
        // Results that arrive while active is false are dropped: no dialog, listener call or flag
        // change happens.
        if (active) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (response != null) {
                        // Error code 1 means success; any other code, including -1003, is shown as
                        // a failure.
                        if (response.getErrorCode() == 1) {
                            GameToken gameToken = KwaiAPIFactory.getGameToken();
                            if (gameToken != null) {
                                // The token is marked as bound and then passed back to the
                                // factory.
                                gameToken.bindSuccess();
                                KwaiAPIFactory.onGetGameToken(gameToken);
                            }
                            relaunchGame(getActivity(), response);
                            Toast.makeText(getActivity(), ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_bind_success"), Toast.LENGTH_SHORT).show();
                            // bindDone must be set before finish, or finish would also send
                            // listeners a cancel.
                            bindDone = true;
                            setRequestCode(2001);
                            setResult(Activity.RESULT_OK);
                            finish();
                            certify(response.getCertification());
                        } else {
                            showErrorDialog(ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_bind_faild"),
                                    GameTokenManager.getErrorMessage(response.getErrorCode(), response.getErrorMsg()));
                            notifyBindFail(response.getErrorCode(), GameTokenManager.getErrorMessage(
                                    response.getErrorCode(), response.getErrorMsg()));
                            bindFailed = true;
                        }
                    } else {
                        // A null response is treated as a network failure with code 1013.
                        notifyBindFail(1013, ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_check_network"));
                        showErrorDialog(ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_bind_faild"),
                                ResourceUtil.getStringByResName(getActivity(), "kwai_opensdk_check_network"));
                        bindFailed = true;
                    }
                    // Runs for every outcome, so the progress dialog shown by onActivityResult is
                    // always removed.
                    dismissProgress();
                    // A preset flow has no chooser to return to, so the view closes after any
                    // result; a bind that succeeded has closed it already.
                    if (loginType > -1 && !bindDone) {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Listeners get cancel code 1014 when the bind neither failed nor succeeded.
        if (!bindFailed && !bindDone) {
            // Clears the handler registered by the constructor, even when finish is reached from a
            // failure or success path.
            notifyBindCancel();
        }
        KwaiAPIFactory.setBindHandler(null);
    }
}
