/*
 * Holds the user's own id, where -1 means no id is set.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data;

public class IWBData {
    public int selfId = -1;
}
