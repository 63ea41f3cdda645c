package com.mimero.imaging;

/**
 * A probe of one part (missing from the given tree; written from ProbeDriver).
 */
public class SimpleProbe extends Probe {
    protected SimpleProbe() {
    }

    public SimpleProbe(String dev) {
        super(dev);
    }
}
