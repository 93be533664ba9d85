package com.kwai.opensdk.common.util;

import android.content.Context;

/**
 * The Kwai app's install state, as the device id reads it.
 */
public class AppInfoUtil {
    private static final String KWAI_PACKAGE = "com.smile.gifmaker";

    public static boolean isAppInstalled(Context context) {
        return PackageUtil.isKwaiInstalled(context);
    }

    public static int getAppVersionCode(Context context) {
        return PackageUtil.getVersionCodeByName(context, KWAI_PACKAGE);
    }
}
