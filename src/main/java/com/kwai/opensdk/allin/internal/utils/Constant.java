package com.kwai.opensdk.allin.internal.utils;

public class Constant {

    public static boolean DEBUG = false;

    /** The test environment, from the game's config (kwai_test_env). */
    public static boolean isUserTest = false;

    /** The all-in server: its test host in the test environment. */
    private static String getAllInBaseUrl() {
        return isUserTest ? "http://allin-test.platform.example" : "https://allin.platform.example";
    }

    public static String getOrderQueryUrl() {
        return getAllInBaseUrl() + "/rest/allin/pay/order/query";
    }

    public static String getIpUrl() {
        return getAllInBaseUrl() + "/rest/allin/ip";
    }
}
