package com.kwai.opensdk.allin.internal.log;

import com.kwai.opensdk.allin.client.model.LogData;
import com.kwai.opensdk.allin.internal.plugins.PluginManager;

/**
 * The SDK's own analytics events, through the log plug-in.
 */
public class SDKReport {

    /** A custom event with its JSON value; nothing happens without a log plug-in. */
    public static void reportCustom(String event, String jsonValue) {
        ILog log = PluginManager.getInstance().getLog();
        if (log != null) {
            log.report(LogData.createCustomBuilder(event, jsonValue).build());
        }
    }
}
