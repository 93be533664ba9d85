package com.kwai.opensdk.common.globalconfig;

import java.util.Collection;
import java.util.HashMap;

/**
 * What the game tells the SDK, and hears from it, through GlobalConfig.
 */
public interface GlobalConfigListener {

    String getGlobalId();

    String getDeviceId();

    /**
     * @param status 1 adult, 2 minor, 0 unknown
     */
    void onGetAdultResult(int status);

    void onStatistics(String type, HashMap<String, String> value);

    boolean isTestEnv();

    JSBridgeProxy getJsBridgeProxy();

    HttpProxy getHttpProxy();

    Collection<String> getTempScope();

    Collection<String> getWechatPayBugOsVersion();
}
