/*
 * Carries a list g, one transform array m and per-entry transforms gtm, each turned into an
 * Android Matrix on request.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action;

import android.graphics.Matrix;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import java.util.List;

/**
 * 移动操作
 */
public class ActionTransformAllData extends ActionData {

    public List<String> g;

    public float[] m;
    public List<float[]> gtm;

    /**
     * Returns null when gtm is null or index is not below its size; a negative index passes this
     * test and gtm.get throws.
     */
    public Matrix loadGTMMatrix(int index) {

        if (gtm != null && gtm.size() > index) {

            float[] f = gtm.get(index);

            // Slots follow Matrix order: f[0] scale x, f[2] skew x, f[4] translate x, f[1] skew y,
            // f[3] scale y, f[5] translate y, bottom row 0, 0, 1; only translations are rescaled
            // to screen units.
            float[] values = new float[9];
            values[0] = f[0];
            values[4] = f[3];
            values[2] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(f[4]);
            values[5] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(f[5]);
            values[1] = f[2];
            values[3] = f[1];
            values[6] = 0;
            values[7] = 0;
            values[8] = 1;
            Matrix matrix = new Matrix();
            matrix.setValues(values);

            return matrix;

        }

        return null;

    }

    /**
     * Same layout for the single array m; null m gives null.
     */
    public Matrix loadMatrix() {

        if (m == null) {
            return null;
        }

        float[] values = new float[9];
        values[0] = m[0];
        values[4] = m[3];
        values[2] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(m[4]);
        values[5] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(m[5]);
        values[1] = m[2];
        values[3] = m[1];
        values[6] = 0;
        values[7] = 0;
        values[8] = 1;
        Matrix matrix = new Matrix();
        matrix.setValues(values);

        return matrix;

    }

}
