package com.kwai.opensdk.allin.internal.store;

/**
 * A store of A/B config values for one policy. ABConfigManager hands a value to the first store
 * whose matchesType takes its policy: put for a value loaded locally, putTracked for one cached
 * for the game, putAndNotify for one fresh from the server. A store keeps them in its own map:
 * by default all three put.
 */
public abstract class ABConfigProcessor {

    public abstract boolean matchesType(int policy);

    public abstract Object get(String key);

    public void put(String key, Object value) {
    }

    public void putTracked(String key, Object value) {
        put(key, value);
    }

    public void putAndNotify(String key, Object value) {
        put(key, value);
    }

    public void clear() {
    }
}
