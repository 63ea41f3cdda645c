/*
 * Converts rectangle-erasure actions between an ActionRectErasureData record and three forms: a
 * fastjson JSONObject, a Map holding fastjson arrays, and a live FActionRectErasure. Incoming
 * forms fill the ids of added and deleted graphics, full added graphics decoded through
 * GraphicDataParaserProxy, and points in "c" mapped with
 * PointScaleUtil.the1920Coordiate2ScreenCoordiate. The FAction form goes the other way, mapping
 * its point with screenPointTo1920Point. Depending on the action state, it sends either a point or
 * the erase result.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action;

import android.graphics.PointF;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionRectErasureData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic.GraphicDataParaserProxy;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionRectErasure;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FActionRectErasureDataParaser implements ActionDataParaser {

    /**
     * One proxy is created per parser and reused for every graphic in both directions.
     */
    private GraphicDataParaserProxy graphicDataParaserProxy = new GraphicDataParaserProxy();

    /**
     * Unlike the transform parser, no exception is caught here, so a bad cast or missing field
     * reaches the caller. JSONObject is tested before Map because a fastjson JSONObject is also a
     * Map, and other types give null.
     */
    @Override
    public ActionData parase(Object object) {

        if(object instanceof JSONObject) {
            return paraseJSONObject((JSONObject)object);
        } else if(object instanceof FAction) {
            return paraseActionObject((FAction)object);
        } else if(object instanceof Map) {
            return paraseMapObject((Map<String,Object>)object);
        }
        return null;
    }

    public ActionData paraseJSONObject(JSONObject jsonObject) {
        ActionRectErasureData actionData = new ActionRectErasureData();
        actionData.i = jsonObject.getString("i");
        actionData.s = jsonObject.getInteger("s");
        actionData.p = jsonObject.getInteger("p");
        // agid is always a list on this path, empty when the key is absent, while dgid, ag and c
        // stay unset unless their keys exist.
        actionData.agid = new ArrayList<>();
        if(jsonObject.containsKey("agid")) {
            JSONArray agids = jsonObject.getJSONArray("agid");
            for(int j = 0; j < agids.size(); j ++) {
                String agid = agids.getString(j);
                actionData.agid.add(agid);
            }
        }
        if(jsonObject.containsKey("dgid")) {
            JSONArray dgids = jsonObject.getJSONArray("dgid");
            actionData.dgid = new ArrayList<>();
            for(int j = 0; j < dgids.size(); j ++) {
                String dgid = dgids.getString(j);
                actionData.dgid.add(dgid);
            }
        }

        if(jsonObject.containsKey("ag")) {
            JSONArray ags = (JSONArray)jsonObject.get("ag");
            actionData.ag = new ArrayList<>();
            for(int j = 0; j < ags.size(); j ++) {
                JSONObject agscd = ags.getJSONObject(j);
                // Each element is handed to the graphic proxy as a JSONObject, and whatever the
                // proxy returns is appended in order.
                GraphicData agg = graphicDataParaserProxy.parase(agscd);
                actionData.ag.add(agg);
            }
        }
        if(jsonObject.containsKey("c")) {
            actionData.c = new ArrayList<>();
            JSONArray pointArrays = jsonObject.getJSONArray("c");
            // Only indexes 0 and 1 of each point are read, so extra values are ignored. Each
            // coordinate is passed through the1920Coordiate2ScreenCoordiate and stored as a
            // two-float array.
            for(int i = 0; i < pointArrays.size(); i ++) {
                JSONArray pointArray = pointArrays.getJSONArray(i);
                float[] point = new float[2];
                point[0] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(pointArray.getFloat(0));
                point[1] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(pointArray.getFloat(1));
                actionData.c.add(point);
            }
        }
        return actionData;
    }

    /**
     * Same as the JSON path except that "agid" is never read, so agid keeps the record's default.
     * Nested arrays must already be fastjson JSONArrays or the casts throw.
     */
    public ActionData paraseMapObject(Map<String,Object> mapObject) {
        ActionRectErasureData actionData = new ActionRectErasureData();
        actionData.i = (String)mapObject.get("i");
        actionData.s = (Integer)mapObject.get("s");
        actionData.p = (Integer)mapObject.get("p");

        if(mapObject.containsKey("dgid")) {
            JSONArray dgids = (JSONArray)mapObject.get("dgid");
            actionData.dgid = new ArrayList<>();
            for (int j = 0; j < dgids.size(); j++) {
                String dgid = dgids.getString(j);
                actionData.dgid.add(dgid);
            }
        }

        if(mapObject.containsKey("ag")) {
            JSONArray ags = (JSONArray)mapObject.get("ag");
            actionData.ag = new ArrayList<>();
            for(int j = 0; j < ags.size(); j ++) {
                JSONObject agscd = ags.getJSONObject(j);
                GraphicData agg = graphicDataParaserProxy.parase(agscd);
                actionData.ag.add(agg);
            }
        }

        if(mapObject.containsKey("c")) {
            actionData.c = new ArrayList<>();
            JSONArray pointArrays = (JSONArray)mapObject.get("c");
            for(int i = 0; i < pointArrays.size(); i ++) {
                JSONArray pointArray = (JSONArray)pointArrays.get(i);
                float[] point = new float[2];
                point[0] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(pointArray.getFloat(0));
                point[1] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(pointArray.getFloat(1));
                actionData.c.add(point);
            }
        }
        return actionData;
    }

    /**
     * Builds the outgoing record. The cast fails for any action that is not an FActionRectErasure,
     * and with no catch in parase the exception reaches the caller.
     */
    public ActionData paraseActionObject(FAction action) {
        FActionRectErasure actionErasure = (FActionRectErasure)action;
        ActionRectErasureData actionRectErasureData = new ActionRectErasureData();
        actionRectErasureData.action = "rerasure";
        actionRectErasureData.p = action.getPage().getIndex();
        actionRectErasureData.i = action.getId();
        actionRectErasureData.s = action.getState();
        // States 0 and 1 send just the latest move point as the single entry of c; the created and
        // deleted lists are not read.
        if(action.getState() == 0 || action.getState() == 1) {
            PointF point = PointScaleUtil.screenPointTo1920Point(actionErasure.getLastMovePoint());
            actionRectErasureData.c = new ArrayList<>();
            float[] farray = new float[2];
            farray[0] = point.x;
            farray[1] = point.y;
            actionRectErasureData.c.add(farray);
        } else {
            // Every other state sends the outcome: ids of deleted graphics in dgid and the created
            // graphics, serialized through the proxy, in ag. c stays unset.
            List<FGraphic> deleted = actionErasure.getDeletedGraphicList();
            actionRectErasureData.dgid = new ArrayList<>();
            for(int i = 0; i < deleted.size(); i ++) {
                FGraphic deletedFGraphic = deleted.get(i);
                actionRectErasureData.dgid.add(deletedFGraphic.getId());
            }
            List<FGraphic> created = actionErasure.getCreatedGraphicList();
            actionRectErasureData.ag = new ArrayList<>();
            for(int i = 0; i < created.size(); i ++) {
                FGraphic createdFGraphic = created.get(i);
                GraphicData gg = graphicDataParaserProxy.parase(createdFGraphic);
                actionRectErasureData.ag.add(gg);
            }
        }
        return actionRectErasureData;
    }
}
