package com.kwai.opensdk.allin.client;

import com.kwai.opensdk.allin.internal.manager.ConfigManager;

import java.util.List;

/**
 * The game's reading of its A/B config. It works when the server's option config enables A/B
 * tests.
 */
public class ABConfigClient {
    private static final ABConfigClient INSTANCE = new ABConfigClient();
    private ABConfigChangeListener changeListener;

    /** Hears the keys whose new server value takes effect at once. */
    public interface ABConfigChangeListener {

        void addEffectiveImmediatelyKey(List<String> keys);
    }

    public static ABConfigClient getInstance() {
        return INSTANCE;
    }

    public boolean isEnable() {
        return ConfigManager.isABTestEnable();
    }

    public ABConfigChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(ABConfigChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
