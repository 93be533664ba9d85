/*
 * Hosts a full-screen web page whose address, title, load method and cookie policy arrive as
 * intent extras. onCreate and onNewIntent both parse the extras and, given a non-empty URL, bind
 * the views, optionally wipe cookies, configure the WebView, sync cookies through
 * WebViewJsBridgeProxyManager and then load by GET or POST. URL-loading, page-finished, back,
 * activity-result and permission events go to that same manager. The manager can take over URLs
 * and can drive the title bar's right button and red dot through titleBarListener. onDestroy tears
 * the WebView down and tells the manager the page is gone.
 */
package com.kwai.opensdk.allin.internal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import com.kwai.opensdk.allin.internal.manager.WebViewJsBridgeProxyManager;
import com.kwai.opensdk.allin.internal.utils.AndroidBug5497Workaround;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.ResUtil;
import com.kwai.opensdk.allin.internal.utils.TestUtil;
import com.kwai.opensdk.common.globalconfig.WebViewTitleBarListener;

import java.util.Map;

public class AllInWebViewActivity extends Activity {
    /**
     * Intent extra keys; EXTRA_URL is required, and an empty or missing value finishes the
     * activity before any view is set up.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_NEED_SHOW_TITLE = "extra_need_show_title";

    private static final String TAG = "AllInWebViewActivity";

    private WebView webView;

    private RelativeLayout titleBar;
    private ImageView backIv;
    private TextView titleTv;
    private ProgressBar progressBar;
    private TextView rightTv;
    private ImageView redDotIv;
    /**
     * Cleared while the manager handles a URL itself, so the progress bar stays hidden for it, and
     * set again for ordinary navigation.
     */
    private boolean canShowProgress = true;

    /**
     * EXTRA_LOAD_URL_METHOD takes METHOD_LOAD_URL (the default) for a GET load or METHOD_POST_URL
     * to post EXTRA_POST_PARAM; EXTRA_CLEAN_COOKIE defaults to true, which wipes all cookies
     * before the load.
     */
    public static final String EXTRA_LOAD_URL_METHOD = "extra_load_url_method";
    public static final String EXTRA_POST_PARAM = "extra_post_param";
    public static final String EXTRA_CLEAN_COOKIE = "extra_cookie";
    public static final int METHOD_LOAD_URL = 0;
    public static final int METHOD_POST_URL = 1;

    private int method = METHOD_LOAD_URL;
    private String postExtraParam = "";
    /**
     * Extra request headers; when non-null the GET load passes them along, otherwise the plain
     * loadUrl overload is used.
     */
    private Map<String, String> head = null;

    private String url;
    private String title;
    private boolean needShowTitle;
    private boolean needCleanCookie = true;
    private boolean mIsAllowSSL;

    /**
     * Receives this activity's URL-loading, page-finished, back, destroy, activity-result and
     * permission callbacks.
     */
    private WebViewJsBridgeProxyManager manager = new WebViewJsBridgeProxyManager();

