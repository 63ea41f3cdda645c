package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action;

/**
 * 清除选择
 */
public class ActionClearSelectData extends ActionData {

}
