/*
 * Read-through cache for policy 3: on a miss it asks ABConfigManager for the key, and a non-null
 * answer is kept for later reads. clear also empties the cache, so the next get fetches again.
 */
package com.kwai.opensdk.allin.internal.store;

import android.text.TextUtils;

import com.kwai.opensdk.allin.internal.task.ABConfigManager;

import java.util.HashMap;
import java.util.Map;

public class TaskBackedValueStore extends ABConfigProcessor {

    Map<String, Object> cache = new HashMap<>();

    @Override
    public boolean matchesType(int policy) {
        return 3 == policy;
    }

    @Override
    public Object get(String key) {
        if (TextUtils.isEmpty(key))
            return null;

        Object value = cache.get(key);
        // Null results are not cached, so a key with no value is looked up again on each get.
        if (value == null) {
            value = ABConfigManager.getInstance().getConfigValue(key, 3);
            if (value != null)
                cache.put(key, value);
        }

        return value;
    }

    @Override
    public void clear() {
        super.clear();
        cache.clear();
    }
}
