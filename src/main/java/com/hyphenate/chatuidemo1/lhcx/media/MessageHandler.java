/*
 * Base handler that accepts a message only when its action is listed in handleredAction; the
 * default handlerMessage declines everything by returning false.
 */
package com.hyphenate.chatuidemo1.lhcx.media;

import java.util.ArrayList;
import java.util.List;

public class MessageHandler {
    protected List<String> handleredAction = new ArrayList<>();

    public boolean is2HandlerMessage(String action) {
        if (handleredAction.contains(action)) {
            return true;
        }

        return false;
    }

    public boolean handlerMessage(HandlerMessage message) {
        return false;
    }
}
