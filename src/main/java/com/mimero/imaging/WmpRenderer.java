package com.mimero.imaging;

/**
 * The WMP probe's renderer: a ScanController that keeps the colour flag; the WMP probe images in B
 * mode only.
 */
public class WmpRenderer extends ScanController {
    protected boolean colorEnabled;

    public void setColorEnabled(boolean enabled) {
        colorEnabled = enabled;
    }
}
