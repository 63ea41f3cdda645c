package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action;

import java.util.List;

/**
 * 选择
 */
public class ActionSelectData extends ActionData {

    // 选择谁
    public List<String> g;

}
