// Stand-in for the chat SDK's com.hyphenate.chat.EMChatManager (SDK and chat service not available
// here): keeps the message listeners. No chat service delivers messages here, so there are no
// conversations and nothing unread.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Loads this device's conversations: there are none without the chat service. */
    public void loadAllConversations() {
    }

    public int getUnreadMessageCount() {
        return 0;
    }
}
