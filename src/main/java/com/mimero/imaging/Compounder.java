package com.mimero.imaging;

/**
 * Spatial compounding: keeps the last frame steered each way and blends them with each straight
 * frame through ScanConverter.compose. A steered frame gives null (it is not shown by itself); a
 * straight one before both steered ones have come is shown as it is.
 */
public class Compounder {
    protected final Probe probe;
    protected ScanConverter converter;
    protected byte[] steeredA;
    protected byte[] steeredB;

    public Compounder(Probe probe) {
        this.probe = probe;
    }

    /** buf: a frame steered by angle degrees; power: the transmit power it was taken at. */
    public byte[] compound(byte[] buf, int angle, int power) {
        if (angle != 0 && converter == null) {
            ScanConfig.Settings settings = probe.settings;
            float lineSpacing = settings.scanAngle / settings.lineCount * settings.thresholds[3];
            converter = new ScanConverter(settings.lineCount, settings.sampleCount, lineSpacing,
                    (float) Math.toRadians(Math.abs(angle)), probe.getDepth(0));
        }
        if (angle > 0) {
            steeredA = buf;
            return null;
        } else if (angle < 0) {
            steeredB = buf;
            return null;
        }
        if (steeredA == null || steeredB == null) {
            return buf;
        }
        return converter.compose(steeredA, buf, steeredB);
    }
}
