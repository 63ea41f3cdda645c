/*
 * Converts freehand pen strokes between the wire format and the whiteboard model. Incoming JSON
 * carries only ids, state, page, gids and pen type. Incoming Map messages also carry stroke
 * settings b and points c, which are scaled from the 1920-based coordinate space to the screen. A
 * local FActionDrawPath becomes one outgoing "draw" message per call, holding just its latest
 * point scaled back to 1920 space, with the other fields chosen by state. Any exception during
 * parsing is logged and turned into null.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action;

import android.graphics.PointF;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jallefen.whiteboard.graphical.data.GraphicPathPoint;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionDrawPathData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDrawPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ColorUtil;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import java.util.ArrayList;
import java.util.Map;

public class ActionDrawPathDataParaser implements ActionDataParaser {


    private static final String TAG = "ActionDrawPathParaser";


    @Override
    public ActionData parase(Object obj) {
        // The catch covers all three forms, so a malformed message, such as one with a missing key
        // or a value of the wrong type, returns null instead of propagating.
        try {
            // JSONObject is tested first because fastjson's JSONObject also implements Map.
            if (obj instanceof JSONObject) {
                return paraseJsonObject((JSONObject) obj);
            } else if (obj instanceof Map) {
                return paraseMapObject((Map<String, Object>) obj);
            } else if (obj instanceof FAction) {
                return paraseActionObject((FAction) obj);
            }
        } catch (Exception e) {
            Log.e(TAG, "parase action drawpath got an exception:::::::");
            e.printStackTrace();
        }
        return null;

    }


    /**
     * The JSON form sets no point list c and no stroke list b. gids defaults to empty, and pt is
     * set only when present.
     */
    private ActionData paraseJsonObject(JSONObject data) {
        ActionDrawPathData pathData = new ActionDrawPathData();
        pathData.i = data.getString("i");
        pathData.s = data.getInteger("s");
        pathData.p = data.getInteger("p");
        pathData.gids = new ArrayList<>();
        if( data.containsKey("gids") ){
            JSONArray gids = data.getJSONArray("gids");
            for( int i = 0 ; i < gids.size() ; i++ ){
                pathData.gids.add( gids.getString(i) );
            }
        }
        if( data.containsKey("pt") ){
            pathData.pt = data.getInteger("pt");
        }
        return pathData;
    }


    private ActionData paraseMapObject(Map<String, Object> data) {
        ActionDrawPathData drawPathData = new ActionDrawPathData();
        drawPathData.i = (String) data.get("i");
        drawPathData.s = (Integer) data.get("s");
        drawPathData.p = (Integer) data.get("p");
        if(data.containsKey("iwb")){
            drawPathData.iwb = (Integer)data.get("iwb");
        }

        // g, b and c always start as empty lists, so a message without those keys still yields
        // non-null lists.
        drawPathData.g = new ArrayList<>();
        if (data.containsKey("g")) {
            JSONArray array = (JSONArray) data.get("g");
            for (int j = 0; j < array.size(); j++) {
                drawPathData.g.add(array.getString(j));
            }
        }

        if (data.containsKey("p")) {
            drawPathData.p = (Integer) data.get("p");
        }
        if (data.containsKey("gIndex")) {
            drawPathData.gIndex = (Integer) data.get("gIndex");
        }
        // b keeps its elements as given, untyped. The outgoing side fills it with an int stroke
        // size followed by a hex colour string.
        drawPathData.b = new ArrayList<>();
        if (data.containsKey("b")) {
            JSONArray array = (JSONArray) data.get("b");
            for (int j = 0; j < array.size(); j++) {
                drawPathData.b.add(array.get(j));
            }
        }
		
        drawPathData.c = new ArrayList<>();
        if (data.containsKey("c")) {

            JSONArray array = (JSONArray) data.get("c");

            for (int j = 0; j < array.size(); j++) {

                float[] point;
                JSONArray pointArray = (JSONArray) array.get(j);

                // Three or more values mean x, y and pressure: x and y are scaled to the screen,
                // and pressure is kept as is, falling back to 1 if it cannot be read as a float.
                // For example, [100, 200, 0.5] gives a three-element array with pressure 0.5,
                // while [100, 200] gives a scaled pair. An entry with fewer than two values
                // throws, and the catch in parase turns the whole message into null.
                if (pointArray.size() >= 3) {
                    point = new float[3];
                    point[0] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(pointArray.getFloat(0));
                    point[1] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(pointArray.getFloat(1));
                    try {
                        point[2] = pointArray.getFloat(2);
                    } catch (Exception e) {
                        point[2] = 1f;
                    }
                } else {
                    point = new float[2];
                    point[0] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(pointArray.getFloat(0));
                    point[1] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(pointArray.getFloat(1));
                }
                drawPathData.c.add(point);
            }
        }


        if( data.containsKey("pt") ){
            drawPathData.pt = (Integer)data.get("pt");
        }
        return drawPathData;
    }


    private ActionData paraseActionObject(FAction obj) {
        // An action that is not a path gives null rather than a ClassCastException.
        if (!(obj instanceof FActionDrawPath)) {
            return null;
        }
        FActionDrawPath action = (FActionDrawPath) obj;

        ActionDrawPathData pathData = new ActionDrawPathData();
        pathData.action = "draw";

        pathData.p = obj.getPage().getIndex();
        pathData.i = obj.getId();
        // The state decides which fields are filled, and t is fixed at 0 for the pen. Pages are
        // sent by index.
        pathData.s = obj.getState();//0进行中，1进行中，2完成状态
        pathData.t = 0;//笔
        // State 0 opens a stroke: it sends the brush flag pt (1 with a brush, otherwise 0), the
        // stroke settings b, the graphic id in g and the current point.
        if (pathData.s == 0) {
            FGraphicPath pathGraphic = action.getDrawPathGraphic();
            pathData.pt = action.isUseBrush() ? 1 : 0;

            //笔粗细与颜色
            pathData.b = new ArrayList<>();
            // Stroke size is converted to 1920 scale and truncated to int, so a scaled 3.8 becomes
            // 3. b then holds [size, hexColor].
            int strokeSize = (int) PointScaleUtil.screenStrokeTo1920Stroke(pathGraphic.getStrokeSize());
            pathData.b.add(strokeSize);
            String color = ColorUtil.int2Hex(pathGraphic.getPaintColor());
            pathData.b.add(color);

            pathData.g = new ArrayList<>();
            pathData.g.add(action.getDrawPathGraphic().getId());

            GraphicPathPoint pathPoint = action.getLastPoint();
            // Points are sent in 1920 space, and a pressure value adds a third element: pressure
            // 0.5 gives [x, y, 0.5], otherwise the point is [x, y].
            PointF point = PointScaleUtil.screenPointTo1920Point(pathPoint.point);

            pathData.c = new ArrayList<>();
            float[] point2f = null;
            if (pathPoint.pressure != null) {
                point2f = new float[3];
                point2f[0] = point.x;
                point2f[1] = point.y;
                point2f[2] = pathPoint.pressure.floatValue();
            } else {
                point2f = new float[2];
                point2f[0] = point.x;
                point2f[1] = point.y;
            }
            pathData.c.add(point2f);

        } else if (pathData.s == 1) {//doing

            // Ongoing state 1 sends only the latest point, with no ids or stroke settings.
            GraphicPathPoint pathPoint = action.getLastPoint();
            PointF point = PointScaleUtil.screenPointTo1920Point(pathPoint.point);

            pathData.c = new ArrayList<>();
            float[] point2f = null;
            if (pathPoint.pressure != null) {
                point2f = new float[3];
                point2f[0] = point.x;
                point2f[1] = point.y;
                point2f[2] = pathPoint.pressure.floatValue();
            } else {
                point2f = new float[2];
                point2f[0] = point.x;
                point2f[1] = point.y;
            }
            pathData.c.add(point2f);

        } else if (pathData.s == 2) {//done,这里仅仅是最后一个点
            // The done message names the graphic in gids rather than g, and repeats b along with
            // the last point.
            FGraphicPath pathGraphic = action.getDrawPathGraphic();
            pathData.gids = new ArrayList<>();
            pathData.gids.add(action.getDrawPathGraphic().getId());

            //笔粗细与颜色
            pathData.b = new ArrayList<>();
            int strokeSize = (int) PointScaleUtil.screenStrokeTo1920Stroke(pathGraphic.getStrokeSize());
            pathData.b.add(strokeSize);
            String color = ColorUtil.int2Hex(pathGraphic.getPaintColor());
            pathData.b.add(color);

            GraphicPathPoint pathPoint = action.getLastPoint();
            PointF point = PointScaleUtil.screenPointTo1920Point(pathPoint.point);

            pathData.c = new ArrayList<>();
            float[] point2f = null;
            if (pathPoint.pressure != null) {
                point2f = new float[3];
                point2f[0] = point.x;
                point2f[1] = point.y;
                point2f[2] = pathPoint.pressure.floatValue();
            } else {
                point2f = new float[2];
                point2f[0] = point.x;
                point2f[1] = point.y;
            }
            pathData.c.add(point2f);
        } else if (pathData.s == 3) {//undo

            // Undo and redo send only action, page, id, state and t=0, with no points. Any other
            // state also returns these fields alone.
            return pathData;

        } else if (pathData.s == 4) {//redo
            return pathData;
        }


        return pathData;
    }


}
