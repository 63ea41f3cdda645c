// Stand-in for the chat SDK's com.hyphenate.chat.EMGroupManager (SDK and chat service not available
// here).
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /** Loads this device's groups: there are none without the chat service. */
    public void loadAllGroups() {
    }
}
