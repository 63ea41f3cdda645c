package com.mimero.wirelessusgkit.measure;

/**
 * A measure's scales (used by setParams/getParams): units a view pixel (mm for length and area,
 * cm/s for velocities), view pixels a second, and the velocity baseline's offset in tenths of the
 * view's height.
 */
public class MeasureParams {
    public float unitPerPixel;
    public float pixelsPerSecond;
    public float baselineOffset;

    public MeasureParams(float unitPerPixel, float pixelsPerSecond, float baselineOffset) {
        this.unitPerPixel = unitPerPixel;
        this.pixelsPerSecond = pixelsPerSecond;
        this.baselineOffset = baselineOffset;
    }
}
