/*
 * Converts freehand path strokes in both directions between fastjson JSON and GraphicPathData.
 * Incoming JSON has its point coordinates scaled from the 1920-based space to screen coordinates.
 * An on-screen FGraphicPath has its stroke size and transform translation scaled back to the
 * 1920-based form. Every exception in either branch is logged and turned into a null result.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic;

import android.graphics.Matrix;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicPathData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ColorUtil;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import java.util.ArrayList;

public class GraphicPathDataParaser implements GraphicDataParaser {

    private static final String TAG = "GraphicPathDataParaser";

    @Override
    public GraphicData parase(Object rawData) {
        try {
            if (rawData instanceof JSONObject) {
                return paraseJsonObject((JSONObject) rawData);
            } else if (rawData instanceof FGraphic) {
                return paraseGraphicObject((FGraphic) rawData);
            }
        } catch (Exception e) {
            // Any failure, such as a point entry that is not a JSONArray, is logged here and
            // becomes a null result instead of reaching the caller.
            Log.e(TAG, "graphic path data parase failed:::::::");
            e.printStackTrace();
        }
        return null;
    }

    private GraphicData paraseJsonObject(JSONObject data) {
        GraphicPathData newGraphicPathData = new GraphicPathData();
        newGraphicPathData.id = data.getString("id");
        newGraphicPathData.pc = data.getString("pc");
        newGraphicPathData.ps = data.getInteger("ps");
        newGraphicPathData.delete = data.getInteger("delete");
        newGraphicPathData.path = data.getString("path");
        newGraphicPathData.i = data.getInteger("i");
        // The list is created even when "points" is absent, so callers get an empty list rather
        // than null.
        newGraphicPathData.points = new ArrayList<float[]>();
        if (data.containsKey("points")) {
            JSONArray points = data.getJSONArray("points");
            JSONArray newPoint;
            for (int i = 0; i < points.size(); ++i) {
                newPoint = (JSONArray) points.get(i);
                // Each point keeps its source length: [x, y] gives two floats, [x, y, p] gives
                // three, and [] gives an empty array. Only the first two values are screen-scaled,
                // and slots past index 2 stay 0.
                float[] point = new float[newPoint.size()];
                if (newPoint.size() >= 1) {
                    point[0] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(newPoint.getFloat(0));
                }
                if (newPoint.size() >= 2) {
                    point[1] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(newPoint.getFloat(1));
                }
                if (newPoint.size() >= 3) {
                    // The third value is kept unscaled; if it cannot be read as a float it
                    // defaults to 1.0f.
                    try {
                        point[2] = newPoint.getFloat(2);
                    } catch (Exception e) {
                        point[2] = 1.0f;
                    }
                }
                newGraphicPathData.points.add(point);
            }
        }
        if (data.containsKey("m")) {
            JSONArray m = data.getJSONArray("m");
            // The array has six fixed slots: a shorter source leaves trailing zeros and a longer
            // one is cut off. Values are stored as received, with no coordinate conversion.
            newGraphicPathData.m = new float[6];
            for (int i = 0; i < m.size() && i < newGraphicPathData.m.length; ++i) {
                newGraphicPathData.m[i] = m.getFloat(i);
            }
        }
        // pt is assigned only when the key is present; otherwise the field keeps its default.
        if (data.containsKey("pt")) {
            newGraphicPathData.pt = data.getInteger("pt");
        }
        return newGraphicPathData;
    }

    private GraphicData paraseGraphicObject(FGraphic data) {
        if (!(data instanceof FGraphicPath)) {
            return null;
        }
        GraphicPathData newGraphicPathData = new GraphicPathData();
        FGraphicPath graphicPath = (FGraphicPath) data;
        newGraphicPathData.delete = data.isInvalidate() ? 1 : 0;
        newGraphicPathData.id = data.getId();
        // The int cast truncates the scaled stroke width toward zero, so a converted 3.7 becomes
        // 3.
        newGraphicPathData.ps = (int) PointScaleUtil.screenStrokeTo1920Stroke(graphicPath.getStrokeSize());
        newGraphicPathData.pc = ColorUtil.int2Hex(graphicPath.getPaintColor());
        newGraphicPathData.t = 0;
        newGraphicPathData.pt = graphicPath.isUseBrush() ? 1 : 0;

        newGraphicPathData.points = GraphicPathData.graphicPathPoint2Array(graphicPath.getSourcePointList());

        // 转换为基于 1920 的坐标
        Matrix matrix = graphicPath.getTransformMatrix();
        // Matrix.getValues fills nine row-major values. Only the six affine ones are kept,
        // reordered column-first as the diagram shows, and the perspective row is dropped.
        float[] m = new float[9];
        float[] transform = new float[6];
        matrix.getValues(m);
        //  [ 0 2 4 ]  [ ? ? t[4] ]
        //  [ 1 3 5 ]  [ ? ? t[5] ]
        transform[0] = m[Matrix.MSCALE_X];
        transform[1] = m[Matrix.MSKEW_Y];
        transform[2] = m[Matrix.MSKEW_X];
        transform[3] = m[Matrix.MSCALE_Y];
        // Only the translation is converted to 1920-based units, since scale and skew are unitless
        // ratios. An identity matrix translated by (tx, ty) becomes [1, 0, 0, 1, conv(tx),
        // conv(ty)].
        transform[4] = PointScaleUtil.screenCoordiateTo1920Coordiate(m[Matrix.MTRANS_X]);
        transform[5] = PointScaleUtil.screenCoordiateTo1920Coordiate(m[Matrix.MTRANS_Y]);
        newGraphicPathData.m = transform;
        return newGraphicPathData;
    }

}
