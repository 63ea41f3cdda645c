package com.mimero.imaging;

/**
 * A probe whose frames carry colour lines while its colour flag is on: the assembler, frame size in
 * bytes, centre line and period in ms that go with the flag.
 */
public class ColorModeSettings extends ScanConfig {
    public boolean colorEnabled;

    protected int colorLines() {
        return colorEnabled ? settings.lineCount / 4 : 0;
    }

    public FrameAssembler getFrameAssembler() {
        return new FrameAssembler(settings.lineCount, colorLines());
    }

    public int getBufferSize() {
        return (settings.lineCount + colorLines()) * settings.sampleCount;
    }

    public int getOffset() {
        return settings.lineCount / 2;
    }

    public int getTiming() {
        return colorEnabled ? 80 : 30;
    }
}
