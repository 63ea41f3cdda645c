package com.mimero.imaging;

/**
 * The SX-5C's scan mode: colour frames for ColorViewer. The probe's 32 colour blocks are 16 lines
 * of flow, then 16 of energy.
 */
public class Sx5cScanMode extends GainDriver {
    @Override
    protected ScanFrame decodeFlowFrame(byte[] data) {
        ColorFrame frame = new ColorFrame();
        frame.lineIndex = colorParams.getScale();
        fillBox(frame.params, frame, flow(data));
        return frame;
    }

    @Override
    protected ScanFrame decodeEnergyFrame(byte[] data) {
        PdiFrame frame = new PdiFrame();
        frame.lineIndex = colorParams.getScale();
        fillBox(frame.params, frame, energy(data));
        return frame;
    }
}
