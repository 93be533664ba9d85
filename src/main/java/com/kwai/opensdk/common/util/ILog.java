package com.kwai.opensdk.common.util;

/**
 * Where the game takes the SDK's log, in place of Android's log.
 */
public interface ILog {

    void log(String tag, String msg);
}
