package com.mimero.imaging;

import java.io.Serializable;

/**
 * A probe as the source of colour frames: its PRF table (Hz, by colour scale) and transmit
 * frequency (MHz).
 */
public class ColorData extends ScanConfig {
    public static class Params implements Serializable {
        public int[] prfValues = {500, 1000, 1500, 2000, 2500, 3000, 4000, 5000};
        public float frequency;
    }

    public Params params = new Params();
}
