package com.mimero.imaging;

/**
 * The SX-5C's part B: 40 degrees, 7.5 MHz.
 */
public class Sx5cProbeB extends GainDriverFactory {
    public Sx5cProbeB(String dev) {
        super(dev);
        setGeometry(40, 7.5f);
    }
}
