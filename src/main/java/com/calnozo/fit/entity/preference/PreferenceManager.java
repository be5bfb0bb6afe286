/*
 * Provides one shared instance that reads and writes whichever SharedPreferences file the most
 * recent getInstance call selected. Every call to getInstance re-checks the name and mode and
 * swaps the static preferences and editor when either of them differs. Setters only stage values
 * on the editor and return this for chaining; nothing is stored until commit() is called. When the
 * file could not be opened, the getters return a fixed fallback instead of the caller's default.
 */
package com.calnozo.fit.entity.preference;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * Description：SharedPreferences单例管理封装
 */
public class PreferenceManager {

    /**
     * The instance holds no state of its own; all state lives in the static fields below, so every
     * holder sees the same file selection.
     */
    private static PreferenceManager instance;

    private static SharedPreferences preferences;

    private static SharedPreferences.Editor editor;

    private static String preferenceName;

    private static int preferenceMode;

    private PreferenceManager() {
    }

    public static PreferenceManager getInstance(String preferenceName, int preferenceMode) {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        // Runs on every call, so a later call with a different name redirects earlier holders of
        // the instance to the new file too.
        initPreferences(preferenceName, preferenceMode);
        return instance;
    }

    private static void initPreferences(String preferenceName, int preferenceMode) {
        // On the first call the stored name is null, so equals returns false and the file is
        // opened. A null argument makes equals throw.
        if (!preferenceName.equals(PreferenceManager.preferenceName) || PreferenceManager.preferenceMode != preferenceMode) {
            // The name and mode are recorded before the file is opened, so if opening throws, a
            // later call with the same arguments skips the retry.
            PreferenceManager.preferenceName = preferenceName;
            PreferenceManager.preferenceMode = preferenceMode;
            try {
                preferences = SportApp.getInstance().getSharedPreferences(preferenceName, preferenceMode);
                // A fresh editor replaces the previous one, and values staged on the old editor
                // without a commit are not written.
                editor = preferences.edit();
            } catch (Exception e) {
                LogUtils.debug("SpManager", "SpManager init fail throw exception = " + e);
            }
        }
    }

    @SuppressLint("CommitPrefEdits")
    public PreferenceManager setBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
        }
        return this;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (preferences == null) {
            // Returns false, not defaultValue, when no file is open.
            return false;
        }
        return preferences.getBoolean(key, defaultValue);
    }

    @SuppressLint("CommitPrefEdits")
    public PreferenceManager setInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
        }
        return this;
    }

    public int getInt(String key, int defaultValue) {
        if (preferences == null) {
            // Returns -1, not defaultValue, when no file is open; getLong and getFloat do the
            // same.
            return -1;
        }
        return preferences.getInt(key, defaultValue);
    }

    @SuppressLint("CommitPrefEdits")
    public PreferenceManager setLong(String key, long value) {
        if (editor != null) {
            editor.putLong(key, value);
        }
        return this;
    }

    public long getLong(String key, long defaultValue) {
        if (preferences == null) {
            return -1;
        }
        return preferences.getLong(key, defaultValue);
    }

    @SuppressLint("CommitPrefEdits")
    public PreferenceManager setFloat(String key, float value) {
        if (editor != null) {
            editor.putFloat(key, value);
        }
        return this;
    }

    public float getFloat(String key, float defaultValue) {
        if (preferences == null) {
            return -1;
        }
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * Writes the staged values synchronously and returns the editor's result, or false when no
     * editor exists.
     */
    public boolean commit() {
        if (editor != null) {
            return editor.commit();
        }
        return false;
    }

    private static final Method applyMethod = findApplyMethod();

    /**
     * Looks up Editor.apply by reflection and returns null if the method is not found.
     */
    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            // Ignored
        }

        return null;
    }
}
