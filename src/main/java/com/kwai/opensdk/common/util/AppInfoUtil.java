package com.kwai.opensdk.common.util;

import android.content.Context;

import com.kwai.opensdk.common.BaseRequest;

/**
 * The Kwai app's install state, as the device id reads it.
 */
public class AppInfoUtil {
    public static boolean isAppInstalled(Context context) {
        return PackageUtil.isKwaiInstalled(context);
    }

    public static int getAppVersionCode(Context context) {
        return PackageUtil.getVersionCodeByName(context, BaseRequest.KWAI_PACKAGE);
    }
}
