/*
 * Turns a local FActionLineErasure into an outbound "delete" ActionLineErasureData carrying the
 * action id, page index and state code, but only for states 2, 3 and 4. Non-FAction input gives
 * null.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action;

import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionLineErasureData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionLineErasure;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;

import java.util.ArrayList;
import java.util.List;

public class ActionLineErasureDataParaser implements ActionDataParaser {

    @Override
    public ActionData parase(Object target) {
        if (target instanceof FAction)
            return paraseActionObject((FAction)target);
        else
            return null;
    }

    private ActionData paraseActionObject(FAction target) {

        // Precondition: the FAction must be an FActionLineErasure, or this cast throws
        // ClassCastException.
        FActionLineErasure action = (FActionLineErasure) target;
        ActionLineErasureData res = new ActionLineErasureData();
        res.action = "delete";
        res.i = action.getId();
        res.p = action.getPage().getIndex();
        // s starts at 0 and stays 0 for state 2; only states 3 and 4 copy their own code into s.
        res.s = 0;

        if(action.getState() == 2){
            List<FGraphic> deleteGraphic = action.getDeleteGraphic();
            // A state-2 erase that removed no graphics returns null, so nothing is sent; otherwise
            // g lists the removed graphics' ids in order.
            if(deleteGraphic.size() <= 0)
                return null;
            res.g = new ArrayList<>();
            for(int i=0; i<deleteGraphic.size(); i++){
                FGraphic f = deleteGraphic.get(i);
                res.g.add(f.getId());
            }
        }
        else if(action.getState() == 3){
            res.s = 3;
        }
        else if(action.getState() == 4){
            res.s = 4;
        }
        else
            return null;

        return res;
    }
}
