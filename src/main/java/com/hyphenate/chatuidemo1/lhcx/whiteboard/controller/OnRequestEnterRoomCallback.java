/*
 * Callback that reports an opened room's OpenRoomData together with an opened flag.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;

public interface OnRequestEnterRoomCallback {
    public void onRoomOpend(OpenRoomData openRoomData, boolean opened);
}
