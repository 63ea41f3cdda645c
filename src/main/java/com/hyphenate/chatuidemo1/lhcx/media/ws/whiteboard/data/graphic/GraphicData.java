/*
 * Base fields shared by graphic types; subclasses treat delete > 0 as invalidated.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic;

@SuppressWarnings("ALL")
public class GraphicData {

    public String id;
    public int t;
    public int i;

    public int delete;

}
