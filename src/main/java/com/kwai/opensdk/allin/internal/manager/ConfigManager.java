package com.kwai.opensdk.allin.internal.manager;

import com.kwai.opensdk.allin.internal.task.ConfigTask;

/**
 * The switches of the server's option config.
 */
public class ConfigManager {

    public static boolean isABTestEnable() {
        return ConfigTask.isAbTestEnable();
    }
}
