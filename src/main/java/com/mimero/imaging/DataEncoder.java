package com.mimero.imaging;

/**
 * Lays a frame's samples out for the viewers: width lines of height samples, each line smoothed (a
 * 3-sample average) as many times as the smoothing says. Encoding 0, the only one, keeps the
 * samples' values.
 */
public class DataEncoder {
    protected static DataEncoder instance;

    protected int encoding;
    protected int smoothing;

    public static synchronized DataEncoder getInstance() {
        if (instance == null) {
            instance = new DataEncoder();
        }
        return instance;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public void setSmoothing(int smoothing) {
        this.smoothing = smoothing;
    }

    public byte[] encode(byte[] buf, int width, int height) {
        byte[] out = buf.clone();
        for (int pass = 0; pass < smoothing; pass++) {
            byte[] in = out.clone();
            for (int line = 0; line < width; line++) {
                for (int i = line * height + 1; i < (line + 1) * height - 1; i++) {
                    out[i] = (byte) (((in[i - 1] & 0xFF) + (in[i] & 0xFF) + (in[i + 1] & 0xFF)) / 3);
                }
            }
        }
        return out;
    }
}
