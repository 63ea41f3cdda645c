package com.mimero.imaging;

/**
 * A probe as the source of the extended colour frames (missing from the given tree; written from
 * ColorExViewer): the depth-scale mark of a colour scale.
 */
public interface ColorExData {
    float getScaleValue(int index);
}
