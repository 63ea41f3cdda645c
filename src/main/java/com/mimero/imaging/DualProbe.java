package com.mimero.imaging;

/**
 * A probe of two parts, A and B: the selected part's settings and colour parameters are the
 * probe's.
 */
public class DualProbe extends Probe {
    protected Probe probeA;
    protected Probe probeB;
    protected Probe currentProbe;
    protected int probeIndex;

    protected DualProbe() {
    }

    public DualProbe(String dev) {
        super(dev);
    }

    public void selectProbe(int index) {
        probeIndex = index;
        currentProbe = index == 0 ? probeA : probeB;
        settings = currentProbe.settings;
        params = currentProbe.params;
    }
}
