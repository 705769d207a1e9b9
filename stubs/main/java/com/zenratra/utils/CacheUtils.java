// Stand-in for the maker's utilities (com.zenratra.utils, not served by any registry): a key-value
// cache on SharedPreferences. getInt(key) is -1 and getString(key) null for a missing key.
package com.zenratra.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {
    private final SharedPreferences preferences;

    private CacheUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static CacheUtils get(Context context) {
        return new CacheUtils(context.getSharedPreferences("zenratra_cache", Context.MODE_PRIVATE));
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
