/*
 * Chooses service base addresses. getApiBaseUrl and getRealNameUrl switch to test hosts when
 * GlobalConfig.isTestEnv is true, while getProductionBaseUrl stays fixed in every environment.
 */
package com.kwai.opensdk.common;

import com.kwai.opensdk.common.globalconfig.GlobalConfig;

public class UrlConfig {
    private static String devRealNameUrl = "http://realname-dev.platform.example/realName/identification";
    private static String realNameUrl = "https://realname.platform.example/realName/identification";

    public static String getApiBaseUrl() {
        if (GlobalConfig.isTestEnv()) {
            return "http://open-test.platform.example";
        }
        return "https://open.platform.example";
    }

    public static String getProductionBaseUrl() {
        return "https://open.platform.example";
    }

    public static String getRealNameUrl() {
        if (GlobalConfig.isTestEnv()) {
            return devRealNameUrl;
        }
        return realNameUrl;
    }
}
