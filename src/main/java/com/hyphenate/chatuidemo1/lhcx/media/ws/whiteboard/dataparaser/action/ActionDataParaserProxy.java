/*
 * Dispatches action data to the per-type converters it owns, choosing by the form of the input.
 * Server JSON messages are matched by their action string, generic Map messages by the integer
 * code t, and local FAction objects by their type. Each branch hands off to one converter held in
 * a field, except Map code 20, whose clear-selection data is built inline. Anything unmatched,
 * including an unknown action or code, yields null. The converters are created once per proxy and
 * reused on every call.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionClearSelectData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionType;

import java.util.Map;

/**
 *
 * 动作数据解析，统一处理
 *
 * 将FAction转换成动作发送数据
 * 将服务器数据转换成动作数据：json格式(JSONObject)，通用格式(Map)
 *
 */
public class ActionDataParaserProxy implements ActionDataParaser {



    /**
     * One converter instance per kind is kept here and reused by the three dispatch methods below.
     */
    private ActionDrawPathDataParaser actionDrawPathDataParaser = new ActionDrawPathDataParaser();

    private ActionSelectDataParaser actionSelectDataParaser = new ActionSelectDataParaser();

    private ActionTransformDataParaser actionTransformDataParaser = new ActionTransformDataParaser();

    private ActionDeleteDataParaser actionDeleteDataParaser = new ActionDeleteDataParaser();

    private ActionLineErasureDataParaser actionLineErasureDataParaser = new ActionLineErasureDataParaser();

    private ActionTransformAllDataParaser actionTransformAllDataParaser = new ActionTransformAllDataParaser();

    private ActionClearAllDataParaser actionClearAllDataParaser = new ActionClearAllDataParaser();

    private ActionDrawPicDataParaser actionDrawPicDataParaser = new ActionDrawPicDataParaser();

    private FActionRectErasureDataParaser actionErasureDataParaser = new FActionRectErasureDataParaser();

    private ActionClearSelectDataParaser actionClearSelectDataParaser = new ActionClearSelectDataParaser();

    @Override
    public ActionData parase(Object data) {
        // JSONObject must be tested before Map: fastjson's JSONObject implements Map, so the
        // reverse order would send server JSON down the Map path.
        if(data instanceof JSONObject){
            return paraseJSONObject((JSONObject)data);
        }else if(data instanceof Map){
            return paraseMapObject((Map<String,Object>)data);
        }else if(data instanceof FAction){
            return paraseActionObject((FAction)data);
        }
        return null;
    }



    //服务器发送数据
    private ActionData paraseJSONObject(JSONObject data){
        ActionData res = null;
        // A missing action key leaves action null, and the equals call then throws
        // NullPointerException. An unrecognised value such as "select" falls through and returns
        // null.
        String action = data.getString("action");
        if(action.equals("draw")){
            // Within draw, t picks the converter. t=1 goes to the picture converter, while t=0,
            // any other number or a missing t go to the path converter; for example, t=5 is parsed
            // as a path.
            if(data.containsKey("t") ){
                int t = data.getInteger("t");
                if(t == 0){
                    res = actionDrawPathDataParaser.parase(data);
                }else if(t == 1){
                    res = actionDrawPicDataParaser.parase(data);
                }else {
                    res = actionDrawPathDataParaser.parase(data);
                }
            }else{
                res = actionDrawPathDataParaser.parase(data);
            }
        }else if(action.equals("transform")){
            res = actionTransformDataParaser.parase(data);
        }else if(action.equals("delete")){
            res = actionDeleteDataParaser.parase(data);
        }else if(action.equals("rerasure")){
            res = actionErasureDataParaser.parase(data);
        }else if(action.equals("transformAll")){
            res = actionTransformAllDataParaser.parase(data);
        }
        return res;
    }



    //通用格式(Map)数据
    private ActionData paraseMapObject(Map<String,Object> data){
        ActionData res = null;

        // t is required here: a missing key unboxes null and throws NullPointerException, and a
        // value that is not an Integer throws ClassCastException.
        int t = (Integer)data.get("t");
        if(t == 2){
            res = actionDrawPathDataParaser.parase(data);
        }else if(t == 9){
            res = actionSelectDataParaser.parase(data);
        }else if(t == 7){
            res = actionTransformDataParaser.parase(data);
        }else if(t == 20){
            // Code 20 builds the clear-selection data directly, copying page p, which must be
            // present, and iwb when given.
            ActionClearSelectData clearSelectData = new ActionClearSelectData();
            clearSelectData.p = (Integer)data.get("p");
            if(data.containsKey("iwb")){
                clearSelectData.iwb = (Integer)data.get("iwb");
            }
            res = clearSelectData;
        }else if(t == 16){
            res = actionDeleteDataParaser.parase(data);
        }else if(t == 21){
            // Map code 21 reaches the picture converter directly, while JSON reaches it only
            // through draw with t=1.
            res = actionDrawPicDataParaser.parase(data);
        }else if(t == 3){
            res = actionErasureDataParaser.parase(data);
        }else if(t == 8){
            res = actionTransformAllDataParaser.parase(data);
        }
        return res;
    }



    //本地发送的操作转换为动作数据
    private ActionData paraseActionObject(FAction data){
        // Local actions are matched by their type; a type not listed, or a converter that returns
        // null for the action, leaves res null.
        ActionData res = null;
        // Line erasure and clear all are mapped only here. Code 20 is mapped only for Map input.
        if(data.getType() == FActionType.FACTION_DRAWPATH){
            res = actionDrawPathDataParaser.parase(data);
        }else if(data.getType() == FActionType.FACTION_SELECT){
            res = actionSelectDataParaser.parase(data);
        }else if(data.getType() == FActionType.FACTION_TRANSFORM){
            res = actionTransformDataParaser.parase(data);
        }else if(data.getType() == FActionType.FACTION_LINEERASURE){
            res = actionLineErasureDataParaser.parase(data);
        }else if(data.getType() == FActionType.FACTION_DELETE){
            res = actionDeleteDataParaser.parase(data);
        }else if(data.getType() == FActionType.FACTION_TRANSFORMALL){
            res = actionTransformAllDataParaser.parase(data);
        }else if(data.getType() == FActionType.FACTION_CLEARALL){
            res = actionClearAllDataParaser.parase(data);
        }else if(data.getType() == FActionType.FACTION_DRAWPIC){
            res = actionDrawPicDataParaser.parase(data);
        }else if(data.getType() == FActionType.FACTION_RECTERASURE){
            res = actionErasureDataParaser.parase(data);
        }
        return res;
    }


}
