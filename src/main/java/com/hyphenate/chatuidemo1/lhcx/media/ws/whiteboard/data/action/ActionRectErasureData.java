/*
 * An erasure action holding two string lists, added graphics and raw point arrays, with a helper
 * turning the points into PointF objects.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action;

import android.graphics.PointF;

import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicData;

import java.util.ArrayList;
import java.util.List;

/**
 * 面橡皮
 */
public class ActionRectErasureData extends ActionData {

    public List<String> dgid;
    public List<String> agid;
    public List<float[]> c;
    public List<GraphicData> ag;

    /**
     * 设置一些默认初始化值
     */
    public ActionRectErasureData() {
        this.c = new ArrayList<>();
    }

    /**
     * Takes the first two values of each array unscaled; with the constructor's empty c this
     * returns an empty list.
     */
    public List<PointF> loadPoints() {
        List<PointF> listPoint = new ArrayList<>();
        for (int i = 0; i < c.size(); i++) {
            float[] pointArray = c.get(i);
            PointF point = new PointF(pointArray[0], pointArray[1]);
            listPoint.add(point);
        }
        return listPoint;
    }

}
