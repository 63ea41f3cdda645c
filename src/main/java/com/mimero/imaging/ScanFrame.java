package com.mimero.imaging;

/**
 * A frame of a scan mode: the B image in rawData (lines of samples), the depth (zoom) slot it
 * shows, and in colour frames the colour samples (colour lines of as many samples as a B line,
 * across all lines).
 */
public class ScanFrame extends DataFrame {
    public int lineRate;
    public boolean wideView;
    public int depth;
    public int encoding;
    public byte[] colorData;

    @Override
    public int getZoomSlot() {
        return depth;
    }
}
