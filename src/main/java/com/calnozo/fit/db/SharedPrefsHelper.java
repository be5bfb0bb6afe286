/*
 * Wraps a named SharedPreferences file with typed put and get helpers. getInstance keeps a static
 * map from file name to a SoftReference, so repeated calls reuse the same SharedPreferences object
 * until the garbage collector clears that reference. After that, the object is fetched again from
 * the application context. Each call returns a new wrapper, but wrappers for one name share the
 * underlying preferences.
 */
package com.calnozo.fit.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnozo.fit.SportApp;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SharedPrefsHelper {
    /**
     * Soft references let the garbage collector reclaim a cached SharedPreferences under memory
     * pressure. A cleared entry stays in the map with a null referent, and getInstance treats that
     * null as a miss and reloads.
     */
    private static Map<String, SoftReference<SharedPreferences>> cache = new HashMap<>();
    private SharedPreferences preferences;

    private SharedPrefsHelper(SharedPreferences pref) {
        this.preferences = pref;
    }

    public static SharedPrefsHelper getInstance(String fileName) {
        SharedPreferences sharedPreferences = null;
        if(cache.containsKey(fileName)) {
            sharedPreferences = cache.get(fileName).get();
        }

        if(sharedPreferences == null) {
            sharedPreferences = SportApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
            cache.put(fileName, new SoftReference<>(sharedPreferences));
        }
        return  new SharedPrefsHelper(sharedPreferences);
    }

    /**
     * Returns a fresh Editor on each call, so every put below is its own edit and is written
     * separately.
     */
    public SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    public void putBooleanAsync(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    /**
     * The plain put methods use commit(), which writes to disk before returning and blocks the
     * caller. The *Async ones use apply(), which writes in the background.
     */
    public void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    public void putIntAsync(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public void putInt(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public void putLongAsync(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public void putLong(String key, long value) {
        getEditor().putLong(key, value).commit();
    }

    public void putStringAsync(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        getEditor().putString(key, value).commit();
    }

    /**
     * A null or empty key list does nothing; otherwise all removals share one editor and are
     * applied in a single background write.
     */
    public void removeKeys(String...keys) {
        if(keys != null && keys.length > 0) {
            SharedPreferences.Editor editor = getEditor();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    /**
     * A missing key reads as null here and as false, 0 and 0L in the other plain getters; the
     * OrDefault variants return the caller's value instead.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getStringOrDefault(String key, String defVal) {
        return preferences.getString(key, defVal);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defVal) {
        return preferences.getBoolean(key, defVal);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getIntOrDefault(String key, int defVal) {
        return preferences.getInt(key, defVal);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public long getLongOrDefault(String key, long defVal) {
        return preferences.getLong(key, defVal);
    }
}
