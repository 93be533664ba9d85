/*
 * Shows a web page in a WebView with an optional title bar and returns a result to the caller.
 * processIntent reads the extras; initView then finds the views, clears cookies, configures the
 * WebView and loads the URL by GET or POST, and onNewIntent repeats both steps. The request code
 * decides how KwaiWebViewClient intercepts navigations: login results, payment links, and
 * user-center login or bind links. A JS bridge proxy from GlobalConfig, when set, joins cookie
 * sync, page loads, URL handling, results, back presses and permissions.
 */
package com.kwai.opensdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.bind.KwaiBindView;
import com.kwai.opensdk.common.globalconfig.GlobalConfig;
import com.kwai.opensdk.common.globalconfig.WebViewTitleBarListener;
import com.kwai.opensdk.common.util.Logger;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.login.KwaiLoginView;
import com.kwai.opensdk.login.LoginMessage;
import com.kwai.opensdk.tip.ActivityLauncher;

import java.util.HashMap;
import java.util.Map;

public class KwaiWebViewActivity extends Activity {

    private final static String TAG = "KwaiWebViewActivity";

    /**
     * The request code from EXTRA_REQUEST_CODE selects the branch in shouldOverrideUrlLoading. The
     * default of 0 matches none of the login, payment or user-center handling.
     */
    public static final int REQUEST_CODE_LOGIN = 1000;
    public static final int REQUEST_CODE_WX_PAY = 1001;
    public static final int REQUEST_CODE_ALI_PAY = 1002;
    public static final int REQUEST_CODE_USER_CENTER = 1003;

    /**
     * Extra keys read by processIntent. A missing title leaves the layout's text, a missing flag
     * shows the title bar, and a missing method means a GET load.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_REQUEST_CODE = "extra_request_code";
    public static final String EXTRA_NEED_SHOW_TITLE = "extra_need_show_title";
    public static final String EXTRA_LOAD_URL_METHOD = "extra_load_url_method";
    public static final String EXTRA_POST_PARAM = "extra_post_param";

    /**
     * Chosen by EXTRA_LOAD_URL_METHOD; any other value makes initView load nothing.
     */
    public static final int METHOD_LOAD_URL = 0;
    public static final int METHOD_POST_URL = 1;

    /**
     * False after shouldOverrideUrlLoading takes over a navigation, so the progress bar stays
     * hidden. It is set true again when a navigation goes to the default handling.
     */
    private boolean canShowProgress = true;

    private int method = METHOD_LOAD_URL;

    private String postExtraParam = "";

    private String url;
    private String title;
    private int requestCode;
    private boolean needShowTitle;
    private WebView webView;
    private RelativeLayout titleBar;
    private ImageView backIv;
    private TextView titleTv;
    /**
     * Extra HTTP headers, set only in the REQUEST_CODE_WX_PAY flow. They are sent with the first
     * load and with every URL that flow reloads.
     */
    private Map<String, String> head = null;
    private ProgressBar progressBar;

    private TextView rightTv;
    private ImageView redDotIv;

    private boolean mIsAllowSSL;

    /**
     * Handed to the JS bridge proxy in onPageLoaded and jsParser, so the page can set the
     * right-hand button and its red dot. An empty text hides the button, drops its click handler
     * and also hides the dot.
     */
    private WebViewTitleBarListener listener = new WebViewTitleBarListener() {
        @Override
        public void setRightBtnText(final String text, final View.OnClickListener listener) {
            if (TextUtils.isEmpty(text)) {
                rightTv.setVisibility(View.GONE);
                rightTv.setOnClickListener(null);
                redDotIv.setVisibility(View.GONE);
            } else {
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(text);
                rightTv.setOnClickListener(listener);
            }
        }

        @Override
        public void setRightRedDotVisible(boolean visible) {
            if (visible) {
                redDotIv.setVisibility(View.VISIBLE);
            } else {
                redDotIv.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉系统标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This comes after requestWindowFeature because window features must be requested before
        // content is added, otherwise the platform throws.
        setContentView(ResourceUtil.getLayoutId(this, "activity_kwai_webview"));
        processIntent(getIntent());
        // Without a URL there is nothing to show, so the caller gets RESULT_CANCELED at once.
        if (TextUtils.isEmpty(url)) {
            closeAct(false);
        } else {
            initView();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance takes the new extras and rebuilds the page, replacing the previous URL
        // and request code.
        processIntent(intent);
        if (TextUtils.isEmpty(url)) {
            closeAct(false);
        } else {
            initView();
        }
    }

    private void closeAct(boolean isOK) {
        // On success the result set beforehand, such as RESULT_OK carrying the login URL, is kept;
        // only the failure path overwrites it.
        if (!isOK) {
            setResult(RESULT_CANCELED, null);
        }
        finish();
    }

    private void initView() {
        webView = (WebView) ResourceUtil.findViewByResName(this, "webview");
        backIv = (ImageView) ResourceUtil.findViewByResName(this, "back_iv");
        titleTv = (TextView) ResourceUtil.findViewByResName(this, "title_tv");
        titleBar = (RelativeLayout) ResourceUtil.findViewByResName(this, "title_bar");
        progressBar = (ProgressBar) ResourceUtil.findViewByResName(this, "progressBar");

        rightTv = (TextView) ResourceUtil.findViewByResName(this, "right_tv");
        redDotIv = (ImageView) ResourceUtil.findViewByResName(this, "red_dot_iv");

        progressBar.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(this.title)) {
            titleTv.setText(this.title);
        }
        if (needShowTitle) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAct(false);
            }
        });
        // Cookies are cleared before the proxy's syncCookie runs, so the page starts with only the
        // cookies synced for this URL. removeAllCookie needs webView already found, because it
        // takes the context from it.
        removeAllCookie();
        initWebView();

