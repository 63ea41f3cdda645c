/*
 * Converts selection actions into data objects. An incoming Map becomes an ActionSelectData with a
 * page, an optional iwb and graphic ids. A local FActionSelect becomes either a select message in
 * state 1 or an ActionClearSelectData in state 2. Any other input, and any action with no selected
 * graphics, gives null.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action;

import com.alibaba.fastjson.JSONArray;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionClearSelectData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionSelectData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionSelect;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionSelectDataParaser implements ActionDataParaser {

    @Override
    public ActionData parase(Object target) {
        if (target instanceof Map)
            return paraseMapObject((Map<String, Object>)target);
        else if (target instanceof FAction)
            return paraseActionObject((FAction)target);
        else
            return null;
    }

    /**
     * p is required and must be an Integer, because the cast unboxes it; iwb and g are optional.
     */
    private ActionData paraseMapObject(Map<String, Object> target){

        ActionSelectData res = new ActionSelectData();
        res.p = ((Integer)target.get("p")).intValue();
        if(target.containsKey("iwb")){
            res.iwb = (Integer) target.get("iwb");
        }
        if(target.containsKey("g")){
            // g is allocated only when the key exists, so without "g" it keeps whatever
            // ActionSelectData initialises it to.
            res.g = new ArrayList<>();
            JSONArray array = (JSONArray) target.get("g");
            for(int i=0; i<array.size(); i++){
                res.g.add(array.getString(i));
            }
        }
        return res;
    }

    /**
     * The FAction must be an FActionSelect, or the cast throws ClassCastException.
     */
    private ActionData paraseActionObject(FAction target) {
        FActionSelect actionSelect = (FActionSelect) target;

        // The empty-selection check runs before the state checks, so neither a select nor a clear
        // message is produced when nothing is selected.
        if(actionSelect.getSelectedGraphics() == null
                || actionSelect.getSelectedGraphics().size() <= 0)
            return null;
        else if (actionSelect.getState() == 1){
            // In state 1 the selection is sent only once isCheckedSelect() reports true.
            if(!actionSelect.isCheckedSelect())
                return null;
            ActionSelectData res = new ActionSelectData();
            res.p = actionSelect.getPage().getIndex();
            List<FGraphic> graphicList = actionSelect.getSelectedGraphics();
            res.g = new ArrayList<>();
            for(int i=0; i<graphicList.size(); i++){
                FGraphic g = graphicList.get(i);
                res.g.add(g.getId());
            }
            return res;
        }
        else if(actionSelect.getState() == 2){
            if(actionSelect.getSelectedGraphics().size() > 0)
            {
                // The clear message carries only the page index, with no graphic ids.
                ActionClearSelectData actionClearSelectData = new ActionClearSelectData();
                actionClearSelectData.p = actionSelect.getPage().getIndex();
                return actionClearSelectData;
            }
            else
                return null;
        }
        else
            return null;
    }
}
