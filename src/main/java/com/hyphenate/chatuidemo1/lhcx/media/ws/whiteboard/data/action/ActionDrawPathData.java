/*
 * A freehand path drawing action: c holds raw point arrays and b holds stroke settings, and the
 * load methods turn them into screen widths, colour ints and point objects.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action;

import android.graphics.Color;
import android.graphics.PointF;

import com.jallefen.whiteboard.graphical.data.GraphicPathPoint;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制路径
 */
public class ActionDrawPathData extends ActionDrawData {

    public String path;
    public int pt;
    public List<float[]> c;
    /**
     * Element 0 must be an Integer width and element 1 a colour string, since the load methods
     * cast them that way.
     */
    @SuppressWarnings("unchecked")
    public List<Object> b;

    /**
     * 设置一些默认初始化值
     */
    public ActionDrawPathData() {
        this.c = new ArrayList<>();
        this.pt = 0;
    }

    /**
     * Rescales the width from 1920-based to screen units and truncates to int; a non-Integer
     * element 0 throws ClassCastException.
     */
    public int loadStrokeSize() {
        return (int) PointScaleUtil.the1920Stroke2ScreenStroke((int) b.get(0));
    }

    public int loadStrokeColor() {
        return Color.parseColor((String) b.get(1));
    }

    /**
     * Copies only the first two values of each array, unscaled; a shorter array throws.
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

    public List<GraphicPathPoint> loadGraphicPathPoint() {
        List<GraphicPathPoint> listPoint = new ArrayList<>();
        for (int i = 0; i < c.size(); i++) {
            float[] pointArray = c.get(i);
            GraphicPathPoint graphicPathPoint = new GraphicPathPoint();
            PointF point = new PointF(pointArray[0], pointArray[1]);
            graphicPathPoint.point = point;
            // A third value becomes the pressure; other lengths leave it unset.
            if (pointArray.length == 3) {
                graphicPathPoint.pressure = new Float(pointArray[2]);
            }
            listPoint.add(graphicPathPoint);
        }
        return listPoint;
    }

}
