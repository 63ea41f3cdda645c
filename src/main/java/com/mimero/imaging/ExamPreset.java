package com.mimero.imaging;

import org.json.JSONObject;

/**
 * One exam preset of a probe: its name and the settings that ScanRenderer.applySettings applies
 * (gain, zoom).
 */
public class ExamPreset {
    public final String name;
    public final JSONObject params;

    public ExamPreset(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }
}