        if (requestCode == REQUEST_CODE_WX_PAY) {
            head = new HashMap<>(1);
            head.put("Referer", "https://pay.platform.example");
        }
        if (GlobalConfig.getJsBridgeProxy() != null) {
            GlobalConfig.getJsBridgeProxy().syncCookie(this.url, true);
        }
        if (method == METHOD_LOAD_URL) {
            if (head != null) {
                webView.loadUrl(this.url, head);
            } else {
                webView.loadUrl(this.url);
            }
        } else if (method == METHOD_POST_URL) {
            try {
                // A missing EXTRA_POST_PARAM leaves postExtraParam null; the resulting exception
                // is caught and logged, and no page is loaded.
                webView.postUrl(this.url, postExtraParam.getBytes("utf-8"));
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
        }
    }

    private void initWebView() {
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // No cache is used and the existing cache is cleared, so every page is fetched from the
        // network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP content on API 21 and later.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new KwaiWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                closeAct(false);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    // The bar hides at 100 or after an intercepted navigation. Otherwise it shows
                    // the value, so 40 fills it to 40.
                    if (newProgress == 100 || !canShowProgress) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setProgress(newProgress);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title replaces the one from EXTRA_TITLE; an empty one keeps the current
                // text.
                if (!TextUtils.isEmpty(title)) {
                    titleTv.setText(title);
                }
            }
        });

        if (GlobalConfig.isTestEnv()) {
            // Remote debugging of page content is enabled only in the test environment and only on
            // API 19 or later, where the call exists.
            if (Build.VERSION.SDK_INT >= 19) {
                WebView.setWebContentsDebuggingEnabled(true);

            }
        }
    }

    private void processIntent(Intent intent) {
        // The intent must carry extras, since data is used without a null check. requestCode
        // defaults to 0 and needShowTitle to true.
        Bundle data = intent.getExtras();
        url = data.getString(EXTRA_URL);
        title = data.getString(EXTRA_TITLE);
        requestCode = data.getInt(EXTRA_REQUEST_CODE, 0);
        needShowTitle = data.getBoolean(EXTRA_NEED_SHOW_TITLE, true);
        method = data.getInt(EXTRA_LOAD_URL_METHOD, METHOD_LOAD_URL);
        postExtraParam = data.getString(EXTRA_POST_PARAM);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            try {
                // The WebView is detached from its layout before being cleared and destroyed.
                // Loading about:blank stops whatever page was running.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl("about:blank");
                webView.freeMemory();
                webView.destroy();
            } catch (IllegalArgumentException e) {
                //donothing
            }
            webView = null;
            // The proxy is told about the URL only if a WebView was created. This skips instances
            // that closed in onCreate for lack of a URL.
            if (GlobalConfig.getJsBridgeProxy() != null) {
                GlobalConfig.getJsBridgeProxy().onDestory(this.url);
            }
        }

    }

    private void removeAllCookie() {
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes all cookies from the app's WebView cookie store, so no earlier session carries
        // over into this page.
        cookieManager.removeAllCookie();
    }

    class KwaiWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Sets the title from the finished page when it has one, then lets the proxy attach
            // the title bar listener to the page.
            String pageTitle = view.getTitle();
            if (!TextUtils.isEmpty(pageTitle)) {
                titleTv.setText(pageTitle);
            }
            if (GlobalConfig.getJsBridgeProxy() != null) {
                GlobalConfig.getJsBridgeProxy().onPageLoaded(view, listener);
            }
        }

        /**
         * Returning true keeps the WebView from loading urlString itself; false lets it load. The
         * checks run in order: login result, payment, user-center links, then the proxy.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            boolean handled = false;
            // The login result URL is the caller's package name followed by ://login/result. A
            // prefix match hands the whole URL, query included, back under the result key.
            if (requestCode == REQUEST_CODE_LOGIN && urlString.startsWith(UrlBuilder.getLoginResultUri(KwaiWebViewActivity.this))) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent data = new Intent();
                        data.putExtra("result", urlString);
                        setResult(RESULT_OK, data);
                        closeAct(true);
                    }
                });
                canShowProgress = false;
                handled = true;
            } else if (requestCode == REQUEST_CODE_WX_PAY) {
                // Payment scheme links are opened by an external app. If none can handle them, the
                // error is only logged and the page stays as it is.
                if (urlString.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlString));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.e(TAG, "wechat not installed");
                    }
                } else {
                    // Reaching the pay host closes the activity as cancelled. Any other URL is
                    // reloaded here, so the Referer header goes with it.
                    if (urlString.startsWith("https://pay.platform.example")) {
                        closeAct(false);
                        return false;
                    } else {
                        view.loadUrl(urlString, head);
                    }
                }
                canShowProgress = false;
                handled = true;
            } else {
                if (requestCode == REQUEST_CODE_USER_CENTER) {
                    // In the user center the login link opens KwaiLoginView with code 3001. That
                    // is the same code onActivityResult handles to reload the user center.
                    if (urlString.startsWith(UrlBuilder.getLoginUri())) {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_CODE", 3001);
                        KwaiLoginView loginView = new KwaiLoginView(KwaiWebViewActivity.this, intent);
                        ActivityLauncher activityLauncher = ActivityLauncher.getInstance();
                        // An existing launcher is reused; one is created for this activity only if
                        // none exists.
                        if (activityLauncher == null) {
                            activityLauncher = ActivityLauncher.create(KwaiWebViewActivity.this);
                        }
                        activityLauncher.show(loginView);
                        canShowProgress = false;
                        return true;
                    } else if (urlString.startsWith(UrlBuilder.getBindUri())) {
                        KwaiBindView.show(KwaiWebViewActivity.this, null);
                        canShowProgress = false;
                        return true;
                    }
                }
                if (GlobalConfig.getJsBridgeProxy() != null) {
                    // The proxy gets both the page URL and the link. If it handles the link, the
                    // default loading is skipped.
                    handled = GlobalConfig.getJsBridgeProxy().jsParser(webView, listener, KwaiWebViewActivity.this, url, urlString);
                    if (handled) {
                        canShowProgress = false;
                        return handled;
                    }
                }
                // Anything else goes to the default WebViewClient handling, with the progress bar
                // allowed again.
                canShowProgress = true;
                handled = super.shouldOverrideUrlLoading(view, urlString);
            }
            return handled;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The default WebViewClient cancels the load, so an untrusted certificate is never
            // let through.
            try {
                super.onReceivedSslError(view, handler, error);
            } catch (Exception e) {
                e.printStackTrace();
                handler.cancel();
            }
        }
    }

    private void showSslCheckDialog(Context context, final SslErrorHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ResourceUtil.getStringByResName(context, "kwai_opensdk_ssl_error_tip_tile"));
        builder.setMessage(ResourceUtil.getStringByResName(context, "kwai_opensdk_ssl_error_tip_content"));
        builder.setPositiveButton(ResourceUtil.getStringByResName(context, "kwai_opensdk_ssl_error_positive_text"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIsAllowSSL = true;
                handler.proceed();
            }
        });
        builder.setNegativeButton(ResourceUtil.getStringByResName(context, "kwai_opensdk_ssl_error_negative_text"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIsAllowSSL = false;
                handler.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Both codes are handled only for RESULT_OK, and 2001 reloads the current URL. For
            // 3001 with data, the user-center address is rebuilt through the redirect URL with the
            // current game id and token, then its cookies are synced and it is loaded. Without
            // data, the old URL is reloaded.
            if (requestCode == 2001) {
                webView.loadUrl(url);
            } else if (requestCode == 3001) {//登陆
                if (data != null && new LoginMessage(data.getExtras()) != null) {
                    url = UrlBuilder.getRedirectUrl(KwaiAPIFactory.getAppId(), KwaiAPIFactory.getGameToken().getGameId(),
                            KwaiAPIFactory.getGameToken().getGameToken(), UrlBuilder.getUserCenterUrl(KwaiAPIFactory.getHasChange()));
                    if (GlobalConfig.getJsBridgeProxy() != null) {
                        GlobalConfig.getJsBridgeProxy().syncCookie(url, true);
                    }
                    webView.loadUrl(url);
                }else{
                    webView.loadUrl(url);
                }
            }
        }

        // The proxy sees every result, whatever the code or outcome.
        if (GlobalConfig.getJsBridgeProxy() != null) {
            GlobalConfig.getJsBridgeProxy().onActivityResult(webView, this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When a proxy is present, back handling is left entirely to it and the WebView history is
        // not consulted. Otherwise back steps through history before closing.
        if (GlobalConfig.getJsBridgeProxy() != null) {
            GlobalConfig.getJsBridgeProxy().onBackPress(webView, this);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (GlobalConfig.getJsBridgeProxy() != null) {
            GlobalConfig.getJsBridgeProxy().onRequestPermissionsResult(webView, this, requestCode, permissions, grantResults);
        }
    }
}
