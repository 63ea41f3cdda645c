/*
 * Contract for the action converters: turn one input object into ActionData, or null.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action;

import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;

public interface ActionDataParaser {

    public ActionData parase(Object obj);
}
