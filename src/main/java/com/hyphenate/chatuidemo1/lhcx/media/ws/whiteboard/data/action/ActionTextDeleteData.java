package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action;

/**
 * 删除文字
 */
public class ActionTextDeleteData {

}
