/*
 * Base fields for the action classes that extend it; iwb starts at -1 unless assigned.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action;

import java.io.Serializable;

/**
 * 普通
 */
public class ActionData implements Serializable {

    public String action;

    public int iwb = -1;
    public int p;
    public int s;
    public String i;

}
