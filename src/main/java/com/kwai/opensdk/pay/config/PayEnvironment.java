package com.kwai.opensdk.pay.config;

import com.kwai.opensdk.common.globalconfig.GlobalConfig;

public class PayEnvironment {

    /** The pay gateway's base URL, ending in "/". */
    public static String getBaseUrl() {
        if (GlobalConfig.isTestEnv()) {
            return "http://pay-test.platform.example/";
        }
        return "https://pay.platform.example/";
    }
}
