/*
 * Keeps one process-wide wrapper around a private SharedPreferences file for reading and writing
 * typed settings.
 */
package com.mimero.imaging;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    protected static PreferenceStore instance;

    protected Context context;

    SharedPreferences prefs;

    protected PreferenceStore(Context context) {
        if (this.context == null) {
            this.context = context;

            prefs = this.context.getSharedPreferences("com.mimero.smartuskit.preferences", Context.MODE_PRIVATE);
        }
    }

    /**
     * The first call builds the store from its context; later calls return that store and ignore
     * their argument, so later callers may pass null, but a null first call fails in the
     * constructor.
     */
    public synchronized static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }

        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putFloat(String key, float value) {
        // Each put commits synchronously, so the value is written when the method returns;
        // commit's boolean result is ignored.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
}
