/*
 * Groups the open-room data, an IWBData instance and a MediaServerWSProxy for one session as
 * public fields; only iwbData starts non-null.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.conference;

import com.hyphenate.chatuidemo1.lhcx.media.ws.MediaServerWSProxy;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.IWBData;

public class Conference {
    public OpenRoomData openRoomData = null;
    public IWBData iwbData = new IWBData();
    public MediaServerWSProxy wsProxy = null;

    public Conference() {
    }
}
