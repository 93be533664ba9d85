/*
 * In-memory store for policy 0: put writes only to the local map without calling the parent, and
 * get reads it back, returning null for an empty or null key.
 */
package com.kwai.opensdk.allin.internal.store;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MemoryValueStore extends ABConfigProcessor {

    Map<String, Object> store = new HashMap<>();

    @Override
    public boolean matchesType(int policy) {
        return policy == 0;
    }

    @Override
    public Object get(String key) {
        if (TextUtils.isEmpty(key))
            return null;

        return store.get(key);
    }

    @Override
    public void put(String key, Object value) {
        store.put(key, value);
    }

}
