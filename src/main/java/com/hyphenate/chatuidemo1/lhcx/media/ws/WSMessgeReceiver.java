/*
 * Base class for address-based receivers that hold an ordered handler list. A proxy asks
 * is2RecieveAddress before onMessage. dispatchHandlerMsg2Handlers tries each handler whose action
 * matches, in the order added, until one returns true.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class WSMessgeReceiver {
    protected List<String> receiveAddresses = new ArrayList<>();
    protected List<MessageHandler> messageHandlers = new ArrayList<>();

    public boolean is2RecieveAddress(String address) {
        if (receiveAddresses.contains(address)) {
            return true;
        }

        return false;
    }

    public void setRecieveAddresses(String[] addresses) {
        // The fixed-size list from Arrays.asList is replaced wholesale by the next call instead of
        // being extended.
        receiveAddresses = Arrays.asList(addresses);
    }

    public void addMessageHandler(MessageHandler messageHandler) {
        // A handler already in the list is not added again, so it runs at most once per dispatch.
        if (!messageHandlers.contains(messageHandler)) {
            messageHandlers.add(messageHandler);
        }
    }

    public void removeMessageHandler(MessageHandler messageHandler) {
        messageHandlers.remove(messageHandler);
    }

    public boolean dispatchHandlerMsg2Handlers(HandlerMessage message) {
        for (int i = 0; i < messageHandlers.size(); i++) {
            if (messageHandlers.get(i).is2HandlerMessage(message.action)) {
                if (messageHandlers.get(i).handlerMessage(message)) {
                    return true;
                }
            }
        }
        return false;
    }

    public abstract boolean onMessage(WSMessage msg);
}
