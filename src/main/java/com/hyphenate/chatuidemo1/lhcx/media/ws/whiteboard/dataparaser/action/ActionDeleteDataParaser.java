/*
 * Converts delete actions in both directions. Incoming JSON or Map messages become
 * ActionDeleteData marked done (s=2) with the deleted graphic ids. A local FActionDelete becomes
 * an outgoing "delete" message. The public entry checks JSONObject before Map because fastjson's
 * JSONObject is itself a Map; anything else yields null.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionDeleteData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDelete;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionDeleteDataParaser implements ActionDataParaser {


    @Override
    public ActionData parase(Object obj) {

        if(obj instanceof JSONObject){
            return paraseJSONObject((JSONObject)obj);
        }else if(obj instanceof Map){
            return paraseMapObject((Map<String,Object>)obj);
        }else if(obj instanceof FAction){
            return paraseActionObject((FAction)obj);
        }
        return null;
    }


    private ActionData paraseMapObject(Map<String, Object> data){
        ActionDeleteData deleteData = new ActionDeleteData();
        // i and p are read without checks; a missing p unboxes null and throws
        // NullPointerException.
        deleteData.i = (String)data.get("i");
        deleteData.p = (Integer)data.get("p");
        deleteData.s = 2;//done状态
        // g always starts as an empty list, so the result has a list even when the message has no
        // g key.
        deleteData.g = new ArrayList<>();
        if(data.containsKey("iwb")){
            deleteData.iwb = (Integer)data.get("iwb");
        }
        if(data.containsKey("g") ){
            // The g value must be a fastjson JSONArray, and each element is read as a string id;
            // for example, ["a1","b2"] gives two ids.
            JSONArray array = (JSONArray) data.get("g");
            for(int j = 0; j < array.size(); j++){
                deleteData.g.add(array.getString(j));
            }
        }
        return deleteData;
    }



    /**
     * Same as the Map form, except that iwb is not read from JSON messages.
     */
    private ActionData paraseJSONObject(JSONObject data){
        ActionDeleteData deleteData = new ActionDeleteData();
        deleteData.i = data.getString("i");
        deleteData.p = data.getInteger("p");
        deleteData.s = 2;//done状态
        deleteData.g = new ArrayList<>();
        if(data.containsKey("g") ){

            JSONArray array = (JSONArray) data.get("g");
            for(int j = 0; j < array.size(); j++){
                deleteData.g.add(array.getString(j));
            }

        }
        return deleteData;
    }



    private ActionData paraseActionObject(FAction obj){
        // The cast requires an FActionDelete; the proxy sends only FACTION_DELETE actions here.
        FActionDelete deleteAction = (FActionDelete)obj;
        ActionDeleteData deleteData = new ActionDeleteData();
        deleteData.action = "delete";
        deleteData.i = deleteAction.getId();
        deleteData.p = deleteAction.getPage().getIndex();
        deleteData.s = 0;
        // State 2 emits the ids of the deleted graphics and keeps s at 0, and with no graphics the
        // method returns null. States 3 and 4 copy s and carry no ids, and any other state returns
        // null.
        if(deleteAction.getState() == 2){

            List<FGraphic> graphics = deleteAction.getDeleteGraphic();
            if(graphics != null && graphics.size() > 0 ){
                deleteData.g = new ArrayList<>();
                for(int i =0; i< graphics.size(); i++){
                    FGraphic graphic = graphics.get(i);
                    deleteData.g.add(graphic.getId());
                }
                return deleteData;
            }else{
                return null;
            }

        }else if(deleteAction.getState() == 3){
            deleteData.s = 3;
            return deleteData;

        }else if(deleteAction.getState() == 4){
            deleteData.s = 4;
            return deleteData;
        }

        return null;
    }
}
