/*
 * Holds values for policy 2. When a put gives a key a new value, the key is reported to the
 * ABConfigClient change listener as one to take effect immediately, but only if the client is
 * enabled and a listener is set. Reads come straight from the local map, and clear empties both
 * the parent's state and the map.
 */
package com.kwai.opensdk.allin.internal.store;

import android.text.TextUtils;

import com.kwai.opensdk.allin.client.ABConfigClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbConfigValueStore extends ABConfigProcessor {

    Map<String, Object> store = new HashMap<>();

    @Override
    public boolean matchesType(int policy) {
        return 2 == policy;
    }

    @Override
    public void putAndNotify(String key, Object value) {
        // The comparison below must read the old value before store.put replaces it: putting "b"
        // over "a" reports the key, putting "a" over "a" does not, and a first put counts as a
        // change because the old value is null.
        super.putAndNotify(key, value);

        // 如果新值，不同旧值,ABConfigClient enable,且设置了ABConfigChangeListener，将key 加入到ABConfigChangeListener的即时生效keys集合
        if (store == null || store.get(key) == null ||
                !store.get(key).equals(value)) {
            if (ABConfigClient.getInstance().isEnable() &&
                    ABConfigClient.getInstance().getChangeListener() != null) {
                List<String> keys = new ArrayList<>();
                keys.add(key);
                ABConfigClient.getInstance().getChangeListener().addEffectiveImmediatelyKey(keys);
            }
        }

        //put 值
        store.put(key, value);
    }

    @Override
    public Object get(String key) {
        if (TextUtils.isEmpty(key))
            return null;

        return store.get(key);
    }

    @Override
    public void clear() {
        super.clear();
        store.clear();
    }

}
