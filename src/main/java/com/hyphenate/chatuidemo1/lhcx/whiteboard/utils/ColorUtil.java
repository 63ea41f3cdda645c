package com.hyphenate.chatuidemo1.lhcx.whiteboard.utils;

/**
 * Utility for turning packed color ints into HTML-style hex strings.
 */
public class ColorUtil {

    /**
     * int to #html color
     * @return #color=value
     */
    public static String int2Hex(int value){
        // The mask drops the alpha byte, so 0xFF336699 becomes "#336699"; six digits are always
        // printed.
        return String.format("#%06X", (0xFFFFFF & value));
    }

}