    /**
     * Handed to the manager so web content can control the right-hand title bar button; an empty
     * text hides both the button and the red dot and drops the click listener, so an old listener
     * cannot fire.
     */
    private WebViewTitleBarListener titleBarListener = new WebViewTitleBarListener() {
        @Override
        public void setRightBtnText(String text, View.OnClickListener listener) {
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
        // The no-title feature must be requested before setContentView, which otherwise throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout and the view ids are looked up by name through ResUtil.
        setContentView(ResUtil.getLayout(this, "allin_activity_kwai_webview"));
        processIntent(getIntent());
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            initView();
            // Installed once per activity; onNewIntent does not call it again.
            AndroidBug5497Workaround.assistActivity(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the running activity for a new request: fields are overwritten from the new
        // extras and initView runs again, so the same WebView is reconfigured and loads the new
        // URL.
        processIntent(intent);
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            initView();
        }
    }

    private void initView() {
        webView = (WebView) findViewById(ResUtil.getId(this, "webview"));
        backIv = (ImageView) findViewById(ResUtil.getId(this, "back_iv"));
        titleTv = (TextView) findViewById(ResUtil.getId(this, "title_tv"));
        titleBar = (RelativeLayout) findViewById(ResUtil.getId(this, "title_bar"));
        progressBar = (ProgressBar) findViewById(ResUtil.getId(this, "progressBar"));
        rightTv = (TextView) findViewById(ResUtil.getId(this, "right_tv"));
        redDotIv = (ImageView) findViewById(ResUtil.getId(this, "red_dot_iv"));
        // Shown up front so the bar is visible before the first onProgressChanged arrives.
        progressBar.setVisibility(View.VISIBLE);
        // Without a title extra, the layout's text stays until onReceivedTitle or onPageFinished
        // supplies the page title.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (needShowTitle) {
            titleBar.setVisibility(View.VISIBLE);
        } else
            titleBar.setVisibility(View.GONE);
        backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The on-screen back arrow goes through onBackPressed so it takes the same manager
                // path as the hardware back key.
                onBackPressed();
            }
        });
        // Order matters: cookies are wiped first, then the WebView is configured, and only then
        // does syncCookie run for url, so the wipe cannot undo the sync.
        removeAllCookie();
        initWebView();
        manager.syncCookie(url, true);
        if (METHOD_LOAD_URL == method) {
            if (head != null) {
                webView.loadUrl(url, head);
            } else
                webView.loadUrl(url);
        } else if (METHOD_POST_URL == method) {
            try {
                // The POST body is the extra encoded as UTF-8; any exception here is only logged,
                // and no page is loaded.
                webView.postUrl(url, postExtraParam.getBytes("utf-8"));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        addTestCase(titleTv);
    }

    private void addTestCase(View view) {
        TestUtil.showTest(view, this);
    }

    private void initWebView() {
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 设置滚动条的样式
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER); // 取消WebView中滚动或拖动到顶部、底部时的阴影
        webView.getSettings().setJavaScriptEnabled(true);//设置支持javascript脚本
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);//设置是否支持页面放大缩小
        webView.getSettings().setBuiltInZoomControls(false);//设置是否支持页面放大缩小，包括放大按钮放大缩小手势等，此值为true，上面值为true才生效
        webView.getSettings().setUseWideViewPort(true);//当该属性被设置为false时，加载页面的宽度总是适应WebView控件宽度；当被设置为true时，双击控件，网页会显示原始大小
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // With no cache, each load fetches fresh content, and clearCache(true) also drops disk
        // files left by earlier sessions.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // Blocks http sub-resources on https pages; this setting exists only from API 21.
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Remote debugging of page content is turned on only when Constant.isUserTest is set and
        // the platform is KitKat or later.
        if (Constant.isUserTest && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebViewClient(new BridgeWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // A page that closes its window ends the activity.
                AllInWebViewActivity.this.finish();
            }

            @Override
            public void onReceivedTitle(WebView view, String newTitle) {
                super.onReceivedTitle(view, newTitle);
                titleTv.setText(newTitle);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    // The bar hides at 100% or while a manager-handled URL is in play; for
                    // example, progress 40 on a normal load shows the bar at 40.
                    if (newProgress == 100 || !canShowProgress) {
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

    private void processIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        url = bundle.getString(EXTRA_URL);
        title = bundle.getString(EXTRA_TITLE);
        needShowTitle = bundle.getBoolean(EXTRA_NEED_SHOW_TITLE, true);
        method = bundle.getInt(EXTRA_LOAD_URL_METHOD, METHOD_LOAD_URL);
        postExtraParam = bundle.getString(EXTRA_POST_PARAM);
        needCleanCookie = bundle.getBoolean(EXTRA_CLEAN_COOKIE, true);
    }

    /**
     * Gives the manager first claim on each navigation; jsParser receives both the activity's
     * original url and the new loadingUrl, and a true result stops the WebView from loading it.
     */
    class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String loadingUrl) {
            boolean result = false;
            if (manager.jsParser(webView, titleBarListener, AllInWebViewActivity.this, url, loadingUrl)) {
                result = true;
                canShowProgress = false;
            } else {
                canShowProgress = true;
                // Otherwise falls back to default handling, which returns false and lets the
                // WebView load loadingUrl itself.
                result = super.shouldOverrideUrlLoading(view, loadingUrl);
            }

            return result;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient cancels the load, so an untrusted certificate is never
            // let through.
            try {
                super.onReceivedSslError(view, handler, error);
            } catch (Exception e) {
                e.printStackTrace();
                // If the default handling throws, the load is cancelled so the handler still gets
                // an answer.
                handler.cancel();
            }

        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            super.onPageFinished(view, pageUrl);
            // Once loading ends, the document's own title wins, unless it is empty, in which case
            // the current text stays.
            String pageTitle = view.getTitle();
            if (!TextUtils.isEmpty(pageTitle)) {
                titleTv.setText(pageTitle);
            }
            manager.onPageLoaded(webView, titleBarListener);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes on back only if the manager
        // makes it do so.
        manager.onBackPress(webView, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null when onCreate finished early on an empty URL; in that case
        // manager.onDestory is skipped as well.
        if (webView != null) {
            try {
                // Detached from its parent first, since destroy is meant for a WebView that is no
                // longer attached to a view hierarchy.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl("about:blank");
                webView.freeMemory();
                webView.destroy();
            } catch (IllegalArgumentException e) {
            }
            webView = null;
            manager.onDestory(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded together with the WebView, which is null if no page was ever set up.
        manager.onActivityResult(webView, this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        manager.onRequestPermissionsResult(webView, this, requestCode, permissions, grantResults);
    }

    @SuppressWarnings("deprecation")
    private void removeAllCookie() {
        if (needCleanCookie) {
            // The sync manager instance is created before CookieManager is used, as older
            // platforms require; both calls are deprecated, hence the suppression.
            CookieSyncManager.createInstance(webView.getContext());
            CookieManager.getInstance().removeAllCookie();
        }
    }

    private void showSslCheckDialog(Context context, final SslErrorHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ResUtil.getString(context, "kwai_opensdk_ssl_error_tip_tile"));
        builder.setMessage(ResUtil.getString(context, "kwai_opensdk_ssl_error_tip_content"));
        builder.setPositiveButton(ResUtil.getString(context, "kwai_opensdk_ssl_error_positive_text"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIsAllowSSL = true;
                handler.proceed();
            }
        });
        builder.setNegativeButton(ResUtil.getString(context, "kwai_opensdk_ssl_error_negative_text"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIsAllowSSL = false;
                handler.cancel();
            }
        });
        builder.show();
    }

}
