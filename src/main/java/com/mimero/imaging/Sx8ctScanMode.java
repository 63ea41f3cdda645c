package com.mimero.imaging;

/**
 * The SX-8CT's scan mode: extended colour frames for ColorExViewer, from the colour blocks as
 * Sx5cScanMode reads them.
 */
public class Sx8ctScanMode extends GainDriver {
    @Override
    protected ScanFrame decodeFlowFrame(byte[] data) {
        ColorExFrame frame = new ColorExFrame();
        fillBox(frame.params, frame, flow(data));
        return frame;
    }

    @Override
    protected ScanFrame decodeEnergyFrame(byte[] data) {
        PdiExFrame frame = new PdiExFrame();
        fillBox(frame.params, frame, energy(data));
        return frame;
    }
}
