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
        renderer.assembler = new FrameAssembler(this.settings.imageSize, 0);
        renderer.config = this;
        // Depth is half the image size, so 512 gives 256.
        renderer.setDepth(this.settings.imageSize / 2);
        return renderer;
    }
}
