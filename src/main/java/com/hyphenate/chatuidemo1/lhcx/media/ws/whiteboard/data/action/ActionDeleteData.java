/*
 * Extends the base action with a list of strings, g.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action;

import java.util.List;

/**
 * 删除操作
 */
public class ActionDeleteData extends ActionData {

    public List<String> g;

}
