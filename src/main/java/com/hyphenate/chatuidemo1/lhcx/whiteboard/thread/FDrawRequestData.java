/*
 * Base draw request, Serializable so FDrawThread can put it in a Bundle. Its action becomes the
 * Message.what that selects handling on the drawing thread.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.thread;

import java.io.Serializable;

public class FDrawRequestData implements Serializable {
    public int action;
    /**
     * Layer ids run from 0 to 2; the eleven action codes below use the distinct values 0 to 10.
     */
    public static int BACKGROUNDLAYER = 0;
    public static int DRAWLAYER1 = 1;
    public static int DRAWLAYER2 = 2;

    public static int ACTION_COPYLAYER = 1;
    public static int ACTION_RECTERASURE = 2;
    public static int ACTION_REQUESTDRALLALL = 3;
    public static int ACTION_REDRW = 4;
    public static int ACTION_UPDATEBACKGROUND = 5;
    public static int ACTION_REMOVEHWGRAPHIC = 6;
    public static int ACTION_COPYFROMHW = 7;
    public static int ACTION_CLEARLAYER = 8;
    public static int ACTION_DRAWLAYER1 = 9;
    public static int ACTION_DRAWLAYER2 = 10;
    public static int ACTION_DRAW = 0;
    /**
     * Zero sends the message immediately; any other value is used by FDrawThread.handleDrawMessage
     * as a delay in milliseconds.
     */
    public long delayTime = 0;

    public static FDrawRequestData constructDrawData(int action){
        FDrawRequestData data = new FDrawRequestData();
        data.action = action;
        return data;
    }
}
