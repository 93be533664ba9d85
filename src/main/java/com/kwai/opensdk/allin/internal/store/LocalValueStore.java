/*
 * Store for policy 1: values written through put or putTracked go to the parent first and are then
 * copied into a local map, which answers get. An empty or null key reads as null, and clear
 * empties both the parent's state and the map.
 */
package com.kwai.opensdk.allin.internal.store;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class LocalValueStore extends ABConfigProcessor {

    Map<String, Object> store = new HashMap<>();

    @Override
    public boolean matchesType(int policy) {
        return policy == 1;
    }

    @Override
    public Object get(String key) {
        if (TextUtils.isEmpty(key))
            return null;
        return store.get(key);
    }

    @Override
    public void putTracked(String key, Object value) {
        super.putTracked(key, value);
        store.put(key, value);
    }

    @Override
    public void put(String key, Object value) {
        super.put(key, value);
        store.put(key, value);
    }

    @Override
    public void clear() {
        super.clear();
        store.clear();
    }

}
