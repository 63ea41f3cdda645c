package com.mimero.imaging;

import java.io.Serializable;

/**
 * A colour flow frame: signed flow samples in the box (lines left..right, depth top..bottom mm);
 * lineIndex is the colour scale (the PRF's index in the probe's table).
 */
public class ColorFrame extends ScanFrame {
    public static class Params implements Serializable {
        public float left;
        public float right;
        public float top;
        public float bottom;
        public int steer;
        public int gain;
    }

    public int lineIndex;
    public Params params = new Params();

    @Override
    public boolean isSilent() {
        return true;
    }

    /** The box's depths, marked on the depth scale. */
    public float[] getScaleValues() {
        return new float[]{params.top, params.bottom};
    }
}
