package com.mimero.imaging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Presets saved for a probe and a non-default exam type. Like PreferenceStore, only the first
 * call's context is used.
 */
public class ExamPresetStore {
    protected static ExamPresetStore instance;

    SharedPreferences prefs;

    protected ExamPresetStore(Context context) {
        prefs = context.getSharedPreferences("com.mimero.smartuskit.presets", Context.MODE_PRIVATE);
    }

    public synchronized static ExamPresetStore getInstance(Context context) {
        if (instance == null) {
            instance = new ExamPresetStore(context);
        }
        return instance;
    }

    /** The saved presets as the JSON text that ScanConfig.loadPresets reads; null if none. */
    public String getPresetJson(ScanConfig config, ScanConfig.ExamType type) {
        return prefs.getString(config.getName() + "_" + type.name(), null);
    }
}
