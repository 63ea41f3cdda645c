package com.mimero.imaging;

/**
 * The SX-8CT's part A: 80 degrees, 6.5 MHz, with the selection that a snapshot copies.
 */
public class Sx8ctProbeA extends GainDriverFactory {
    protected int selection;

    public Sx8ctProbeA(String dev) {
        super(dev);
        setGeometry(80, 6.5f);
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }
}
