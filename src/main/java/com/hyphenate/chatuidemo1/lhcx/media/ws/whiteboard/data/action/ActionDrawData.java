/*
 * Extends the base action with the drawn graphic's id lists, an index and a type.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action;

import java.util.List;

/**
 * 绘制
 */
public class ActionDrawData extends ActionData {

    // 图形 id
    public List<String> g;
    public List<String> gids;
    public int gIndex;
    // 图形 类型
    public int t;

}
