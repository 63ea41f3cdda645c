/*
 * Holds a picture graphic's strings and its 1920-based transform, and data2Graphic turns it into
 * an FGraphicPic carrying the id, delete flag and screen-space matrix.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic;

import android.graphics.Matrix;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

@SuppressWarnings("ALL")
public class GraphicPicData extends GraphicData {

    public String a;
    public String rurl;
    public String lurl;

    public float[] m;

    /**
     * m[4] and m[5] are rescaled to screen units and the rest copied into Matrix slots; null m
     * gives null.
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
     * delete > 0 sets invalidate; zero or a negative value leaves it false.
     */
    public static FGraphicPic data2Graphic(GraphicPicData data) {

        FGraphicPic graphic = new FGraphicPic(data.id);
        graphic.setInvalidate(data.delete > 0);
        graphic.setTransform(data.loadMatrix());

        return graphic;

    }

}
