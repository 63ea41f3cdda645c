package com.mimero.imaging;

/**
 * A power Doppler frame of the extended kind: energy samples, with ColorExFrame's parameters.
 */
public class PdiExFrame extends ScanFrame {
    public ColorExFrame.Params params = new ColorExFrame.Params();
}
