package com.mimero.imaging;

/**
 * The SX-8CT's part B, the SX-1CB: 70 degrees, 3.0 MHz.
 */
public class Sx1cbProbe extends GainDriverFactory {
    public Sx1cbProbe(String dev) {
        super(dev);
        setGeometry(70, 3.0f);
    }
}
