/*
 * Turns a local clear-all action into outgoing delete data that lists the ids of the graphics it
 * removed, or passes an undo or redo state through. Input that is not an FAction, and any other
 * state, gives null. ActionDataParaserProxy routes FACTION_CLEARALL actions here.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action;

import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionDeleteData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionCleanAll;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 将清空操作转换为删除动作数据
 */
public class ActionClearAllDataParaser implements ActionDataParaser {


    @Override
    public ActionData parase(Object obj) {

        if(obj instanceof FAction){
            return paraseAction((FAction)obj);
        }

        return null;
    }



    private ActionData paraseAction(FAction obj){
        // The cast throws ClassCastException for any FAction that is not an FActionCleanAll, so
        // callers must route by type first.
        FActionCleanAll cleanAll = (FActionCleanAll)obj;
        ActionDeleteData deleteData = new ActionDeleteData();
        deleteData.action = "delete";
        deleteData.i = cleanAll.getId();
        deleteData.p = cleanAll.getPage().getIndex();
        deleteData.s = 0;
        // State 2 sends the ids of the activated graphics with s left at 0, and a null or empty
        // list yields null; states 3 and 4 copy s and carry no ids.
        if(cleanAll.getState() == 2){

            List<FGraphic> graphics = cleanAll.getActivedGraphic();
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

        }else if(cleanAll.getState() == 3){
            deleteData.s = 3;
            return deleteData;

        }else if(cleanAll.getState() == 4){
            deleteData.s = 4;
            return deleteData;
        }

        return null;

    }


}
