package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action;

/**
 * 绘制图片
 */
public class ActionDrawPicData extends ActionDrawData {

    /**
     * Position and size are whole numbers here, unlike the float fields of GraphicTextData.
     */
    public String a;
    public int x;
    public int y;
    public int width;
    public int height;

}
