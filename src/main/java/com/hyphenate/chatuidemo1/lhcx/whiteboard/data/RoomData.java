/*
 * Plain holder of a single nickname string with no behaviour.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.data;

public class RoomData {

    public String nickName;

}
