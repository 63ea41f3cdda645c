/*
 * Describes one probe type parsed from a short code string: name, variant and frequency band,
 * imaging Settings, and gain, zoom and exam preset restored from PreferenceStore under name-based
 * keys. Subclasses fill Settings and presets in their constructors and override createRenderer and
 * the capability queries, which here all return false. Gain and zoom changes notify the static
 * listener and are persisted at once. examType, also static, lets loadPresets take user JSON from
 * ExamPresetStore instead of the built-in defaults.
 */
package com.mimero.imaging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanConfig implements Serializable {
    public enum ExamType {
        EXAM_TYPE_DEFAULT,
        EXAM_TYPE_MAN,
        EXAM_TYPE_ANIMAL,
        EXAM_TYPE_USERS
    }

    public String name;
    public String displayName;
    public char variant;
    public int frequencyIndex;

    protected int gain;
    protected int zoom;

    protected String examPreset;

    public String config;

    public Settings settings = new Settings();

    public ArrayList<ExamPreset> presets = new ArrayList<ExamPreset>();

    /**
     * Shared by every config; any non-default value makes loadPresets look for stored custom JSON.
     */
    protected static ExamType examType = ExamType.EXAM_TYPE_DEFAULT;

    /**
     * Angle in radians subtended by a chord of this width on a circle of radius 100000: width
     * 100000 gives 2 * asin(0.5) = pi/3.
     */
    protected static float toAngle(float width) {
        return (float)(Math.asin(width / 2.0 / 100000.0) * 2);
    }

    public class Settings implements  Serializable {
        public int[] sliceWidths = new int[4];
        public int[] thresholds = new int[4];

        public float focusDepth;
        public float scanAngle;

        public int lineCount;
        public int sampleCount;
        public boolean inverted;
        public float offset;

        public float gainScale;
        public int[] lineDivisors = new int[4];
        public int[] lookupTable = new int[256];

        /**
         * Example: gainScale 2.222222e6 with divisor 1 gives scale 2.222222e6, and frequencyFor
         * gives 780000 / 2.222222e6 = 0.351.
         */
        public float scaleFor(int slot) {
            return gainScale / lineDivisors[slot];
        }

        public float frequencyFor(int slot) {
            return (float)(780000.0 / scaleFor(slot));
        }

        public Settings() {

        }
    }

    /**
     * The slot is ignored; every slot shares the one Settings.
     */
    public Settings settingsFor(int slot) {
        return  settings;
    }

    public float getDepth(int slot) {
        // The assert runs only with assertions enabled; otherwise an out-of-range slot throws
        // ArrayIndexOutOfBoundsException in lineDivisors.
        assert slot >= 0 && slot < 4;
        return settings.frequencyFor(slot);
    }

    protected int bandIndexOf(char ch) {
        // Maps letters from 'A' upward: 'A' gives 1 and 'N' gives 36; letters below 'A' or past
        // 'V' throw ArrayIndexOutOfBoundsException.
        int[] bandFrequencies = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 36, 40, 44, 48, 149, 153, 157, 161, 165 };
        return bandFrequencies[ch - 65];
    }

    protected ScanConfig() {

    }

    /**
     * The code needs a space followed by at least two characters: for "P1 CA" name is "P1",
     * variant 'C', and band letter 'A' gives 1. Without a space indexOf returns -1 and substring
     * throws.
     */
    public ScanConfig(String code) {
        config = code;

        int index = code.indexOf(" ");

        name = code.substring(0, index + 1 - 1);

        variant = code.charAt(index + 1);

        frequencyIndex = bandIndexOf(code.charAt(index + 2));

        // Passes null, so PreferenceStore must already have been created with a Context.
        PreferenceStore store = PreferenceStore.getInstance(null);
        // Stored values are clamped on load: zoom to 0..3 (default 2), gain to 30..105 (default
        // 80).
        zoom = store.getInt(zoomKey(), 2);
        if (zoom < 0) {
            zoom = 0;
        } else if (zoom > 3) {
            zoom = 3;
        }

        gain = store.getInt(gainKey(), 80);
        if (gain < 30) {
            gain = 30;
        } else if (gain > 105) {
            gain = 105;
        }

        examPreset = store.getString(examKey(), "");
    }

    public static void setListener(ScanSettingsListener listener) {
        settingsListener = listener;
    }

    /**
     * The tag is ignored; the one preset name stored under examKey is returned.
     */
    public String getExamPreset(String tag) {
        return examPreset;
    }

    protected void setup() {

    }

    public String getName() {
        return name;
    }

    public int getLineCount() {
        return settings.lineCount;
    }

    public int getSampleCount() {
        return settings.sampleCount;
    }

    public boolean supportsFreeze() {
        return false;
    }

    public boolean supportsCapture() {
        return false;
    }

    public boolean supportsCine() {
        return false;
    }

    public boolean supportsMMode() {
        return false;
    }

    public boolean supportsDoppler() {
        return false;
    }

    public boolean isDualDisplay() {
        return false;
    }

    /** Whether the probe takes the Wi-Fi channel and extra codes in queued commands. */
    public boolean supportsExtendedCommands() {
        return false;
    }

    /** A linear probe's lines are parallel; a convex one's fan out over scanAngle. */
    public boolean isLinear() {
        return settings.scanAngle == 0;
    }

    protected String gainKey() {
        return name + "_GAIN";
    }

    public int getGain() {
        return gain;
    }

    protected String zoomKey() {
        return name + "_ZOOM";
    }

    public int getZoom() {
        return zoom;
    }

    protected String examKey() {
        return name + "_EXAM";
    }

    /**
     * No range check here; the clamp applies only when the value is read back in the constructor.
     * The listener is told before the value is persisted.
     */
    public void setGain(int value) {
        gain = value;

        if (settingsListener != null) {
            settingsListener.onSettingChanged(getName(), "gain", "" + value);
        }

        PreferenceStore store = PreferenceStore.getInstance(null);
        store.putInt(gainKey(), gain);
    }

    public void setZoom(int value) {
        zoom = value;

        if (settingsListener != null) {
            settingsListener.onSettingChanged(getName(), "zoom", "" + value);
        }

        PreferenceStore store = PreferenceStore.getInstance(null);
        store.putInt(zoomKey(), zoom);
    }

    public boolean isFlagged() {
        return settings.inverted;
    }

    public ScanRenderer createRenderer() {
        return null;
    }

    public boolean isFrozen() {
        return false;
    }

    public byte[] process(byte[] imageData) {
        return imageData;
    }

    protected void setDisplayName(String name) {
        int index = config.indexOf(" ");
        // Drops the space, variant and band characters: name "WMP" with config "P1 CA-2" gives
        // "WMP-2".
        displayName = name + config.substring(index + 1 + 2, config.length());
    }


    protected static ScanSettingsListener settingsListener;

    /**
     * presets is cleared before parsing, so a JSON error leaves it empty or holding only the
     * entries read before the error; each top-level key becomes one ExamPreset built from its
     * object value.
     */
    protected synchronized void loadPresets(String json) {

        // Custom JSON replaces the argument only when non-null and non-empty.
        if (examType != ExamType.EXAM_TYPE_DEFAULT) {
            String customJson = ExamPresetStore.getInstance(null).getPresetJson(this, examType);
            if (customJson != null && !customJson.isEmpty()) {
                json = customJson;
            }
        }

        presets.clear();

        JSONObject root = null;
        try {
            root = new JSONObject(json);

            for (Iterator iterator = root.keys(); iterator.hasNext();) {

                String name = (String) iterator.next();

                JSONObject item = root.getJSONObject(name);

                ExamPreset preset = new ExamPreset(name, item);
                presets.add(preset);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
