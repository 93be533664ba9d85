/*
 * Opens a web page from an Activity by forwarding to the protected static instance util. Both
 * overloads do nothing until a subclass assigns util.
 */
package com.kwai.opensdk.allin.client;

import android.app.Activity;

public abstract class WebUtil {
    protected static WebUtil util;

    /**
     * 打开Web页
     */
    public static void showWeb(Activity activity, String url){
        if (util != null) {
            util.showWebImpl(activity, url);
        }
    }

    public static void showWeb(Activity activity, String url, boolean showMenu, String navigationBarTextColor){
        if (util != null) {
            util.showWebImpl(activity, url, showMenu, navigationBarTextColor);
        }
    }

    protected abstract void showWebImpl(Activity activity, String url);
    protected abstract void showWebImpl(Activity activity, String url, boolean showMenu, String navigationBarTextColor);
}
