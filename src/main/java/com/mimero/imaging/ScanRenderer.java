package com.mimero.imaging;

import org.json.JSONObject;

/**
 * A probe's scan pipeline: turns what the probe's link receives into frames for the listener and
 * builds the commands that the link sends. ScanConfig.createRenderer makes the probe's own;
 * ScanManager keeps the current one.
 */
public abstract class ScanRenderer {

    /** What the screen hears from the renderer; called on the link's threads. */
    public interface Listener {
        void onFrame(DataFrame frame);

        void onFreezeChanged(boolean frozen);

        void onRunningChanged(boolean running);

        void onConnectionChanged(boolean connected);
    }

    public ScanConfig config;
    public FrameAssembler frameAssembler;
    public FrameFilter filter;
    /** 1 passes each frame through the filter. */
    public int mode;
    public Listener listener;

    protected int centerLine;
    protected boolean stopped;

    public abstract void start();

    /** A stopped renderer is no longer the current one (ScanManager makes a new one). */
    public void stop() {
        stopped = true;
    }

    public abstract void toggleFreeze();

    public abstract boolean isFrozen();

    public abstract void zoomIn();

    public abstract void zoomOut();

    public abstract int getZoomStatus();

    public abstract void gainUp();

    public abstract void gainDown();

    public abstract void setGainLevel(int level);

    public abstract void setZoomLevel(int level);

    public abstract void setHold(boolean hold);

    public abstract int getChannel();

    /** Applies an exam preset's settings (ExamPreset.params). */
    public abstract void applySettings(JSONObject item);

    public abstract void queueCommand(int cmd);

    /** The next command for the probe; the link calls it every poll, given the poll period in ms. */
    protected abstract byte[] nextCommand(int mode);

    public abstract void onData(byte[] data);

    public abstract void parseStatus(byte[] data);

    public void onActiveChanged(boolean active) {
    }

    /** The zoom slot that the frame filter works on. */
    public int getSlotIndex() {
        return getZoomStatus();
    }

    public void setCenterLine(int line) {
        centerLine = line;
    }

    /** True while the user moves or resizes a colour box; B mode has none. */
    public boolean isAdjustingBox() {
        return false;
    }

    public void onImageData(byte[] data) {
        onData(data);
    }

    public void onControlData(byte[] data) {
        parseStatus(data);
    }

    public void onConnectionChanged(boolean connected) {
        onActiveChanged(connected);
        if (listener != null) {
            listener.onConnectionChanged(connected);
        }
    }

    /** a followed by b; either may be null. */
    protected static byte[] append(byte[] a, byte[] b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        byte[] both = new byte[a.length + b.length];
        System.arraycopy(a, 0, both, 0, a.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }
}
