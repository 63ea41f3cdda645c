/*
 * Holds a favourited room: its code, its display name and an optional alias.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data;

public class CollectionRoom {
    public String alias;
    public String roomCode;
    public String roomName;
}
