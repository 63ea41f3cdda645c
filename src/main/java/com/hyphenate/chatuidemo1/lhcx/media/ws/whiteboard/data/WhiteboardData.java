/*
 * Holds a whiteboard's colours, current page index and its list of pages.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data;

import java.util.List;

public class WhiteboardData {

    public int iwdId;

    public String address;
    public String bgcolor;
    public String linecolor;
    public int pageIndex;
    public List<PageData> pages;

}
