package com.kwai.opensdk.allin.internal.utils;

public class NoneUtil {

    /** True for text that is neither null nor empty. */
    public static boolean isValidString(String value) {
        return value != null && value.length() > 0;
    }
}
