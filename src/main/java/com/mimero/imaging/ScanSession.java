/*
 * Configuration whose renderer is a ScanController: the frame assembler is sized by the configured
 * line count, the controller is linked back to this config, and the centre line is set to half the
 * line count.
 */
package com.mimero.imaging;

public class ScanSession extends ScanConfig {
    protected ScanSession() {
    }

    public ScanSession(String configName) {
        super(configName);
    }

    @Override
    protected void setup() {
    }

    @Override
    public ScanRenderer createRenderer() {
        ScanController renderer = new ScanController();
        renderer.frameAssembler = new FrameAssembler(this.settings.lineCount, 0);
        renderer.config = this;
        // The centre line is half the line count, so 128 gives 64.
        renderer.setCenterLine(this.settings.lineCount / 2);
        return renderer;
    }
}
