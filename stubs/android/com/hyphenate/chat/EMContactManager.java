// Stand-in for the chat SDK's com.hyphenate.chat.EMContactManager (SDK and chat service not
// available here): keeps the contact listeners.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {
    private final List<EMContactListener> contactListeners = new CopyOnWriteArrayList<>();

    EMContactManager() {
    }

    public void setContactListener(EMContactListener listener) {
        if (listener != null && !contactListeners.contains(listener)) contactListeners.add(listener);
    }

    public void removeContactListener(EMContactListener listener) {
        contactListeners.remove(listener);
    }
}
