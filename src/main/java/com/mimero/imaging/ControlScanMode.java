package com.mimero.imaging;

/**
 * Base of the scan modes that steer their probe by 4-byte control commands and status reports
 * (ProbeSettings): the requested and reported running, power and gain, and the step, depth and
 * polarity that the commands carry.
 */
public class ControlScanMode extends ScanMode {
    protected boolean running;
    protected boolean requestedRunning;
    protected int runningHold;
    protected int power;
    protected int requestedPower;
    protected int gain = 80;
    protected int gainSteps;
    protected int step;
    protected int focusDepth;
    protected boolean inverted;

    public void setStep(int step) {
        this.step = step;
    }

    public void setDepth(int depth) {
        focusDepth = depth;
    }

    public void setPolarity(boolean flag) {
        inverted = flag;
    }

    protected boolean isStoppedOrStopping() {
        return !running;
    }

    protected byte[] buildControlBytes(int bytes) {
        return new byte[]{0x5A, (byte) 0xA5, 0, 0};
    }

    @Override
    protected byte[] nextCommand(int timeout) {
        return buildControlBytes(timeout);
    }
}
