// Stand-in for the chat SDK's com.hyphenate.chat.EMPushManager (SDK and push service not available
// here): keeps the nickname shown in pushes for the signed-in user.
package com.hyphenate.chat;

public class EMPushManager {
    private final EMClient client;
    private String pushNickname;

    EMPushManager(EMClient client) {
        this.client = client;
    }

    /** False when nobody is signed in or the nickname is empty, as the service refuses those. */
    public synchronized boolean updatePushNickname(String nickname) {
        if (!client.isLoggedInBefore() || nickname == null || nickname.isEmpty()) return false;
        pushNickname = nickname;
        return true;
    }

}
