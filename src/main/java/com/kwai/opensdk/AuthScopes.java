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
        // The set drops duplicates while keeping config order.
        LinkedHashSet extraScopes = new LinkedHashSet<>();
        Collection tmp = GlobalConfig.getTempScope();
        if (null != tmp) {
            // Removed so the base scope is not listed twice. For example, [user_info, live]
            // becomes "user_info,live".
            tmp.remove(baseScope);
            if (tmp.size() > 0) {
                extraScopes.addAll(tmp);
            }
        }

        String extra = TextUtils.join(",", extraScopes);
        if (!TextUtils.isEmpty(extra)) {
            return "," + extra;
        } else {
            // With no extras, getAllScopes returns just "user_info".
            return "";
        }
    }

    public static String getLiveScopes() {
        String scopes = baseScope + ",live";
        return scopes;
    }
    public static String getWatchLiveScopes() {
        String scopes = baseScope + ",watch_live";
        return scopes;
    }
}
