/*
 * Converts transformAll actions, which carry one affine matrix for a group of graphics, between
 * network and local form. Inbound JSONObject and Map payloads are read into ActionTransformAllData
 * with a six-value matrix m and graphic ids; the Map form also reads iwb and per-graphic matrices
 * gtm. Outbound, a local FActionTransformAll is built from Android Matrix values, and the
 * translations are converted with screenCoordiateTo1920Coordiate. Every six-value matrix uses the
 * order scaleX, skewY, skewX, scaleY, transX, transY.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action;

import android.graphics.Matrix;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionTransformAllData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionTransformAll;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionTransformAllDataParaser implements ActionDataParaser {

    /**
     * JSONObject is tested before Map because fastjson's JSONObject implements Map. The two paths
     * default a short "m" differently.
     */
    @Override
    public ActionData parase(Object target) {
        if (target instanceof JSONObject)
            return paraseJsonObject((JSONObject)target);
        else if (target instanceof FAction)
            return paraseAction((FAction)target);
        else if(target instanceof Map){
            return paraseMapObject((Map<String, Object>)target);
        }
        else
            return null;
    }

    private ActionData paraseJsonObject(JSONObject target) {
        ActionTransformAllData res = new ActionTransformAllData();
        res.i = target.getString("i");
        res.s = target.getInteger("s");
        res.p = target.getInteger("p");

        res.g = new ArrayList<>();
        if(target.containsKey("g")) {
            JSONArray g = target.getJSONArray("g");
            // Checked because containsKey is also true for a key explicitly mapped to null.
            if (g != null) {
                for (int i = 0; i < g.size(); i++) {
                    res.g.add(g.getString(i));
                }
            }
        }
        // "gids" overrides "g": the list is cleared and refilled, but only when gids is non-null.
        if(target.containsKey("gids")){
            JSONArray gids = target.getJSONArray("gids");
            if(gids != null) {
                res.g.clear();
                for (int i = 0; i < gids.size(); i++) {
                    res.g.add(gids.getString(i));
                }
            }
        }
        if(target.containsKey("m")){
            JSONArray m = target.getJSONArray("m");
            // m starts as six zeros and takes at most six values, so [2] gives [2,0,0,0,0,0].
            // Translations are stored as received, with no coordinate conversion.
            res.m = new float[6];
            for(int i=0; i<Math.min(m.size(), res.m.length); i++){
                res.m[i] = m.getFloat(i);
            }
        }
        return res;
    }

    private ActionData paraseMapObject(Map<String, Object> target){
        ActionTransformAllData res = new ActionTransformAllData();
        res.i = (String) target.get("i");
        // s and p must be present as Integer; the cast unboxes them, so a missing key throws
        // NullPointerException.
        res.s = (int) target.get("s");
        res.p = (int) target.get("p");
        res.g = new ArrayList<>();
        if(target.containsKey("iwb")){
            res.iwb = (int) target.get("iwb");
        }
        if(target.containsKey("g")){
            JSONArray g = (JSONArray) target.get("g");
            for(int i=0; i<g.size(); i++){
                res.g.add(g.getString(i));
            }
        }
        if(target.containsKey("gids")) {
            JSONArray gids = (JSONArray) target.get("gids");
            res.g.clear();
            for (int i = 0; i < gids.size(); i++) {
                res.g.add(gids.getString(i));
            }
        }
        // m defaults to the identity, so a short "m" such as [2] gives [2,0,0,1,0,0], unlike the
        // JSON form's zeros, and a missing "m" yields the identity.
        res.m = new float[] {1, 0, 0, 1, 0, 0};
        if(target.containsKey("m")){
            JSONArray m = (JSONArray) target.get("m");
            for(int i=0; i<Math.min(m.size(), res.m.length); i++){
                res.m[i] = m.getFloat(i);
            }
        }

        if(target.containsKey("gtm")){
            JSONArray gtm = (JSONArray) target.get("gtm");
            res.gtm = new ArrayList<>();
            for(int i=0; i<gtm.size(); i++){
                // Each gtm entry becomes its own six-value array, and entries shorter than six are
                // padded with zeros, not identity values.
                float[] transform = new float[6];
                JSONArray mat = gtm.getJSONArray(i);
                for(int j=0; j < Math.min(mat.size(), transform.length); j++){
                    transform[j] = mat.getFloat(j);
                }
                res.gtm.add(transform);
            }
        }
        return res;
    }

    /**
     * The FAction must be an FActionTransformAll, or the cast throws ClassCastException. s mirrors
     * the action's state. State 0 sends the selected ids, state 1 the last delta matrix, and
     * states 2 to 4 the total matrix plus ids and per-graphic matrices. Any other state sends only
     * i, s, p and action.
     */
    private ActionData paraseAction(FAction target) {
        FActionTransformAll action = (FActionTransformAll) target;
        ActionTransformAllData res = new ActionTransformAllData();
        res.action = "transformAll";
        res.s = action.getState();
        res.i = action.getId();
        res.p = action.getPage().getIndex();
        List<FGraphic> graphicList = action.getSelectedGraphics();

        if(target.getState() == 0){
            res.g = new ArrayList<>();
            for(int i=0; i<graphicList.size(); i++){
                res.g.add(graphicList.get(i).getId());
            }
        }
        else if(target.getState() == 1){
            // Android's Matrix holds nine values; the six affine entries are picked by the Matrix
            // index constants and the perspective row is dropped. Only the translations are
            // rescaled: MTRANS_X is converted, while MSCALE_X is sent unchanged.
            res.m = new float[6];
            float[] mats = new float[9];
            action.getLastDeltaMatrix().getValues(mats);
            res.m[0] = mats[Matrix.MSCALE_X];
            res.m[1] = mats[Matrix.MSKEW_Y];
            res.m[2] = mats[Matrix.MSKEW_X];
            res.m[3] = mats[Matrix.MSCALE_Y];
            res.m[4] = PointScaleUtil.screenCoordiateTo1920Coordiate(mats[Matrix.MTRANS_X]);
            res.m[5] = PointScaleUtil.screenCoordiateTo1920Coordiate(mats[Matrix.MTRANS_Y]);
        }
        else if(action.getState() == 2
                || action.getState() == 4
                || action.getState() == 3){
            res.m = new float[6];
            float[] mats = new float[9];
            // These states send the accumulated total matrix, where state 1 sends only the last
            // delta.
            action.getTotalMatrix().getValues(mats);
            res.m[0] = mats[Matrix.MSCALE_X];
            res.m[1] = mats[Matrix.MSKEW_Y];
            res.m[2] = mats[Matrix.MSKEW_X];
            res.m[3] = mats[Matrix.MSCALE_Y];
            res.m[4] = PointScaleUtil.screenCoordiateTo1920Coordiate(mats[Matrix.MTRANS_X]);
            res.m[5] = PointScaleUtil.screenCoordiateTo1920Coordiate(mats[Matrix.MTRANS_Y]);

            // Both lists come from getSelectedGraphics(), and g and gtm are filled in the same
            // order. Entry i of each refers to the same graphic as long as the selection does not
            // change between the calls.
            List<FGraphic> selectedGraphics = action.getSelectedGraphics();
            res.g = new ArrayList<>();
            for (int i = 0; i < graphicList.size(); i++) {
                res.g.add(graphicList.get(i).getId());
            }

            res.gtm = new ArrayList<>();
            for(int i=0; i<selectedGraphics.size(); i++){
                Matrix cm = selectedGraphics.get(i).getTransformMatrix();
                float[] cmats = new float[9];
                float[] ms = new float[6];
                cm.getValues(cmats);
                // Raw indices 0, 3, 1, 4, 2 and 5 are the values of MSCALE_X, MSKEW_Y, MSKEW_X,
                // MSCALE_Y, MTRANS_X and MTRANS_Y, giving the same layout as m.
                ms[0] = cmats[0];
                ms[1] = cmats[3];
                ms[2] = cmats[1];
                ms[3] = cmats[4];
                ms[4] = PointScaleUtil.screenCoordiateTo1920Coordiate(cmats[2]);
                ms[5] = PointScaleUtil.screenCoordiateTo1920Coordiate(cmats[5]);
                res.gtm.add(ms);
            }
        }

        return res;
    }
}
