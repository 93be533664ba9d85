/*
 * Builds the comma-separated scope strings for a user authorization request. Each result starts
 * with the base scope user_info, and getAllScopes appends any extra scopes taken from the global
 * config.
 */
package com.kwai.opensdk;

import android.text.TextUtils;

import com.kwai.opensdk.common.globalconfig.GlobalConfig;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 *  用来拼接用户授权的scope信息.
 */
public class AuthScopes {
    // 基础权限
    private static String baseScope = "user_info";
    public static String defaultAppId      = "1234";
    public static String responseType      = "code";

    public static  String getAllScopes() {
        return baseScope + getExtraScopes();
    }

    public static  String getExtraScopes() {
        LinkedHashSet<String> extraScopes = new LinkedHashSet<>();
        Collection<String> tempScopes = GlobalConfig.getTempScope();
        if (null != tempScopes) {
            // Drops the base scope so it is not listed twice. The set below removes repeats and
            // keeps first order, so temp scopes user_info, live, live give ",live".
            tempScopes.remove(baseScope);
            if (tempScopes.size() > 0) {
                extraScopes.addAll(tempScopes);
            }
        }

        String extra = TextUtils.join(",", extraScopes);
        if (!TextUtils.isEmpty(extra)) {
            return "," + extra;
        } else {
            return "";
        }
    }

    public static String getLiveScopes() {
        return baseScope + ",live";
    }
    public static String getWatchLiveScopes() {
        return baseScope + ",watch_live";
    }
}
