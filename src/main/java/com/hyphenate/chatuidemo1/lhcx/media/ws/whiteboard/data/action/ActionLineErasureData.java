package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action;

import java.util.List;

/**
 * 线橡皮
 */
public class ActionLineErasureData extends ActionData {

    // 操作的图形包括添加和删除
    public List<String> g;

}
