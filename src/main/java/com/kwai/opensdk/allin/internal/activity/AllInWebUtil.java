package com.kwai.opensdk.allin.internal.activity;

import android.app.Activity;
import android.content.Intent;

import com.kwai.opensdk.allin.client.WebUtil;

/**
 * Opens a page in the SDK's web screen, its title bar shown.
 */
public class AllInWebUtil extends WebUtil {

    @Override
    protected void showWebImpl(Activity activity, String url) {
        Intent intent = new Intent(activity, AllInWebViewActivity.class);
        intent.putExtra(AllInWebViewActivity.EXTRA_URL, url);
        intent.putExtra(AllInWebViewActivity.EXTRA_NEED_SHOW_TITLE, true);
        activity.startActivity(intent);
    }

    /** The screen has no menu and a fixed title bar: those two are not used. */
    @Override
    protected void showWebImpl(Activity activity, String url, boolean showMenu, String navigationBarTextColor) {
        showWebImpl(activity, url);
    }
}
