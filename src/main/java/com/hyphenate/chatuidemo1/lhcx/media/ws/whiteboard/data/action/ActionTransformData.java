/*
 * Same shape as the transform-all action: list g, a single transform m and indexed transforms gtm,
 * read out as Android Matrix objects.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action;

import android.graphics.Matrix;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import java.util.List;

/**
 * 移动操作
 */
public class ActionTransformData extends ActionData {

    public List<String> g;

    public float[] m;
    public List<float[]> gtm;

    /**
     * Reads m as scale x, skew y, skew x, scale y, translate x, translate y; the last two are
     * rescaled from 1920-based units, the rest copied. Null m returns null.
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

    /**
     * Null unless gtm holds an entry at index; each entry uses the same six-value layout as m. A
     * negative index reaches gtm.get and throws.
     */
    public Matrix loadGTMMatrix(int index) {

        if (gtm != null && gtm.size() > index) {

            float[] f = gtm.get(index);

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

}
