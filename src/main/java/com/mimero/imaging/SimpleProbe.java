package com.mimero.imaging;

/**
 * A probe of one part.
 */
public class SimpleProbe extends Probe {
    protected SimpleProbe() {
    }

    public SimpleProbe(String dev) {
        super(dev);
    }
}
