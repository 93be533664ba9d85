/*
 * Every level funnels through print, so a game-set ILog gets only the tag and message, never the
 * priority.
 */
package com.kwai.opensdk.common.util;

import android.util.Log;

/**
 * The open SDK's log: to the game's ILog when one is set, else to Android's log.
 */
public class Logger {
    /**
     * Null until setLogger runs; setting it back to null returns output to Android's log.
     */
    private static ILog logger;

    public static void setLogger(ILog log) {
        logger = log;
    }

    private static void print(int priority, String tag, String msg) {
        if (logger != null) {
            logger.log(tag, msg);
        } else {
            // String.valueOf turns a null message into the text null before it reaches
            // Log.println.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * log and i both write at INFO.
     */
    public static void log(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
