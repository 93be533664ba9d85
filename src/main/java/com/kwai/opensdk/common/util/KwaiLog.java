package com.kwai.opensdk.common.util;

/**
 * The open SDK's log under its API's name; it writes through Logger.
 */
public class KwaiLog {

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }
}
