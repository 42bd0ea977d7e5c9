/*
 * One shared private preferences file serves all callers. The one-argument getters call their
 * two-argument overloads with a fixed default. Each setter saves one value with apply(), so a read
 * that follows sees it at once, while the disk write happens in the background and reports no
 * failure.
 */
package com.elberex.keyvaluestore;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Small app-wide settings store on the app's shared preferences. A missing key reads as the
 * given default, or null, 0, false without one.
 */
@Singleton
public class KeyValueStore {

    private static final String STORE_NAME = "key_value_store";

    private final SharedPreferences preferences;

    @Inject
    public KeyValueStore(Context context) {
        // The application context keeps the singleton from holding on to a shorter-lived context
        // such as an Activity.
        preferences = context.getApplicationContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * A key saved with another type, for example by setString, makes SharedPreferences throw
     * ClassCastException instead of returning the default.
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
