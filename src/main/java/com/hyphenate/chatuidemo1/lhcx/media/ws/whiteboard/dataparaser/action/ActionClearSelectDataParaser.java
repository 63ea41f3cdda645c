/*
 * Reads a clear-selection message given as a Map into a plain ActionData that carries only the iwb
 * value, when present; any other input gives null.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action;

import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;

import java.util.Map;

/**
 *
 * 将清除选择操作数据转换为动作数据
 */
public class ActionClearSelectDataParaser implements ActionDataParaser {



    @Override
    public ActionData parase(Object obj) {
        if(obj instanceof Map){
            return paraseMapObject((Map<String, Object>)obj);
        }
        return null;
    }



    private ActionData paraseMapObject(Map<String, Object> data){
        ActionData actionData = new ActionData();
        // iwb stays unset when the key is absent; a value that is not an Integer throws
        // ClassCastException.
        if(data.containsKey("iwb")){
            actionData.iwb = (Integer)data.get("iwb");
        }
        return actionData;
    }




}
