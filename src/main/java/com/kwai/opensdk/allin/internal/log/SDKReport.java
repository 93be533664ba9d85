package com.kwai.opensdk.allin.internal.log;

import android.os.Bundle;

import com.kwai.opensdk.allin.client.model.LogData;
import com.kwai.opensdk.allin.internal.plugins.PluginManager;

import java.util.Map;

/**
 * The SDK's own analytics events, through the log plug-in.
 */
public class SDKReport {

    /** An action the page reports, with its parameters (or none), as a task record. */
    public static void report(String action, Map<String, String> params) {
        ILog log = PluginManager.getInstance().getLog();
        if (log != null) {
            Bundle bundle = new Bundle();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    bundle.putString(param.getKey(), param.getValue());
                }
            }
            log.report(LogData.createTaskBuilder().action(action).params(bundle).build());
        }
    }

    /** A custom event with its JSON value; nothing happens without a log plug-in. */
    public static void reportCustom(String event, String jsonValue) {
        ILog log = PluginManager.getInstance().getLog();
        if (log != null) {
            log.report(LogData.createCustomBuilder(event, jsonValue).build());
        }
    }
}
