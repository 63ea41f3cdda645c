package com.mimero.imaging;

/**
 * A renderer's frame filter: in mode 1 each frame passes through it with the renderer's slot index.
 */
public interface FrameFilter {
    DataFrame process(DataFrame frame, int slot);
}
