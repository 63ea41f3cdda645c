// Stand-in for the chat SDK's com.hyphenate.chat.EMMessage (the SDK needs native code and a cloud
// chat service, neither of which can run here): a message with its sender and receiver.
package com.hyphenate.chat;

public class EMMessage {
    private final String from;
    private final String to;

    public EMMessage(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

}
