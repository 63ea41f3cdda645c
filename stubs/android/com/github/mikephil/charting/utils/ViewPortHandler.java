// Replacement for MPAndroidChart's com.github.mikephil.charting.utils.ViewPortHandler (the library
// is not served by the registry): the chart's zoom and pan, as a matrix applied to the content.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

public class ViewPortHandler {
    private final Matrix matrixTouch = new Matrix();

    public Matrix getMatrixTouch() {
        return matrixTouch;
    }

    public float getScaleX() {
        float[] values = new float[9];
        matrixTouch.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getTransX() {
        float[] values = new float[9];
        matrixTouch.getValues(values);
        return values[Matrix.MTRANS_X];
    }

}
