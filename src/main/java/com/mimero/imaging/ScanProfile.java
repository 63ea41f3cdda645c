/*
 * Generic probe profile whose renderer is a ScanController with a FrameAssembler of lineCount
 * lines and no secondary block, centred on the middle line (64 of 128).
 */
package com.mimero.imaging;

public class ScanProfile extends ScanConfig {

    protected ScanProfile() {
        super();
    }

    public ScanProfile(String code) {
        super(code);
    }

    @Override
    public ScanRenderer createRenderer() {
        ScanController renderer = new ScanController();

        renderer.frameAssembler = new FrameAssembler(settings.lineCount, 0);
        renderer.config = this;
        renderer.setCenterLine(settings.lineCount/2);
        return renderer;
    }
}
