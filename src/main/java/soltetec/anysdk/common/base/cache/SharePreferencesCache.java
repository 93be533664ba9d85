/*
 * Wraps one private SharedPreferences file for reading and writing strings; writes use apply, so
 * reads see the new value at once while the disk write runs in the background.
 */
package soltetec.anysdk.common.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The channel's account cache, kept in the app's shared preferences.
 */
public class SharePreferencesCache {
    private static final String NAME = "dps_any_cache";
    private final SharedPreferences mPreferences;

    public SharePreferencesCache(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    /**
     * Removes every key in this file, including any cached uid.
     */
    public void clear() {
        mPreferences.edit().clear().apply();
    }
}
