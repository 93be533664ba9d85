package com.kwai.opensdk.certification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.opensdk.common.ActivityCreatedListener;
import com.kwai.opensdk.common.AppForegroundTracker;
import com.kwai.opensdk.common.UrlConfig;
import com.kwai.opensdk.common.dialog.TipDialog;
import com.kwai.opensdk.common.globalconfig.GlobalConfig;
import com.kwai.opensdk.common.util.Logger;
import com.kwai.opensdk.common.util.NetworkUtil;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.common.util.SdkPreferences;
import com.kwai.opensdk.common.util.ThreadUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UserCertificationView extends CertificationPage {
    /**
     * Runs for each newly created activity while it is registered. It adds a page only when that
     * activity has no frame yet, at least one other frame exists, and an intent is still pending.
     * This is how a non-closable certification page follows the user into new activities; if the
     * activity still has no frame, one is attached before the page is pushed.
     */
    private static ActivityCreatedListener activityListener = new ActivityCreatedListener() {
        @Override
        public void onActivityCreated(Activity activity) {
            if (CertificationFrame.findByActivity(activity) == null && CertificationFrame.hasFrames() && pendingIntent != null) {
                CertificationPage view = new UserCertificationView(activity, pendingIntent);
                CertificationFrame frame = CertificationFrame.findByActivity(activity);
                if (frame == null) {
                    frame = CertificationFrame.attach(activity);
                }
                frame.pushPage(view);
            }
        }
    };
    /**
     * Shared by every instance. Each constructor overwrites it, and dismissAll, or initViews on a
     * closable page, sets it back to null, which stops the listener from adding pages.
     */
    private static Intent pendingIntent;
    private String gameToken;
    private String gameId;
    private String appId;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView closeButton;
    private TextView tipView;
    /**
     * Read once per instance when its fields are initialised; the same URL is both the cookie
     * target and the page that is loaded.
     */
    private String certificationUrl = UrlConfig.getRealNameUrl();
    private View contentView;
    /**
     * Holds the user's choice from the SSL dialog for this view, so a later SSL error proceeds
     * without asking again.
     */
    private boolean sslAccepted;
    /**
     * Set only after the page reports success; dismissAll reads it to report statistic type 1
     * instead of 2.
     */
    private boolean certified;

    public UserCertificationView(Activity activity, Intent intent) {
        super(activity, intent);
        UserCertificationView.pendingIntent = intent;
        // Fills gameId, appId and gameToken before the layout is built, because initViews writes
        // them into cookies and loads the page right after.
        onNewIntent(intent);
        contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "activity_kwai_user_certification_h5"), null);
        initViews();
    }

    /**
     * 错误码为 -1 时使用默认文案, 否则使用接口返回的错误信息
     *
     * @param errorCode       接口返回的错误码
     * @param apiErrorMessage 接口返回的错误信息
     * @return 用于错误展示的错误信息
     */
    private String resolveErrorMessage(int errorCode, String apiErrorMessage) {
        // The caller passes -1 when err is missing or is not JSON, so that case also gets the
        // localized bind-fail text. Any other code, for example 1001 with error_msg "x", shows "x"
        // as it is.
        String defaultMsg;
        switch (errorCode) {
            case -1:
                defaultMsg = ResourceUtil.getStringByResName(getActivity(), "kwai_certification_bind_fail");
                break;
            default:
                defaultMsg = apiErrorMessage;
                break;
        }
        return defaultMsg;
    }

    private void showSslErrorDialog(final Context context, final SslErrorHandler handler) {
        // Once the user has accepted, later errors proceed at once; otherwise the two dialog
        // buttons decide and record the choice.
        if (sslAccepted) {
            handler.proceed();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(ResourceUtil.getStringByResName(context, "kwai_opensdk_ssl_error_tip_tile"));
            builder.setMessage(ResourceUtil.getStringByResName(context, "kwai_opensdk_ssl_error_tip_content"));
            builder.setPositiveButton(ResourceUtil.getStringByResName(context, "kwai_opensdk_ssl_error_positive_text"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sslAccepted = true;
                    handler.proceed();
                }
            })
                    .setNegativeButton(ResourceUtil.getStringByResName(context, "kwai_opensdk_ssl_error_negative_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sslAccepted = false;
                            handler.cancel();
                        }
                    }).show();
        }
    }

    private void initWebView() {
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.getSettings().setJavaScriptEnabled(true);
        // 支持插件
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 支持缩放
        webView.getSettings().setSupportZoom(true);
        // 关闭缩放按钮
        webView.getSettings().setBuiltInZoomControls(false);
        // 将图片调整到适合webview的大小
        webView.getSettings().setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置编码类型
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //设置 允许JS 弹窗
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The no-cache mode and the cache clear below make every opening fetch the page fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        // Remote debugging of the page is turned on only from API 19, where the method exists, and
        // only in the test environment.
        if (Build.VERSION.SDK_INT >= 19 && GlobalConfig.isTestEnv()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // If the default handling throws, the handler is cancelled, so the SSL error still
                // gets an answer.
                try {
                    super.onReceivedSslError(view, handler, error);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("jsbridge://realName")) {
                    Uri uri = Uri.parse(url);
                    final String status = uri.getQueryParameter("status");
                    final String err = uri.getQueryParameter("err");
                    // The toast, the dialogs and the callbacks all run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the status "1" counts as success; any other value, including a
                            // missing parameter (null), takes the error branch.
                            if ("1".equals(status)) {
                                String successMsg = "实名认证成功";
                                Toast.makeText(getActivity(), successMsg, Toast.LENGTH_SHORT).show();
                                // Callbacks hear success first, and certified is set before
                                // dismissAll so its statistic reports type 1. The certification
                                // query then runs through AsyncTask.execute, off the UI thread,
                                // using the ids that dismissAll leaves untouched.
                                notifySuccess();
                                certified = true;
                                dismissAll();
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        CertificationManager.queryCertification(CertificationApi.getContext(), appId, gameId, gameToken);
                                    }
                                });
                            } else {
                                // These defaults remain when err is null or not valid JSON,
                                // because the JSONObject constructor throws and the exception is
                                // only logged; resolveErrorMessage then returns the localized
                                // text.
                                int result = -1;
                                String errorMsg = "";
                                try {
                                    JSONObject jsonObject = new JSONObject(err);
                                    result = jsonObject.optInt("result", -1);
                                    errorMsg = jsonObject.optString("error_msg");
                                } catch (Exception e) {
                                    Logger.e("UserCertificationView", " json parse error");
                                }

                                String title = ResourceUtil.getStringByResName(getActivity(), "kwai_tip_normal_title");
                                String okString = ResourceUtil.getStringByResName(getActivity(), "kwai_tip_normal_i_know");
                                TipDialog.showSimpleTip(getActivity(), title, resolveErrorMessage(result, errorMsg), okString, null);
                            }
                        }
                    });
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView window) {
                // A script calling window.close dismisses the whole certification page, and the
                // pending certify calls hear a cancel, as with the close button.
                super.onCloseWindow(window);
                // Posted to the UI thread because dismissAll removes views and destroys the
                // WebView.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissAll();
                        notifyCancel();
                    }
                });
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any other value shows the bar at that progress.
                if (progressBar != null) {
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setProgress(newProgress);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            }
        });
    }

    /**
     * Every registered callback gets failure code -101. This same code is used for a cancel from
     * the close button, from a tap on the root view, or from window.close.
     */
    private void notifyCancel() {
        List<CertificationCallback> certificationCallbacks = CertificationApi.getCallbacks();
        if (certificationCallbacks != null) {
            for (CertificationCallback callback : certificationCallbacks) {
                callback.onCertificationFailure(-101, " cancel by user");
            }
        }
    }

    /**
     * Tells every registered callback of the success; when the list is null, nobody is told.
     */
    private void notifySuccess() {
        List<CertificationCallback> certificationCallbacks = CertificationApi.getCallbacks();
        if (certificationCallbacks != null) {
            for (CertificationCallback callback : certificationCallbacks) {
                callback.onCertificationSuccess();
            }
        }
    }

    /**
     * Sets game_id, game_token and app_id as cookies for the certification URL so requests to it
     * carry them. createInstance must run before CookieSyncManager.getInstance, and sync writes
     * the cookies out. A null id is written as the text "null". Any exception is logged, and the
     * page still loads, without the cookies.
     */
    private void syncCookies() {
        try {
            Logger.v("syncCookie", certificationUrl);
            CookieSyncManager.createInstance(getActivity());
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            manager.setCookie(certificationUrl, "game_id=" + this.gameId);
            manager.setCookie(certificationUrl, "game_token=" + this.gameToken);
            manager.setCookie(certificationUrl, "app_id=" + this.appId);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            Logger.e("syncCookie", e.toString());
        }
    }

    @Override
    public View createView() {
        return contentView;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra leaves the field null.
        gameId = intent.getStringExtra("extra_game_id");
        appId = intent.getStringExtra("extra_appid");
        gameToken = intent.getStringExtra("extra_game_token");
    }

    @Override
    public void dismissAll() {
        super.dismissAll();
        AppForegroundTracker.getInstance().removeActivityCreatedListener(activityListener);
        pendingIntent = null;
        HashMap<String, String> params = new HashMap<String, String>();
        if (certified) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        GlobalConfig.reportStatistics("allin_sdk_realname", params);
        if (webView != null) {
            try {
                // The WebView is taken out of its parent, emptied and pointed at about:blank
                // before destroy. An IllegalArgumentException is only printed, and the field is
                // still set to null, so a second call skips this block.
                if (webView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    parent.removeView(webView);
                }
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl("about:blank");
                webView.freeMemory();
                webView.destroy();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            webView = null;
        }
    }

    public void initViews() {
        webView = (WebView) ResourceUtil.findChildViewByResName(getActivity(), contentView, "webview");
        progressBar = (ProgressBar) ResourceUtil.findChildViewByResName(getActivity(), contentView, "progressBar");
        closeButton = (ImageView) ResourceUtil.findChildViewByResName(getActivity(), contentView, "close_btn");
        tipView = (TextView) ResourceUtil.findChildViewByResName(getActivity(), contentView, "tv_tip");
        View rootView = ResourceUtil.findChildViewByResName(getActivity(), contentView, "root_view");

        // The bar shows at once; onProgressChanged hides it when progress reaches 100.
        progressBar.setVisibility(View.VISIBLE);
        initWebView();
        // The cookies go in before the page loads, so its first request carries them.
        syncCookies();
        // An empty network type counts as offline: the page is not loaded and the tip is shown
        // instead, and a tap on the tip retries.
        if (!TextUtils.isEmpty(NetworkUtil.getActiveNetworkType(getActivity()))) {
            webView.loadUrl(certificationUrl);
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }

        // A per-channel preference decides whether the page can close. A closable page gets cancel
        // handlers and drops the re-push listener; otherwise the close button is hidden and the
        // listener is registered, so the page reappears in new activities.
        if (SdkPreferences.isCertificationCanClose(getActivity(), CertificationApi.channel)) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAll();
                    notifyCancel();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAll();
                    notifyCancel();
                }
            });
            // Clears what the constructor has just set, so the listener never recreates a closable
            // page.
            AppForegroundTracker.getInstance().removeActivityCreatedListener(activityListener);
            pendingIntent = null;
        } else {
            closeButton.setVisibility(View.GONE);
            AppForegroundTracker.getInstance().addActivityCreatedListener(activityListener);
        }
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap retries only when a network is now reported; otherwise the tip stays.
                if (!TextUtils.isEmpty(NetworkUtil.getActiveNetworkType(getActivity()))) {
                    webView.loadUrl(certificationUrl);
                    tipView.setVisibility(View.GONE);
                }
            }
        });
    }
}
