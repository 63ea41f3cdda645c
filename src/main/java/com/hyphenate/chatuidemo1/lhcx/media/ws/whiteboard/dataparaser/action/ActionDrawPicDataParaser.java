/*
 * Converts picture-drawing whiteboard actions into ActionDrawPicData from three sources: an
 * incoming fastjson JSONObject, a plain Map, or a local FActionDrawPic. The two inbound paths
 * rescale sizes and positions with PointScaleUtil.the1920Coordiate2ScreenCoordiate. The outbound
 * FAction path uses screenCoordiateTo1920Coordiate, so a picture returns to its sent position only
 * when those two conversions mirror each other. Unsupported inputs yield null, and callers must
 * handle a null result.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action;

import android.graphics.PointF;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionDrawPicData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDrawPic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import java.util.ArrayList;
import java.util.Map;

public class ActionDrawPicDataParaser implements ActionDataParaser {

    /**
     * Dispatches on runtime type. JSONObject is checked before Map because fastjson's JSONObject
     * implements Map; reversing the order would send JSON payloads down the Map branch.
     */
    @Override
    public ActionData parase(Object target) {
        if (target instanceof JSONObject)
            return paraseJsonObject((JSONObject)target);
        else if(target instanceof Map){
            // Unchecked cast: each value is cast to its expected type key by key below, so a wrong
            // value type surfaces there as a ClassCastException.
            return paraseMapObject((Map<String, Object>)target);
        }
        else if (target instanceof FAction)
            return paraseActionObject((FAction)target);
        else
            return null;
    }

    /**
     * i, s, p and a are read unconditionally, while width, height, x and y keep their defaults
     * when absent.
     */
    private ActionData paraseJsonObject(JSONObject target) {
        ActionDrawPicData res = new ActionDrawPicData();
        res.i = target.getString("i");
        res.s = target.getInteger("s");
        res.p = target.getInteger("p");
        res.gids = new ArrayList<>();
        res.g = new ArrayList<>();
        // Each entry of "g" is copied into both g and gids, keeping the two lists identical.
        if(target.containsKey("g")){
            JSONArray array = target.getJSONArray("g");
            for(int i=0; i< array.size(); i++){
                res.g.add(array.getString(i));
                res.gids.add(array.getString(i));
            }
        }
        // If "gids" is also present it wins: both lists are cleared and refilled. For example,
        // {"g":["a"],"gids":["b","c"]} gives g = gids = ["b","c"].
        if(target.containsKey("gids")){
            res.gids.clear();
            res.g.clear();
            JSONArray gids = target.getJSONArray("gids");
            for(int i=0; i<gids.size(); i++){
                res.gids.add(gids.getString(i));
                res.g.add(gids.getString(i));
            }
        }
        if(target.containsKey("width")){
            res.width = target.getInteger("width");
            // The cast truncates the rescaled value, so fractional pixels are dropped; height, x
            // and y follow the same rule.
            res.width = (int) PointScaleUtil.the1920Coordiate2ScreenCoordiate(res.width);
        }
        if(target.containsKey("height")){
            res.height = target.getInteger("height");
            res.height = (int) PointScaleUtil.the1920Coordiate2ScreenCoordiate(res.height);
        }

        if(target.containsKey("x")){
            res.x = target.getInteger("x");
            res.x = (int) PointScaleUtil.the1920Coordiate2ScreenCoordiate(res.x);
        }
        if(target.containsKey("y")){
            res.y = target.getInteger("y");
            res.y = (int) PointScaleUtil.the1920Coordiate2ScreenCoordiate(res.y);
        }
        res.a = target.getString("a");

        return res;
    }

    /**
     * s and p must be present as Integer: the casts unbox them, so a missing key throws
     * NullPointerException. Unlike the JSON form, gids is not filled here.
     */
    private ActionData paraseMapObject(Map<String, Object> target) {
        ActionDrawPicData res = new ActionDrawPicData();
        res.i = (String) target.get("i");
        res.s = ((Integer) target.get("s")).intValue();
        res.p = ((Integer) target.get("p")).intValue();
        res.g = new ArrayList<>();
        // A "graphic" object supplies a single id, so {"graphic":{"id":"x"}} gives g = ["x"]. The
        // value must be a fastjson JSONObject for the cast to pass.
        if(target.containsKey("graphic")) {
            res.g.clear();
            JSONObject graphic = (JSONObject) target.get("graphic");
            res.g.add(graphic.getString("id"));
        }
        // "g", when present, replaces whatever "graphic" added.
        if(target.containsKey("g")){

            res.g.clear();
            JSONArray array = (JSONArray) target.get("g");
            for(int i=0; i< array.size(); i++){
                res.g.add(array.getString(i));
            }
        }
        if(target.containsKey("p")){
            res.p = (int) target.get("p");
        }
        // gIndex is read only on this path; the JSON form leaves it at its default.
        if(target.containsKey("gIndex")){
            res.gIndex = (int) target.get("gIndex");
        }
        if(target.containsKey("width")){
            res.width = (int) target.get("width");
            res.width = (int) PointScaleUtil.the1920Coordiate2ScreenCoordiate(res.width);
        }
        if(target.containsKey("height")){
            res.height = (int) target.get("height");
            res.height = (int) PointScaleUtil.the1920Coordiate2ScreenCoordiate(res.height);
        }
        if(target.containsKey("x")){
            res.x = (int) target.get("x");
            res.x = (int) PointScaleUtil.the1920Coordiate2ScreenCoordiate(res.x);
        }
        if(target.containsKey("y")){
            res.y = (int) target.get("y");
            res.y = (int) PointScaleUtil.the1920Coordiate2ScreenCoordiate(res.y);
        }
        if(target.containsKey("a")){
            res.a = (String) target.get("a");
        }

        return res;
    }

    /**
     * Only FActionDrawPic produces data. State 0 sends just the identifiers and the picture's
     * graphic id, and state 2 adds size, URL and position. Every other state returns null, so
     * nothing is sent for it.
     */
    private ActionData paraseActionObject(FAction target) {
        if (!(target instanceof FActionDrawPic))
            return null;
        else {
            ActionDrawPicData res = new ActionDrawPicData();
            FActionDrawPic actionPic = (FActionDrawPic) target;
            if (actionPic.getState() == 0) {
                res.action = "draw";
                res.p = target.getPage().getIndex();
                res.i = target.getId();
                res.s = 0;
                res.t = 1;
                FGraphicPic pic = actionPic.getGraphicPic();
                res.g = new ArrayList<>();
                res.g.add(pic.getId());
                return res;
            } else if (actionPic.getState() == 2) {
                res.action = "draw";
                res.p = target.getPage().getIndex();
                res.i = target.getId();
                res.s = 2;
                res.t = 1;
                FGraphicPic pic = actionPic.getGraphicPic();
                res.g = new ArrayList<>();
                res.g.add(pic.getId());
                // Bitmap size and position go through screenCoordiateTo1920Coordiate and are
                // truncated to int, so a converted width of 640.7 is sent as 640.
                res.width = (int) (PointScaleUtil.screenCoordiateTo1920Coordiate(actionPic.getBitmapWidth()));
                res.height = (int) (PointScaleUtil.screenCoordiateTo1920Coordiate(actionPic.getBitmapHeight()));
                res.a = actionPic.getPicUrl();
                PointF point = actionPic.getPosition();
                res.x = (int) (PointScaleUtil.screenCoordiateTo1920Coordiate(point.x));
                res.y = (int) (PointScaleUtil.screenCoordiateTo1920Coordiate(point.y));
                return res;
            } else
                return null;
        }
    }
}
