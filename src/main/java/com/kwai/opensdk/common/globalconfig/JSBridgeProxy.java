package com.kwai.opensdk.common.globalconfig;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

/**
 * Serves the web screen's pages: their jsbridge:// commands, cookies and the screen's results.
 */
public interface JSBridgeProxy {

    boolean jsParser(WebView webView, WebViewTitleBarListener titleBarListener, Activity activity, String pageUrl,
            String jsUrl);

    /** Sets the game's cookies for the page; a reset clears the others first. */
    void syncCookie(String url, boolean isResetSession);

    void onPageLoaded(WebView webView, WebViewTitleBarListener titleBarListener);

    void onActivityResult(WebView webView, Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(WebView webView, Activity activity, int requestCode, String[] permissions,
            int[] grantResults);

    void onBackPress(WebView webView, Activity activity);

    void onDestory(String url);
}
