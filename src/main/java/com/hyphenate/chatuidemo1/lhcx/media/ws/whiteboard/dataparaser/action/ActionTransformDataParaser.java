/*
 * Converts whiteboard transform actions between an ActionTransformData record and three forms: a
 * fastjson JSONObject, a generic Map whose nested arrays are fastjson JSONArrays, and a live
 * FActionTransform. The incoming forms fill the id, state, page, the list of graphic ids and a
 * six-value matrix. The FAction form reads the action's selected graphics and its Android Matrix
 * values instead. Matrices travel as six floats in the order scaleX, skewY, skewX, scaleY, transX,
 * transY, and only the two translation entries go through PointScaleUtil. The parser keeps no
 * state between calls.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action;

import android.graphics.Matrix;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionTransformData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionTransform;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionTransformDataParaser implements ActionDataParaser {

    private final static String TAG = "ActionTransformData";

    /**
     * Picks a path by runtime type, testing JSONObject before Map because a fastjson JSONObject is
     * also a Map. Any exception from a path, such as a ClassCastException on a mismatched field,
     * is logged and turned into null, and any other input type also gives null.
     */
    @Override
    public ActionData parase(Object object) {

        try {
            if(object instanceof JSONObject) {
                return paraseJsonObject((JSONObject)object);
            } else if(object instanceof Map) {
                return paraseMapObject((Map<String,Object>)object);
            } else if(object instanceof FAction) {
                return paraseActionObject((FAction)object);
            }
        } catch(Exception e) {
            Log.e(TAG, "parase action transform got an exception::::::");
            e.printStackTrace();
        }

        return null;
    }

    private ActionData paraseJsonObject(JSONObject jsonObject) {
        ActionTransformData actionData = new ActionTransformData();
        actionData.i = jsonObject.getString("i");
        actionData.s = jsonObject.getInteger("s");
        actionData.p = jsonObject.getInteger("p");
        actionData.g = new ArrayList<>();
        if(jsonObject.containsKey("g")) {
            JSONArray graphicIds = jsonObject.getJSONArray("g");
            for(int j = 0; j < graphicIds.size(); j ++) {
                String graphicId = graphicIds.getString(j);
                actionData.g.add(graphicId);
            }
        }
        // When both keys are present, "gids" wins: the list built from "g" is cleared and
        // refilled, so g = ["a"] with gids = ["b","c"] yields ["b","c"].
        if(jsonObject.containsKey("gids")) {
            JSONArray graphicIds = jsonObject.getJSONArray("gids");
            actionData.g.clear();
            for(int j = 0; j < graphicIds.size(); j ++) {
                String graphicId = graphicIds.getString(j);
                actionData.g.add(graphicId);
            }
        }
        // Without an "m" key the matrix stays null here, unlike the Map path. An array shorter
        // than six leaves trailing zeros, and one longer than six throws, which parase turns into
        // a null result.
        if(jsonObject.containsKey("m")) {
            JSONArray matrix = jsonObject.getJSONArray("m");
            actionData.m = new float[6];
            for(int j = 0; j < matrix.size(); j ++) {
                actionData.m[j] = matrix.getFloat(j);
            }
        }
        return actionData;
    }

    /**
     * Mirrors the JSON path but also reads "iwb" and the per-graphic matrices in "gtm", and it
     * expects nested values to already be fastjson JSONArrays.
     */
    private ActionData paraseMapObject(Map<String,Object> mapObject) {
        ActionTransformData actionData = new ActionTransformData();
        actionData.i = (String)mapObject.get("i");
        actionData.s = (Integer)mapObject.get("s");;
        actionData.p = (Integer)mapObject.get("p");
        actionData.g = new ArrayList<>();
        // Failures after i, s and p are set are caught here, so a malformed g, m or gtm yields a
        // partly filled record instead of null. A failing cast on i, s or p still reaches the
        // catch in parase.
        try {
            if(mapObject.containsKey("iwb")) {
                actionData.iwb = (Integer)mapObject.get("iwb");
            }
            if(mapObject.containsKey("g")) {
                JSONArray graphicIds = (JSONArray)mapObject.get("g");
                for(int j = 0; j < graphicIds.size(); j ++) {
                    String graphicId = graphicIds.getString(j);
                    actionData.g.add(graphicId);
                }
            }

            if(mapObject.containsKey("gids")) {
                JSONArray graphicIds = (JSONArray)mapObject.get("gids");
                actionData.g.clear();
                for(int j = 0; j < graphicIds.size(); j ++) {
                    String graphicId = graphicIds.getString(j);
                    actionData.g.add(graphicId);
                }
            }

            // Defaults to the identity matrix, so a message without "m" applies no change. Given
            // entries overwrite from index 0, so [2,0,0,2] keeps the zero translation of the
            // default.
            actionData.m = new float[]{1, 0, 0, 1, 0, 0};
            if(mapObject.containsKey("m")) {
                JSONArray matrix = (JSONArray)mapObject.get("m");
                for(int j = 0; j < matrix.size(); j ++) {
                    actionData.m[j] = matrix.getFloat(j);
                }
            }
            // Each inner array becomes its own six-float matrix in the same order as "m". gtm
            // stays unset when the key is absent.
            if(mapObject.containsKey("gtm")) {
                JSONArray gtm = (JSONArray)mapObject.get("gtm");
                actionData.gtm = new ArrayList<>();
                for(int j = 0; j < gtm.size(); j ++) {
                    float[] gi = new float[6];
                    JSONArray gtmIndex = gtm.getJSONArray(j);
                    for(int k = 0; k < gtmIndex.size(); k ++) {
                        gi[k] = gtmIndex.getFloat(k);
                    }
                    actionData.gtm.add(gi);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionData;
    }

    /**
     * Builds the outgoing record from a live action. The cast fails for any FAction that is not an
     * FActionTransform, and parase then returns null. Graphic ids follow the order of
     * getSelectedGraphic.
     */
    private ActionData paraseActionObject(FAction action) {
        FActionTransform actionTransform = (FActionTransform)action;
        ActionTransformData actionTransformData = new ActionTransformData();
        actionTransformData.action = "transform";
        actionTransformData.s = actionTransform.getState();
        actionTransformData.i = actionTransform.getId();
        actionTransformData.p = actionTransform.getPage().getIndex();
        List<FGraphic> selectedFGraphic = actionTransform.getSelectedGraphic();
        actionTransformData.g = new ArrayList<>();
        for(int i = 0; i < selectedFGraphic.size(); i ++) {
            actionTransformData.g.add(selectedFGraphic.get(i).getId());
        }
        // States 0 and 1 send only the last delta matrix, with no per-graphic matrices.
        if(actionTransform.getState() == 0 || actionTransform.getState() == 1) {
            actionTransformData.m = new float[6];
            Matrix deltaMatrix = actionTransform.getLastDeltaMatrix();
            float[] values = new float[9];
            deltaMatrix.getValues(values);
            actionTransformData.m[0] = values[Matrix.MSCALE_X];
            actionTransformData.m[1] = values[Matrix.MSKEW_Y];
            actionTransformData.m[2] = values[Matrix.MSKEW_X];
            actionTransformData.m[3] = values[Matrix.MSCALE_Y];
            // Only translation goes through PointScaleUtil; scale and skew are ratios and pass
            // through unchanged.
            actionTransformData.m[4] = PointScaleUtil.screenCoordiateTo1920Coordiate(values[Matrix.MTRANS_X]);
            actionTransformData.m[5] = PointScaleUtil.screenCoordiateTo1920Coordiate(values[Matrix.MTRANS_Y]);
        } else if(actionTransform.getState() == 2 || actionTransform.getState() == 4 || actionTransform.getState() == 3) {
            actionTransformData.m = new float[6];
            Matrix totalMatrix = actionTransform.getTotalMatrix();
            float[] values = new float[9];
            totalMatrix.getValues(values);
            actionTransformData.m[0] = values[Matrix.MSCALE_X];
            actionTransformData.m[1] = values[Matrix.MSKEW_Y];
            actionTransformData.m[2] = values[Matrix.MSKEW_X];
            actionTransformData.m[3] = values[Matrix.MSCALE_Y];
            actionTransformData.m[4] = PointScaleUtil.screenCoordiateTo1920Coordiate(values[Matrix.MTRANS_X]);
            actionTransformData.m[5] = PointScaleUtil.screenCoordiateTo1920Coordiate(values[Matrix.MTRANS_Y]);

            // gtm is filled in the same order as g, so entry k belongs to graphic id k.
            List<FGraphic> fGraphicList = actionTransform.getSelectedGraphic();
            actionTransformData.gtm = new ArrayList<>();
            for(int i = 0; i < fGraphicList.size(); i ++) {
                FGraphic graphic = fGraphicList.get(i);
                Matrix graphicTotalMatrix = graphic.getTransformMatrix();
                float[] gvalues = new float[9];
                float[] gi = new float[6];
                graphicTotalMatrix.getValues(gvalues);
                gi[0] = gvalues[Matrix.MSCALE_X];
                gi[1] = gvalues[Matrix.MSKEW_Y];
                gi[2] = gvalues[Matrix.MSKEW_X];
                gi[3] = gvalues[Matrix.MSCALE_Y];
                gi[4] = PointScaleUtil.screenCoordiateTo1920Coordiate(gvalues[Matrix.MTRANS_X]);
                gi[5] = PointScaleUtil.screenCoordiateTo1920Coordiate(gvalues[Matrix.MTRANS_Y]);
                actionTransformData.gtm.add(gi);
            }
        }

        return actionTransformData;
    }
}
