/*
 * Wraps one private preferences file, opened once in the constructor, with typed getters and puts.
 * Every put opens its own editor for a single key, so several puts are several separate writes.
 * The getters return the default for a missing key.
 */
package com.iflytek.lib.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The newer program's own settings file.
 */
public class SharedPreferencesUtils {
    private static final String NAME = "kuyin_lib_preferences";
    private final SharedPreferences mSp;

    public SharedPreferencesUtils(Context context) {
        mSp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return mSp.getBoolean(key, def);
    }

    /**
     * A missing key reads as 0.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        // Reading a key that was stored under another type throws ClassCastException rather than
        // returning def.
        return mSp.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return mSp.getLong(key, def);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return mSp.getString(key, def);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after the put sees the new value.
        mSp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    /**
     * commit writes at once and waits; otherwise the write is applied in the background.
     */
    public void put(String key, boolean value, boolean commit) {
        SharedPreferences.Editor editor = mSp.edit().putBoolean(key, value);
        if (commit) {
            // commit's success result is not passed back to the caller.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * commit writes at once and waits; otherwise the write is applied in the background.
     */
    public void put(String key, String value, boolean commit) {
        SharedPreferences.Editor editor = mSp.edit().putString(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void put(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }
}
