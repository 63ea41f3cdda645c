/*
 * Converts a path graphic between its stored form, where path, stroke width and transform are
 * 1920-based, and screen-space drawing objects. path2Point and point2Path translate between an
 * SVG-style command string and screen points, and the two array helpers convert numeric point
 * arrays with optional pressure. The load methods feed data2Graphic, which assembles an
 * FGraphicPath from colour, width, points, delete flag and transform.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.jallefen.whiteboard.graphical.data.GraphicPathPoint;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ALL")
public class GraphicPathData extends GraphicData {

    private static final String TAG = "GraphicPathData";

    public String path;
    public String pc; // colour#fd5661
    public int ps; // strokeWidth

    public int pt;
    public List<float[]> points;

    public float[] m;

    public GraphicPathData() {
        this.pt = 0;
    }

    /**
     * Color.parseColor rejects an unrecognised pc with IllegalArgumentException.
     */
    public int loadPaintColor() {
        return Color.parseColor(pc);
    }

    /**
     * Rescales ps to screen units and truncates toward zero.
     */
    public int loadPaintSize() {
        return (int) PointScaleUtil.the1920Stroke2ScreenStroke(ps);
    }

    /**
     * Reads positions from path, not from points.
     */
    public List<PointF> loadPoints() {

        List<PointF> pointList = path2Point(path);

        return pointList;

    }

    /**
     * Uses points without rescaling; null points makes the helper throw.
     */
    public List<GraphicPathPoint> loadGraphicPathPoints() {

        return pointArray2GraphicPathPoints(points);

    }

    /**
     * Input order is scale x, skew y, skew x, scale y, translate x, translate y; only translations
     * are rescaled. Null m returns null.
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
     * 根据路径，获取点
     */
    public static List<PointF> path2Point(String path) {
        List<PointF> list = new ArrayList<>();
        List<Integer> indexList = new ArrayList<>();
        // 找到操作字母的位置
        //    M, m, L, l, H, h, V, v, A, a,
        //    S, s, C, c, Q, q, T, t, Z, z
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            // 操作类型
            if ('A' <= c && c <= 'Z') {
                indexList.add(i);
            } else if ('a' <= c && c <= 'z') {
                indexList.add(i);
            }
        }
        // Sentinel so the last command can still read indexList.get(i + 1) as its end.
        indexList.add(path.length());

        for (int i = 0; i < indexList.size(); i++) {

            Integer index = indexList.get(i);
            if (index >= path.length()) {
                break;
            }
            char ch = path.charAt(index);
            switch (ch) {
                case 'M':
                case 'L':
                case 'Q':
                case 'm':
                case 'l':
                case 'q': // 多个参数的只解析第一对坐标
                    // Skips the letter and one space, so exactly one space must follow it. For "M
                    // 10 20 L 30 40 Z" letters sit at 0, 8 and 16, giving "10 20 " and "30 40 ",
                    // hence points (10, 20) and (30, 40) before scaling.
                    String str = path.substring(index + 2, indexList.get(i + 1));
                    // split drops the trailing empty token; fewer than two numbers throws.
                    String[] split = str.split(" ");
                    PointF point = new PointF(Float.parseFloat(split[0]), Float.parseFloat(split[1]));
                    point = PointScaleUtil.the1920Point2ScreenPoint(point);
                    list.add(point);
                    break;
                case 'z': // 结束
                case 'Z': // 结束
                    break;
                default:
                    break;
            }

        }

        return list;

    }

    /**
     * 通过点生成路径
     */
    public static String point2Path(List<PointF> list) {

        // US locale forces a dot decimal separator whatever the device locale, and disabled
        // grouping keeps 1920 from printing as 1,920, so path2Point can parse the result back.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        // 保留位数
        nf.setMaximumFractionDigits(2);
        // 不使用分组
        nf.setGroupingUsed(false);

        // The first point opens with "M x y" and each later one appends " L x y", e.g. "M 100.46
        // 20 L 30 40" after 1920 scaling; an empty list returns an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {

            PointF p = list.get(i);
            p = PointScaleUtil.screenPointTo1920Point(p);

            if (i == 0) {
                sb.append("M ");
                sb.append(nf.format(p.x));
                sb.append(" ");
                sb.append(nf.format(p.y));
            } else {
                sb.append(" L ");
                sb.append(nf.format(p.x));
                sb.append(" ");
                sb.append(nf.format(p.y));
            }

        }

        return sb.toString();

    }

    /**
     * Converts screen points to 1920-based arrays, truncating x and y to whole numbers and
     * rounding pressure to two decimals: 0.456 becomes Math.round(45.6) / 100 = 0.46.
     */
    public static List<float[]> graphicPathPoint2Array(List<GraphicPathPoint> list) {

        List<float[]> arrays = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {

            GraphicPathPoint p_ = list.get(i);
            PointF p = PointScaleUtil.screenPointTo1920Point(p_.point);

            float[] pointArray;
            if (p_.pressure == null) {
                pointArray = new float[]{(int) p.x, (int) p.y};
            } else {
                pointArray = new float[]{
                        (int) p.x, (int) p.y, Math.round(p_.pressure * 100) / 100f
                };
            }

            arrays.add(pointArray);

        }

        return arrays;

    }

    /**
     * Reads the same array layout but copies coordinates unchanged; a length-3 array sets
     * pressure, other lengths leave it unset.
     */
    public static List<GraphicPathPoint> pointArray2GraphicPathPoints(List<float[]> pointArrays) {

        List<GraphicPathPoint> listPoint = new ArrayList<>();
        for (int i = 0; i < pointArrays.size(); i++) {
            float[] pointArray = pointArrays.get(i);
            GraphicPathPoint graphicPathPoint = new GraphicPathPoint();
            PointF point = new PointF(pointArray[0], pointArray[1]);
            graphicPathPoint.point = point;
            if (pointArray.length == 3) {
                graphicPathPoint.pressure = new Float(pointArray[2]);
            }
            listPoint.add(graphicPathPoint);
        }

        return listPoint;

    }

    /**
     * Needs pc and points set, since their loaders throw otherwise; a null m passes a null
     * transform.
     */
    public static FGraphicPath data2Graphic(GraphicPathData data) {

        FGraphicPath graphicPath = new FGraphicPath(data.id);
        graphicPath.setStrokeSize(data.loadPaintSize());
        graphicPath.setPaintColor(data.loadPaintColor());
        graphicPath.setPointList(data.loadGraphicPathPoints());
        graphicPath.setInvalidate(data.delete > 0);
        graphicPath.setTransform(data.loadMatrix());

        return graphicPath;

    }

}
