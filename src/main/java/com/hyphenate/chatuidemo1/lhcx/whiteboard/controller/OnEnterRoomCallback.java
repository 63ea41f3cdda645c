/*
 * Callback that receives a message string once a room has been entered.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

public interface OnEnterRoomCallback {
    public void onEnteredRoom(String message);
}
