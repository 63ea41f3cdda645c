package com.mimero.imaging;

/**
 * Builds a probe's grey map, raw sample to shown grey.
 */
public class ScanCurveTable {
    protected static ScanCurveTable instance;

    public synchronized static ScanCurveTable getInstance() {
        if (instance == null) {
            instance = new ScanCurveTable();
        }
        return instance;
    }

    /**
     * Raw value i (x = i/255) shows as 255 * (offset + scale * x^gamma), faded linearly to black
     * below the knee and kept within 0..255.
     */
    public int[] build(double offset, double scale, double knee, double gamma) {
        int[] table = new int[256];
        for (int i = 0; i < table.length; i++) {
            double x = i / 255.0;
            double y = offset + scale * Math.pow(x, gamma);
            if (x < knee) {
                y *= x / knee;
            }
            table[i] = (int) Math.max(0, Math.min(255, Math.round(y * 255)));
        }
        return table;
    }
}
