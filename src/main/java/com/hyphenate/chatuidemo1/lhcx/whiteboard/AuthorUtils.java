/*
 * Keeps authorization flags as bits; isHandWriteOK tests bit 0, so 0x03 returns true.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard;

public class AuthorUtils {
    public static int HWAUTHOR_RESULT; //bit 0: 手写授权

    public static boolean isHandWriteOK() {
        return (HWAUTHOR_RESULT & 0X01) == 1;
    }

    public static boolean isCanUseWBWithOutAuth(){
        return true;
    }
}
