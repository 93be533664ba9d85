/*
 * Static access point for settings and services supplied by the host through one
 * GlobalConfigListener. Each method forwards to the listener when one is set and otherwise returns
 * a default: "", false, null, or a device id from DeviceIdUtil.
 */
package com.kwai.opensdk.common.globalconfig;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.opensdk.common.util.DeviceIdUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class GlobalConfig {

    /**
     * Single shared listener. setListener replaces it, and setting null makes every method fall
     * back to its default.
     */
    private static GlobalConfigListener listener;

    public static String getGlobalId() {
        return listener != null ? listener.getGlobalId() : "";
    }

    /**
     * The listener's id is used only when non-empty. Otherwise DeviceIdUtil supplies one, which
     * may touch preferences, storage and a content provider.
     */
    public static String getDeviceId(Context context) {
        return listener == null || TextUtils.isEmpty(listener.getDeviceId()) ? DeviceIdUtil.getDeviceId(context)
                : listener.getDeviceId();
    }

    public static void notifyAdultResult(int status) {
        if (listener != null) {
            listener.onGetAdultResult(status);
        }
    }

    public static void setListener(GlobalConfigListener listener) {
        GlobalConfig.listener = listener;
    }

    public static void reportStatistics(String type, HashMap<String, String> value) {
        if (listener != null) {
            listener.onStatistics(type, value);
        }
    }

    public static boolean isTestEnv() {
        return listener != null ? listener.isTestEnv() : false;
    }

    public static JSBridgeProxy getJsBridgeProxy() {
        return listener != null ? listener.getJsBridgeProxy() : null;
    }

    public static HttpProxy getHttpProxy() {
        return listener != null ? listener.getHttpProxy() : null;
    }

    public static Collection<String> getTempScope() {
        return listener != null ? listener.getTempScope() : null;
    }

    /**
     * Builds a new set on each call. It holds two built-in OS versions plus any the listener adds,
     * and duplicates collapse in the set.
     */
    public static Set<String> getWechatPayBugOsVersions() {
        Set<String> set = new HashSet<>();
        set.add("4.4.3");
        set.add("4.4.4");
        if (listener != null && listener.getWechatPayBugOsVersion() != null &&
                listener.getWechatPayBugOsVersion().size() > 0) {
            for (String osVersion : listener.getWechatPayBugOsVersion()) {
                set.add(osVersion);
            }
        }
        return set;
    }
}
