package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action;

/**
 * 文字修改操作
 */
public class ActionTextChangeData {

}
