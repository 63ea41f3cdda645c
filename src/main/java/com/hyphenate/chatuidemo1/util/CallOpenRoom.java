/*
 * A one-method callback that hands an OpenRoomBean to its implementer.
 */
package com.hyphenate.chatuidemo1.util;

import com.hyphenate.chatuidemo1.bean.OpenRoomBean;

public interface CallOpenRoom {
    void open(OpenRoomBean room);
}
