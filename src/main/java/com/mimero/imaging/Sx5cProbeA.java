package com.mimero.imaging;

/**
 * The SX-5C's part A: 60 degrees, 3.5 MHz.
 */
public class Sx5cProbeA extends GainDriverFactory {
    public Sx5cProbeA(String dev) {
        super(dev);
        setGeometry(60, 3.5f);
    }
}
