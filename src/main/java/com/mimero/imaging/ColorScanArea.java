package com.mimero.imaging;

/**
 * The colour box of a colour scan mode (the colour viewers also call it ScanArea): lines from the
 * start to the end line, depth in mm from the start depth over the depth size.
 */
public interface ColorScanArea {
    int getStartLine();

    int getEndLine();

    int getStartDepth();

    int getDepthSize();

    void setLines(int start, int end);

    void setDepthRange(int start, int size);
}
