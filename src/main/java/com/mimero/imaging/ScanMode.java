package com.mimero.imaging;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * A scan mode: the base of the probes' own renderers (GainDriver, ColorMode, ControlScanMode). It
 * runs ScanRenderer's steps under its own names (toggleFreeze is toggleRunning, isFrozen is
 * !isRunning, gainUp/gainDown are increaseGain/decreaseGain, onConnectionChanged is onConnection,
 * onData is process, parseStatus is handleStatus, nextCommand is buildCommand), holds the
 * parameters that the commands carry, the imaging mode (0/1 B, 5 colour flow, 6 energy, 7 trace)
 * and the colour box: start and end line, start depth and depth size in mm (the colour depth sent
 * is the box's middle).
 */
public class ScanMode extends ScanRenderer implements ColorScanArea {

    public static class BModeParams {
        protected byte frequency, transmitPulse, compound, dynamicRange, enhancement, noiseFilter, harmonic;
        protected int focus;

        public byte getFrequency() { return frequency; }
        public int getFocus() { return focus; }
        public byte getTransmitPulse() { return transmitPulse; }
        public byte getCompound() { return compound; }
        public byte getDynamicRange() { return dynamicRange; }
        public byte getEnhancement() { return enhancement; }
        public byte getNoiseFilter() { return noiseFilter; }
        public byte getHarmonic() { return harmonic; }
    }

    public static class ColorParams {
        /** scale: the index of the PRF in the probe's table. */
        protected byte scale = 3, baseline, wallFilter = 1, priority, receiveFrequency, gain = 50, map, reject, persistence;
        protected int depth;

        public byte getScale() { return scale; }
        public byte getBaseline() { return baseline; }
        public byte getWallFilter() { return wallFilter; }
        public byte getPriority() { return priority; }
        public byte getReceiveFrequency() { return receiveFrequency; }
        public int getDepth() { return depth; }
        public byte getGain() { return gain; }
        public byte getMap() { return map; }
        public byte getReject() { return reject; }
        public byte getPersistence() { return persistence; }
    }

    public static class DopplerParams {
        protected byte receiveFrequency, invert, distribution, velocityRange, wallFilter, priority, sweepSpeed;
        protected int depth;

        public byte getReceiveFrequency() { return receiveFrequency; }
        public byte getInvert() { return invert; }
        public byte getDistribution() { return distribution; }
        public byte getVelocityRange() { return velocityRange; }
        public byte getWallFilter() { return wallFilter; }
        public byte getPriority() { return priority; }
        public int getDepth() { return depth; }
        public byte getSweepSpeed() { return sweepSpeed; }
    }

    /** The grey curve's 8 control points. */
    public static class CurveSettings {
        public int[] points = {0, 36, 72, 108, 144, 180, 216, 255};
    }

    /** Steering angles in degrees of the compound frames: straight, right, left. */
    public static class Steering {
        protected int[] angles = {0, 10, -10};

        public int getAngle(int index) { return angles[index]; }
    }

    /** The trace (mode 7) indicator. */
    public static class Indicator {
        protected boolean active;

        public void setActive(boolean active) { this.active = active; }
    }

    public static class ModeContext {
        protected Indicator indicator = new Indicator();

        public Indicator getIndicator() { return indicator; }
    }

    public ImageFlipper flipper;
    public Compounder compounder;
    protected BModeParams bModeParams = new BModeParams();
    protected ColorParams colorParams = new ColorParams();
    protected DopplerParams dopplerParams = new DopplerParams();
    protected CurveSettings curveSettings = new CurveSettings();
    protected Steering steering = new Steering();
    protected ModeContext modeContext = new ModeContext();

    protected int imagingMode;
    protected int zoom = 2;
    protected int smoothing;
    protected int bufferSize;
    protected int offset;
    protected int timing;

    protected boolean adjustingBox;
    protected int startLine = 40;
    protected int endLine = 88;
    protected int startDepth;
    protected int depthSize;

    public ScanMode() {
        setDepthRange(60, 40);
    }

    public int getImagingMode() { return imagingMode; }

    public void setImagingMode(int mode) { imagingMode = mode; }

    public Steering getSteering() { return steering; }

    /** Gain and zoom of a JSON node (an exam preset). */
    public void loadFromJson(JSONObject node) {
        if (node.has("gain")) {
            setGainLevel(node.optInt("gain"));
        }
        if (node.has("zoom")) {
            setZoomLevel(node.optInt("zoom"));
        }
    }

    public void setTiming(int timing) { this.timing = timing; }

    public void setSmoothing(int smoothing) { this.smoothing = smoothing; }

    public int getSmoothing() { return smoothing; }

    public int getEncoding() { return 0; }

    public int getProcessingLevel() { return getSlotIndex(); }

    public int getLineRate() { return 0; }

    public boolean isWideView() { return false; }

    /** The depth (zoom) slot that the frames show. */
    public int getReportedDepth() { return zoom; }

    public void configure(int width, int height) { }

    // The probe's state; the scan modes keep their own.

    public void setRunning(boolean running) { }

    public boolean isRunning() { return false; }

    public void toggleRunning() { setRunning(!isRunning()); }

    public void setGain(int gain) { }

    public int getGain() { return 0; }

    public void increaseGain() { }

    public void decreaseGain() { }

    public void setPower(int power) { }

    public int getPower() { return 0; }

    public void increasePower() { }

    public void decreasePower() { }

    public void process(byte[] data) { }

    public void handleStatus(byte[] data) { }

    /** The command of the n-th period. */
    public byte[] buildCommand(int n) { return null; }

    protected byte[] buildPacket(int frame) { return buildCommand(frame); }

    protected ScanFrame decodeFlowFrame(byte[] data) { return new ScanFrame(); }

    protected ScanFrame decodeEnergyFrame(byte[] data) { return new ScanFrame(); }

    protected ScanFrame decodeTraceFrame(byte[] data) { return new ScanFrame(); }

    /** The first half of the colour blocks: the flow lines. */
    protected static byte[] flow(byte[] color) {
        return Arrays.copyOfRange(color, 0, color.length / 2);
    }

    /** The second half of the colour blocks: the energy lines. */
    protected static byte[] energy(byte[] color) {
        return Arrays.copyOfRange(color, color.length / 2, color.length);
    }

    /** The box and colour parameters of a colour frame; its samples are colour. */
    protected void fillBox(ColorFrame.Params params, ScanFrame frame, byte[] color) {
        params.left = startLine;
        params.right = endLine;
        params.top = startDepth;
        params.bottom = startDepth + depthSize;
        params.gain = colorParams.getGain();
        frame.colorData = color;
    }

    /** fillBox, and the PRF, frequency and wall filter that go with the colour scale. */
    protected void fillBox(ColorExFrame.Params params, ScanFrame frame, byte[] color) {
        fillBox((ColorFrame.Params) params, frame, color);
        ColorData.Params probe = ((ColorData) config).params;
        params.scaleIndex = colorParams.getScale();
        params.prf = probe.prfValues[params.scaleIndex];
        params.frequency = probe.frequency;
        params.wallFilter = colorParams.getWallFilter();
    }

    public void onConnection(boolean connected) {
        super.onConnectionChanged(connected);
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        onConnection(connected);
    }

    /** A probe that connects runs. */
    @Override
    public void onActiveChanged(boolean active) {
        if (active) {
            setRunning(true);
        }
    }

    @Override
    public void start() { }

    @Override
    public void toggleFreeze() { toggleRunning(); }

    @Override
    public boolean isFrozen() { return !isRunning(); }

    @Override
    public void setHold(boolean hold) { setRunning(!hold); }

    @Override
    public void gainUp() { increaseGain(); }

    @Override
    public void gainDown() { decreaseGain(); }

    @Override
    public void setGainLevel(int level) { setGain(level); }

    @Override
    public int getChannel() { return getGain(); }

    @Override
    public void zoomIn() { setZoomLevel(zoom + 1); }

    @Override
    public void zoomOut() { setZoomLevel(zoom - 1); }

    @Override
    public int getZoomStatus() { return zoom; }

    @Override
    public void setZoomLevel(int level) { zoom = Math.max(0, Math.min(3, level)); }

    @Override
    public void applySettings(JSONObject item) { loadFromJson(item); }

    @Override
    public void queueCommand(int cmd) { }

    @Override
    protected byte[] nextCommand(int mode) { return buildPacket(mode); }

    @Override
    public void onData(byte[] data) { process(data); }

    @Override
    public void parseStatus(byte[] data) { handleStatus(data); }

    // The colour box.

    /** While on, drags on a colour viewer move or resize the box. */
    public void setAdjustingBox(boolean adjusting) { adjustingBox = adjusting; }

    @Override
    public boolean isAdjustingBox() { return adjustingBox; }

    @Override
    public int getStartLine() { return startLine; }

    @Override
    public int getEndLine() { return endLine; }

    @Override
    public int getStartDepth() { return startDepth; }

    @Override
    public int getDepthSize() { return depthSize; }

    @Override
    public void setLines(int start, int end) {
        startLine = start;
        endLine = end;
    }

    @Override
    public void setDepthRange(int start, int size) {
        startDepth = start;
        depthSize = size;
        colorParams.depth = start + size / 2;
    }
}
