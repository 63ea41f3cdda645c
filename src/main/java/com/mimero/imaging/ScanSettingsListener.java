package com.mimero.imaging;

/**
 * Hears a probe's setting change before it is saved (used by ScanConfig).
 */
public interface ScanSettingsListener {
    void onSettingChanged(String probe, String key, String value);
}
