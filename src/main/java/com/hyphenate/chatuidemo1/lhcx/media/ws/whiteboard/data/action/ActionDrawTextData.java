package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action;

/**
 * 绘制文字
 */
public class ActionDrawTextData extends ActionData {

}
