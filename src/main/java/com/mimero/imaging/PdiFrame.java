package com.mimero.imaging;

/**
 * A power Doppler frame: energy samples in the box, as ColorFrame's.
 */
public class PdiFrame extends ScanFrame {
    public int lineIndex;
    public ColorFrame.Params params = new ColorFrame.Params();

    @Override
    public boolean isLocked() {
        return true;
    }

    public float[] getScaleValues() {
        return new float[]{params.top, params.bottom};
    }
}
