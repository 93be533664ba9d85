package com.kwai.opensdk.allin.internal.utils;

public class Constant {

    public static boolean DEBUG = false;

    /** The test environment, from the game's config (kwai_test_env). */
    public static boolean isUserTest = false;
}
