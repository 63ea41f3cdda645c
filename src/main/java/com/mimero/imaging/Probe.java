package com.mimero.imaging;

/**
 * A probe named by its whole code, e.g. "SX-5C 01" (ScanConfig's parse fails on such codes): its
 * settings, the processing objects of its scan modes and, as the source of colour frames, its PRF
 * table. Its geometry: 128 lines of 512 samples (0.351 mm a sample) over the scan angle.
 */
public class Probe extends ColorData implements ColorExData {
    protected String series;

    protected Probe() {
    }

    public Probe(String dev) {
        name = dev;
        config = dev;
        displayName = dev;
    }

    /** 128 lines of 512 samples over the angle; depth slots like the WMP probe's. */
    protected void setGeometry(float degrees, float frequency) {
        settings.scanAngle = (float) Math.toRadians(degrees);
        settings.lineCount = 128;
        settings.sampleCount = 512;
        settings.sliceWidths = new int[]{280, 392, 450, 512};
        settings.thresholds = new int[]{100, 140, 160, 180};
        settings.gainScale = 2.222222e6f;
        settings.lineDivisors = new int[]{1, 1, 1, 1};
        settings.lookupTable = ScanCurveTable.getInstance().build(-0.026, 1.00, 70.0 / 255.0, 1.05);
        params.frequency = frequency;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    /** The probe's state for a frame; null: the probe itself. */
    public Probe snapshot() {
        return null;
    }

    public FrameAssembler createFrameAssembler() {
        return new FrameAssembler(settings.lineCount, 0);
    }

    public Compounder createCompounder() {
        return new Compounder(this);
    }

    public ImageFlipper createFlipper() {
        return new ImageFlipper();
    }

    /** No frame filter: frames go out as built. */
    public FrameFilter createProcessor() {
        return null;
    }

    public int getDefaultSmoothing() {
        return 0;
    }

    /** The deepest depth in mm that the scale's PRF reaches: 1540 m/s over twice the PRF. */
    @Override
    public float getScaleValue(int index) {
        return 770000f / params.prfValues[index];
    }
}
