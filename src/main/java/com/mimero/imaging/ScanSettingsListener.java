package com.mimero.imaging;

/**
 * Hears a probe's setting change before it is saved (missing from the given tree; written from
 * ScanConfig, its caller).
 */
public interface ScanSettingsListener {
    void onSettingChanged(String probe, String key, String value);
}
