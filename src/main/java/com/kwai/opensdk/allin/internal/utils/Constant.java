package com.kwai.opensdk.allin.internal.utils;

public class Constant {

    public static boolean DEBUG = false;

    /** The test environment, from the game's config (kwai_test_env). */
    public static boolean isUserTest = false;

    /** The all-in server: its test host in the test environment. */
    private static String getAllInBaseUrl() {
        return isUserTest ? "http://allin-test.platform.example" : "https://allin.platform.example";
    }

    /** The request-cost upload; its path ends in "monitor", which the cost monitor skips. */
    public static String getMonitorUrl() {
        return getAllInBaseUrl() + "/rest/allin/sdk/monitor";
    }

    public static String getABUrl() {
        return getAllInBaseUrl() + "/rest/allin/sdk/abtest/config";
    }

    /** The option config; the caller appends "app_id=...". */
    public static String getOptionConfigUrl() {
        return getAllInBaseUrl() + "/rest/allin/sdk/option/config?";
    }

    /** The ad config; the caller appends "?app_id=...". */
    public static String getAdConfigUrl() {
        return getAllInBaseUrl() + "/rest/allin/sdk/ad/config";
    }

    public static String getAppVersionUrl() {
        return getAllInBaseUrl() + "/rest/allin/sdk/app/version";
    }

    public static String getSensitiveUrl() {
        return getAllInBaseUrl() + "/rest/allin/sdk/sensitive/check";
    }

    public static String getImageUploadUrl() {
        return getAllInBaseUrl() + "/rest/allin/sdk/upload/image";
    }

    public static String getFeedbackLogUploadUrl() {
        return getAllInBaseUrl() + "/rest/allin/sdk/upload/log";
    }

    /** The feedback page. */
    public static String getUserFeedBackUrl() {
        return getAllInBaseUrl() + "/allin/feedback";
    }

    /** The user center page. */
    public static String getKsUserCenterUrl() {
        return getAllInBaseUrl() + "/allin/user/center";
    }

    public static String getOrderQueryUrl() {
        return getAllInBaseUrl() + "/rest/allin/pay/order/query";
    }

    public static String getIpUrl() {
        return getAllInBaseUrl() + "/rest/allin/ip";
    }
}
