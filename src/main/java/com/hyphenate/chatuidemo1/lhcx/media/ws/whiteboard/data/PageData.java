/*
 * Holds one whiteboard page as plain public fields: background image with rotation, layout and
 * scale, its graphics list and its action queue; layoutType starts empty and scaleFactor at 1.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data;

import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicData;

import java.util.List;

@SuppressWarnings("ALL")
public class PageData {

    public int p;
    public int index;
    public String name;

    public String bgImg;
    public int bgImgRotate;
    public String layoutType = "";
    public float scaleFactor = 1;
    public List<GraphicData> graphics;
    public List<ActionData> optQue;

    public int optIndex;
    public boolean directChangePage;

    public int iwb;

}
