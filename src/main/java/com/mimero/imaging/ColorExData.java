package com.mimero.imaging;

/**
 * A probe as the source of the extended colour frames: the depth-scale mark of a colour scale.
 */
public interface ColorExData {
    float getScaleValue(int index);
}
