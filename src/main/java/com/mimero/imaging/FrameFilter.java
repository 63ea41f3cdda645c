package com.mimero.imaging;

/**
 * A renderer's frame filter (missing from the given tree; written from its callers): in mode 1
 * each frame passes through it with the renderer's slot index.
 */
public interface FrameFilter {
    DataFrame process(DataFrame frame, int slot);
}
