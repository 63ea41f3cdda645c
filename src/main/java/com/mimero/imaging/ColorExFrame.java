package com.mimero.imaging;

/**
 * A colour flow frame of the extended kind: ColorFrame's box and the PRF (Hz), frequency (MHz),
 * wall filter and colour scale.
 */
public class ColorExFrame extends ScanFrame {
    public static class Params extends ColorFrame.Params {
        public int prf;
        public float frequency;
        public int wallFilter;
        public int scaleIndex;
    }

    public Params params = new Params();

    @Override
    public boolean isPending() {
        return true;
    }
}
